/*
 * Binds locally stored tree groups into list rows and lets the user upload each one to the server.
 * getView fills a recycled row from the group at that position, loads its image from a local file
 * path and wires two taps: the row opens the detail screen, and the upload icon asks for
 * confirmation. On confirmation the group's media paths become TreeMedia entries, and the group is
 * remembered in clickTreeGroup. It is then sent through the service with this adapter as the
 * listener. serviceSuccess deletes the local copy, runs the optional upload callback and refreshes
 * the list view that was set beforehand.
 */
package com.mellazo.oldtree.module.my.adapter;

import android.app.Activity;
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
import com.mellazo.oldtree.common.bean.TreeGroup;
import com.mellazo.oldtree.common.bean.TreeMedia;
import com.mellazo.oldtree.common.listener.ServiceListener;
import com.mellazo.oldtree.common.utils.ImageLoaderUtil;
import com.mellazo.oldtree.common.view.AppDialog;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.module.my.activity.MyTreeGroupFragmentActivity;
import com.mellazo.oldtree.module.my.activity.TreeGroupDetailInfoActivity;
import com.mellazo.oldtree_gd.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyTreeGroupLocalAdapter extends IBaseAdapter<TreeGroup> implements ServiceListener {
	/**
	 * List refreshed after a successful upload; setPullToRefreshListView must be called before an
	 * upload completes, because serviceSuccess calls showRefresh on it without a null check.
	 */
	PullToRefreshListView mListView;
	
	/**
	 * Group from the most recently confirmed upload; serviceSuccess deletes the local row that has
	 * this group's _id.
	 */
	private TreeGroup clickTreeGroup;

	public MyTreeGroupLocalAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final  TreeGroup treeGroup = mList.get(position);
		
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			
			convertView = mInflater.inflate(R.layout.adapter_my_treegroup_cloud_item, parent, false);
			viewHolder.mImg = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.mTypeTxt = (TextView) convertView.findViewById(R.id.type_txt);
			viewHolder.mNameTxt = (TextView) convertView.findViewById(R.id.name_txt);
			viewHolder.mCountsTxt = (TextView) convertView.findViewById(R.id.counts_txt);
			viewHolder.mDcSnTxt = (TextView) convertView.findViewById(R.id.dc_sn_txt);
			viewHolder.mAddressTxt = (TextView) convertView.findViewById(R.id.address_txt);
			viewHolder.mUploadCloudImg = (ImageView) convertView.findViewById(R.id.upload_cloud_img);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The stored image URL is a local path, so it is wrapped into a file-scheme URI before the
		// loader receives it.
		ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(treeGroup.getImgUrl()), viewHolder.mImg, ImageLoaderUtil.createTreeGroupOption());
		viewHolder.mNameTxt.setText(treeGroup.getTreeType());
		viewHolder.mCountsTxt.setText("古树株数："+treeGroup.getCounts()+"株");
		viewHolder.mDcSnTxt.setText("调查顺序号："+treeGroup.getSurveyNumber());
		viewHolder.mAddressTxt.setText(treeGroup.getAddress());
		
		// The upload icon is shown on every row of this list.
		viewHolder.mUploadCloudImg.setVisibility(View.VISIBLE);
		
		convertView.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent(mContext, TreeGroupDetailInfoActivity.class);
				// The detail result returns to the hosting activity under request code 100.
				intent.putExtra("TreeGroup", treeGroup);
				((Activity)mContext).startActivityForResult(intent, 100);
			}
		});
		
		viewHolder.mUploadCloudImg.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				final AppDialog appDialog = new AppDialog(mContext);
				appDialog.createConfirmDialog(mContext, "选择操作", "是否将该数据上传到云端", "取消", "确定", new AppDialog.OnConfirmButtonDialogListener() {
					// Runs only for the confirm button, since the cancel handler is empty.
					// mContext must be a MyTreeGroupFragmentActivity for the progress dialog cast.
					public void onRightButtonClick() {
						((MyTreeGroupFragmentActivity)mContext).showProgressDialog("正在上传云端...");
						
						String localMediaPath = treeGroup.getLocalMediaPath();
						// Paths are separated by semicolons and each becomes one TreeMedia
						// wrapping a File; "a.jpg;b.mp4" gives two entries. With no paths the
						// group's media list is left as it was.
						if(!IStringUtil.isNullOrEmpty(localMediaPath)){
							String[] mediaPathAry = localMediaPath.split(";");
							List<TreeMedia> mediaList = new ArrayList<TreeMedia>();
							for (String str : mediaPathAry) {
								TreeMedia treeMedia = new TreeMedia();
								treeMedia.setFile(new File(str));
								
								mediaList.add(treeMedia);
							}
							treeGroup.setMediaList(mediaList);
						}
						
						// Stored before the request so the success handler knows which local row
						// to remove.
						clickTreeGroup = treeGroup;
						OldTreeController.getInstance().getServiceManager().getMyService().addTreeGroup(treeGroup, MyTreeGroupLocalAdapter.this);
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
		TextView mCountsTxt;
		TextView mDcSnTxt;
		TextView mAddressTxt;
		ImageView mUploadCloudImg;
	}


	public void serviceBefore(boolean needLoad, int actionType, Object returnObj) {
	}

	/**
	 * Only action 3007 is handled; other action types do nothing here.
	 */
	public void serviceSuccess(int actionType, Object bandObj, Object returnObj) {
		switch (actionType) {
		case 3007:
			((MyTreeGroupFragmentActivity)mContext).dismissProgressDialog();
			((MyTreeGroupFragmentActivity)mContext).showToast("添加古树群成功！");
			if(clickTreeGroup!=null){
				// The local copy is removed only after the server reports success, so a failed
				// upload keeps the row in the list.
				OldTreeController.getInstance().getDaoManager().getTreeGroupDao().deleteLocalTreeGroup(clickTreeGroup.get_id());
			}
			
			if(onUploadSuccess!=null)onUploadSuccess.onUpload();
			mListView.showRefresh();
			break;
		}
	}

	/**
	 * On failure only the progress dialog and a toast change; the local row and the list stay as
	 * they were.
	 */
	public void serviceFailure(int actionType, int errorCode, Object returnObj) {
		switch (actionType) {
		case 3007:
			((MyTreeGroupFragmentActivity)mContext).dismissProgressDialog();
			((MyTreeGroupFragmentActivity)mContext).showToast("添加古树群失败！"); 
			break;
		}
	}
	
	public void setPullToRefreshListView(PullToRefreshListView view){
		mListView = view;
	}
	
	/**
	 * Callback run after a successful upload, before the list refreshes; it is optional, and a
	 * null value skips it.
	 */
	public interface OnUploadSuccess{
		public void onUpload();
	}
	
	OnUploadSuccess onUploadSuccess;
	public void setOnUploadSuccess(OnUploadSuccess onUploadSuccess){
		this.onUploadSuccess = onUploadSuccess;
	}
}
