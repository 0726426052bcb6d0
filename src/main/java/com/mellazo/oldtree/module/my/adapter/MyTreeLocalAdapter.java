/*
 * Binds locally stored trees into list rows and lets the user upload each one to the server.
 * getView fills a recycled row with the tree's local image, name, age or plant category, type
 * label, survey number and address, then wires two taps. A row tap opens the detail screen. The
 * upload icon asks for confirmation and then sends the tree, with media built from its stored
 * paths, through the service with this adapter as the listener. serviceSuccess deletes the local
 * copy, runs the optional callback and refreshes the list view that was set beforehand.
 */
package com.mellazo.oldtree.module.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.common.base.IBaseAdapter;
import com.framework.common.utils.IStringUtil;
import com.framework.common.view.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.mellazo.oldtree.common.bean.Tree;
import com.mellazo.oldtree.common.bean.TreeMedia;
import com.mellazo.oldtree.common.listener.ServiceListener;
import com.mellazo.oldtree.common.utils.ImageLoaderUtil;
import com.mellazo.oldtree.common.view.AppDialog;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.module.my.activity.MyTreeFragmentActivity;
import com.mellazo.oldtree.module.my.activity.TreeDetailInfoActivity;
import com.mellazo.oldtree_gd.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyTreeLocalAdapter extends IBaseAdapter<Tree> implements ServiceListener {
	/**
	 * List refreshed after a successful upload; it must be set through setPullToRefreshListView
	 * before an upload completes, because serviceSuccess uses it without a null check.
	 */
	PullToRefreshListView mListView;
	
	/**
	 * Tree from the most recently confirmed upload; serviceSuccess deletes the local row that has
	 * this tree's _id.
	 */
	private Tree clickTree;
	
	public MyTreeLocalAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final  Tree tree = mList.get(position);
		
		ViewHolder viewHolder;
		// Rows are inflated once and their child views cached in a ViewHolder stored as the tag,
		// so recycled rows reuse them.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			
			convertView = mInflater.inflate(R.layout.adapter_my_tree_cloud_item, parent, false);
			viewHolder.mImg = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.mTypeTxt = (TextView) convertView.findViewById(R.id.type_txt);
			viewHolder.mNameTxt = (TextView) convertView.findViewById(R.id.name_txt);
			viewHolder.mAgeTxt = (TextView) convertView.findViewById(R.id.age_txt);
			viewHolder.mDcSnTxt = (TextView) convertView.findViewById(R.id.dc_sn_txt);
			viewHolder.mAddressTxt = (TextView) convertView.findViewById(R.id.address_txt);
			viewHolder.mUploadCloudImg = (ImageView) convertView.findViewById(R.id.upload_cloud_img);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The stored image URL is a local path, so it is wrapped into a file-scheme URI before
		// loading.
		ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(tree.getImgUrl()), viewHolder.mImg, ImageLoaderUtil.createTreeOption());
		viewHolder.mNameTxt.setText(tree.getChineseName());
		
		// A true age of zero is treated as not recorded, so the guessed age is shown instead;
		// trueAge 0 and guessAge 300 display 300.
		if(tree.getTrueAge()!=0){
			viewHolder.mAgeTxt.setText("树龄："+tree.getTrueAge()+"年");
		}else{
			viewHolder.mAgeTxt.setText("树龄："+tree.getGuessAge()+"年");
		}
		
		int planType = tree.getPlantType();
		
		// Tree types 0 and 1 keep the age line. Types 2 and 3 overwrite it with the plant category
		// found in Tree.plantTypeMap under plantType, so a type 2 tree shows its category in place
		// of its age.
		if(tree.getTreeType()==0||tree.getTreeType()==1){
			viewHolder.mTypeTxt.setText("古树");
		}else if(tree.getTreeType()==2){
			viewHolder.mTypeTxt.setText("名木");
			String planTypeTxt = Tree.plantTypeMap.get(planType);
			viewHolder.mAgeTxt.setText("名木类别："+planTypeTxt);
		}else if(tree.getTreeType()==3){
			viewHolder.mTypeTxt.setText("古树名木");
			String planTypeTxt = Tree.plantTypeMap.get(planType);
			viewHolder.mAgeTxt.setText("名木类别："+planTypeTxt);
		}
		
		viewHolder.mUploadCloudImg.setVisibility(View.VISIBLE);
		viewHolder.mDcSnTxt.setText("调查顺序号："+tree.getSurveyNumber());
		viewHolder.mAddressTxt.setText(tree.getAddress());
		
		convertView.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent(mContext, TreeDetailInfoActivity.class);
				intent.putExtra("Tree", tree);
				// Unlike the group adapter, the detail screen is started without waiting for a
				// result.
				mContext.startActivity(intent);
			}
		});
		
		viewHolder.mUploadCloudImg.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				final AppDialog appDialog = new AppDialog(mContext);
				appDialog.createConfirmDialog(mContext, "选择操作", "是否将该数据上传到云端", "取消", "确定", new AppDialog.OnConfirmButtonDialogListener() {
					// Runs only for the confirm button. mContext must be a MyTreeFragmentActivity
					// for the progress dialog cast.
					public void onRightButtonClick() {
						((MyTreeFragmentActivity)mContext).showProgressDialog("正在上传云端...");
						
						String localMediaPath = tree.getLocalMediaPath();
						// Semicolon-separated paths become one TreeMedia each; "a.jpg;b.jpg" gives
						// two entries. Without paths the tree's media list is left unchanged.
						if(!IStringUtil.isNullOrEmpty(localMediaPath)){
							String[] mediaPathAry = localMediaPath.split(";");
							List<TreeMedia> mediaList = new ArrayList<TreeMedia>();
							for (String str : mediaPathAry) {
								TreeMedia treeMedia = new TreeMedia();
								treeMedia.setFile(new File(str));
								
								mediaList.add(treeMedia);
							}
							tree.setMediaList(mediaList);
						}
						
						// Recorded before the request so the success handler can delete the
						// matching local row.
						clickTree = tree;
						OldTreeController.getInstance().getServiceManager().getMyService().addTree(tree, MyTreeLocalAdapter.this);
					}
					public void onLeftButtonClick() {
					}
				});
				
				appDialog.show();
			}
		});
		
		return convertView;
	}
	
	public class ViewHolder{
		ImageView mImg;
		TextView mTypeTxt;
		TextView mNameTxt;
		TextView mAgeTxt;
		TextView mDcSnTxt;
		TextView mAddressTxt;
		ImageView mUploadCloudImg;
	}


	public void serviceBefore(boolean needLoad, int actionType, Object returnObj) {
	}

	/**
	 * Only action 3006 is handled; other action types do nothing here.
	 */
	public void serviceSuccess(int actionType, Object bandObj, Object returnObj) {
		switch (actionType) {
		case 3006:
			((MyTreeFragmentActivity)mContext).dismissProgressDialog();
			((MyTreeFragmentActivity)mContext).showToast("添加古树成功！"); 
			if(clickTree!=null){
				// The local tree is deleted only after the server confirms the upload, so a failed
				// upload keeps it.
				OldTreeController.getInstance().getDaoManager().getTreeDao().deleteLocalTree(clickTree.get_id());
			}
			
			if(onUploadSuccess!=null)onUploadSuccess.onUpload();
			mListView.showRefresh();
			break;
		}
	}

	/**
	 * On failure the dialog closes and a toast is shown, but the local data and the list stay
	 * unchanged.
	 */
	public void serviceFailure(int actionType, int errorCode, Object returnObj) {
		switch (actionType) {
		case 3006:
			((MyTreeFragmentActivity)mContext).dismissProgressDialog();
			((MyTreeFragmentActivity)mContext).showToast("添加古树失败！");
			break;
		}
	}
	
	public void setPullToRefreshListView(PullToRefreshListView view){
		mListView = view;
	}
	
	/**
	 * Optional hook run after a successful upload, before the list refreshes; a null value skips
	 * it.
	 */
	public interface OnUploadSuccess{
		public void onUpload();
	}
	
	OnUploadSuccess onUploadSuccess;
	public void setOnUploadSuccess(OnUploadSuccess onUploadSuccess){
		this.onUploadSuccess = onUploadSuccess;
	}
}
