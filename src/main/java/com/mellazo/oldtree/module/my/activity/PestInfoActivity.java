/*
 * Shows one pest-control record passed in the launching Intent. initData renders it at once from
 * the extra, then asks the service for the record by id, and a 3021 success replaces the record
 * and renders again. init rebuilds the text fields and the row of thumbnails each time, and
 * tapping a thumbnail opens a full-screen viewer over the same media list. findView must run
 * before initData, since init writes into the media layout that findView looks up.
 */
package com.mellazo.oldtree.module.my.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.framework.common.utils.IStringUtil;
import com.framework.common.view.MediaChooseDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.framework.library.photoview.PhotoViewDialog;
import com.mellazo.oldtree.common.base.BaseActivity;
import com.mellazo.oldtree.common.bean.Media;
import com.mellazo.oldtree.common.bean.Pest;
import com.mellazo.oldtree.common.bean.PestMedia;
import com.mellazo.oldtree.common.bean.Tree;
import com.mellazo.oldtree.common.listener.ServiceListener;
import com.mellazo.oldtree.common.utils.ImageLoaderUtil;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree_gd.R;

import java.util.ArrayList;
import java.util.List;

public class PestInfoActivity extends BaseActivity implements ServiceListener {
	private Pest pest;
	private MediaChooseDialog mediaChooseDialog;
	private LinearLayout mMediaLayout;
	/**
	 * Backs both the thumbnails and the photo viewer. init clears it on every render, so a refresh
	 * does not duplicate entries.
	 */
	private List<Media> MediaList = new ArrayList<Media>();
	
	private static final List<Tree.KeyValue> handleStatusList = new ArrayList<Tree.KeyValue>();
	
	static{
		handleStatusList.add(new Tree.KeyValue("0","未处理"));
		handleStatusList.add(new Tree.KeyValue("1","已处理"));
	}
	 
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_pest_info_layout);
	}

	@Override
	public void findView() {
		((TextView) findViewById(R.id.title_txt)).setText("病虫害防治详情");
		findViewById(R.id.left_img).setOnClickListener(this);
		mMediaLayout = (LinearLayout) findViewById(R.id.media_layout);
	}
 
	@Override
	public void initData() {
		// Requires extras holding a Pest under the key "Pest"; with no extras this line throws.
		pest = ((Pest) getIntent().getExtras().get("Pest"));
		((TextView) findViewById(R.id.tree_id_txt)).setText(pest.getTreeCode());
		// The request is asynchronous: the record from the extra is shown first, and the answer
		// arrives later in serviceSuccess or serviceFailure.
		OldTreeController.getInstance().getServiceManager().getMyService()
				.GetTreePest(pest.getId(), this);
		init();
	}
	
	private void init(){
		((TextView) findViewById(R.id.contents_txt)).setText(pest.getContents());
		((TextView) findViewById(R.id.handle_time_txt)).setText(pest.getHandleTime());
		// Only status 1 counts as handled and reveals the handling details; any other value is
		// shown as unhandled.
		if (pest.getStatus()==1) {
			((TextView) findViewById(R.id.handle_txt)).setText("已处理");
			findViewById(R.id.handle_layout).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.handle_info_txt)).setText(pest.getHandleInfo());
		}else{
			((TextView) findViewById(R.id.handle_txt)).setText("未处理");
		}
		List<PestMedia> list = pest.getMediaList();
		MediaList.clear();
		mMediaLayout.removeAllViews();
		// A non-empty media list wins. Otherwise the single pic field is shown if it is non-empty,
		// and with neither the row stays empty.
		if (list != null && !list.isEmpty()) {
			for (PestMedia media : list) {
				String pic = media.getOriginalPath();
				Media m = new Media();
				m.setUrl(pic);
				MediaList.add(m);
				addMedia(m);
			}
		} else {
			String pic = pest.getPic();
			if (!IStringUtil.isNullOrEmpty(pic)) {
				Media m = new Media();
				m.setUrl(pic);
				MediaList.add(m);
				addMedia(m);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_img:
			finish();
			break;
		}
	}
	
	private void addMedia(final Media m) {
		// Inflating against the layout without attaching keeps its layout parameters; the view is
		// added at the end.
		View view = mInflater.inflate(R.layout.adapter_media_item, mMediaLayout, false);
		ImageView imageView = (ImageView) view.findViewById(R.id.photo_iv);
		imageView.setVisibility(View.VISIBLE);
		// The item layout's delete button is hidden because this screen only displays media.
		view.findViewById(R.id.btn_delete).setVisibility(View.INVISIBLE);
		ImageLoader.getInstance().displayImage(m.getUrl(), imageView, ImageLoaderUtil.createSimpleOption());
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// indexOf finds the tapped item because each Media is a fresh object added to
				// MediaList just before this listener is set, so the viewer opens on that picture.
				PhotoViewDialog dialog = new PhotoViewDialog(PestInfoActivity.this, MediaList, MediaList.indexOf(m));
				dialog.setShowBottomLayout(false);
				dialog.show();
			}
		});
		mMediaLayout.addView(view);
	}

	@Override
	public void serviceBefore(boolean needLoad, int actionType, Object returnObj) {
	}

	@Override
	public void serviceSuccess(int actionType, Object bandObj, Object returnObj) {
		switch (actionType) {
		case 3016:
			dismissProgressDialog();
			showToast("添加成功！");
			finish();
			break;
		case 3021:
			// A null result leaves the current record on screen; a non-null one replaces it before
			// re-rendering.
			if (returnObj != null) {
				Pest pest = (Pest) returnObj;
				if (pest != null) {
					this.pest = pest;
				}
				init();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void serviceFailure(int actionType, int errorCode, Object returnObj) {
		switch (actionType) {
		case 3016:
			dismissProgressDialog();
			showToast("添加失败，请检查古树编号是否正确！");
			break;
		// A failed refresh only dismisses the progress dialog, and the record from the extra stays
		// shown.
		case 3021:
			dismissProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mediaChooseDialog != null) {
			mediaChooseDialog.onActivityResult(requestCode, resultCode, data);
		}
	}

}
