/*
 * Lets the user write an article with a title, a body and at most one attached media item, then
 * posts it through the discover service. The media button opens a MediaChooseDialog, and each
 * non-empty path it returns goes to addMedia, which replaces any earlier item in mMediaLayout and
 * stores the image path as a view tag. Publishing reads that tag from the first child and calls
 * addArticle with this activity as the listener. The success and failure callbacks for key 2005
 * close the progress dialog, and success also closes the screen.
 */
package com.mellazo.oldtree.module.discover.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.framework.common.utils.IImageUtil;
import com.framework.common.utils.IStringUtil;
import com.framework.common.view.MediaChooseDialog;
import com.mellazo.oldtree.common.base.BaseActivity;
import com.mellazo.oldtree.common.listener.ServiceListener;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree_gd.R;

/**
 * 发表文章
 *
 */
public class AddArticleActivity extends BaseActivity implements ServiceListener {

	private EditText mTitleEdit;
	private EditText mContentEdit;
	
	private LinearLayout mMediaLayout;
	/**
	 * Created only when the media button is clicked, so it stays null until then; a new dialog
	 * replaces the old one on each click.
	 */
	private MediaChooseDialog mediaChooseDialog;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_add_article_layout);
	}

	@Override
	public void findView() {
		((TextView)findViewById(R.id.title_txt)).setText("写文章");
		findViewById(R.id.left_img).setOnClickListener(this);
		
		TextView mRightBtn = (TextView)findViewById(R.id.right_btn);
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setText("发 表");
		mRightBtn.setOnClickListener(this);
		
		mTitleEdit = (EditText)findViewById(R.id.title_edit);
		mContentEdit = (EditText)findViewById(R.id.content_edit);
		
		findViewById(R.id.btn_media).setOnClickListener(this);
		mMediaLayout = (LinearLayout)findViewById(R.id.media_layout);
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.left_img:
			finish();
			break;
		case R.id.btn_media://添加多媒体
			mediaChooseDialog = new MediaChooseDialog(this, new MediaChooseDialog.MediaChooseListener() {
				
				@Override
				public void chooseMedia(String path, int type) {
					// A null or empty path leaves the current attachment as it is.
					if(!IStringUtil.isNullOrEmpty(path)){
						addMedia(path, type);
					}
					
				}
			});
			mediaChooseDialog.showCamera(false);
			mediaChooseDialog.show();
			break;
		case R.id.right_btn://发表文章
			String title = mTitleEdit.getText().toString();
			String content = mContentEdit.getText().toString();
			// Both fields are required; the toast and early return happen before the progress
			// dialog opens.
			if(IStringUtil.isNullOrEmpty(title)||IStringUtil.isNullOrEmpty(content)){
				showToast("请输入文章标题和内容！");
				return;
			}
			// The dialog stays open until serviceSuccess or serviceFailure receives key 2005.
			showProgressDialog("正在发表文章...");
			
			String imagePath = "";
			int mediaSize = mMediaLayout.getChildCount();
			// Only type codes 5001 and 5002 set tag_first, so for any other type an empty image
			// path is posted.
			if(mediaSize>0 && mMediaLayout.getChildAt(0).getTag(R.id.tag_first)!=null){
				imagePath = mMediaLayout.getChildAt(0).getTag(R.id.tag_first).toString();
			}
			OldTreeController.getInstance().getServiceManager().getDiscoverService()
			.addArticle(title, content,imagePath, this);
			break;
		}
	}
	
	/*
	 * 添加多媒体
	 */
	@SuppressWarnings("deprecation")
	private void addMedia(String path,int type){
		// Clearing first keeps at most one child, which is why onClick only needs to read child 0.
		mMediaLayout.removeAllViews();//只保留一个多媒体
		View view = mInflater.inflate(R.layout.adapter_media_item, mMediaLayout, false);
		view.setTag(R.id.tag_second, type);
		ImageView imageView = (ImageView)view.findViewById(R.id.photo_iv);
		if(type==5001||type==5002){
			imageView.setVisibility(View.VISIBLE);
			String imgPath = IImageUtil.checkImgSize(path,imageView);
			view.setTag(R.id.tag_first,imgPath);
		}
		Button button = (Button)view.findViewById(R.id.btn_delete);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mMediaLayout.removeView(view);
			}
		});
		mMediaLayout.addView(view);
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results go on to the dialog so it can finish the choice and call chooseMedia.
		if(mediaChooseDialog!=null){
			mediaChooseDialog.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void serviceBefore(boolean isLoadFromCache, int key,
			Object otherData) {
		
	}

	@Override
	public void serviceSuccess(int key, Object requestModel, Object returnModel) {
		switch (key) {
		case 2005:
			dismissProgressDialog();
			showToast("发表文章成功！");
			finish();
			break;

		}
	}

	@Override
	public void serviceFailure(int key, int errorCode, Object returnModel) {
		switch (key) {
		case 2005:
			dismissProgressDialog();
			showToast("发表文章失败！");
			break;
		}
	}


}
