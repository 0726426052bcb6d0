/*
 * Shows one care-log entry passed in through the Intent: tree code, contents, formatted time and
 * photos. It first shows the entry's single pic as a thumbnail, then asks the service for the full
 * record. When that record arrives, addImage discards the thumbnails and rebuilds them from the
 * record's media list. MediaList holds the same Media objects as the thumbnail row, in the same
 * order, so a tapped thumbnail can open the photo viewer at its own position.
 */
package com.mellazo.oldtree.module.my.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.framework.common.utils.IImageUtil;
import com.framework.common.utils.IStringUtil;
import com.framework.common.view.MediaChooseDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.framework.library.photoview.PhotoViewDialog;
import com.mellazo.oldtree.common.base.BaseActivity;
import com.mellazo.oldtree.common.bean.ManageLog;
import com.mellazo.oldtree.common.bean.ManageLogMedia;
import com.mellazo.oldtree.common.bean.Media;
import com.mellazo.oldtree.common.listener.ServiceListener;
import com.mellazo.oldtree.common.utils.ImageLoaderUtil;
import com.mellazo.oldtree.common.utils.Utils;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree_gd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 管护日志详情
 */
public class ManageLogInfoActivity extends BaseActivity implements
		ServiceListener {
	private ManageLog manageLog;
	private MediaChooseDialog mediaChooseDialog;
	private LinearLayout mMediaLayout;
	/**
	 * Kept in step with the children of mMediaLayout; the photo viewer receives this whole list.
	 */
	private List<Media> MediaList = new ArrayList<Media>();

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_manage_log_info_layout);
	}

	@Override
	public void findView() {
		TextView mTitleTxt = (TextView) findViewById(R.id.title_txt);
		mTitleTxt.setText("管护日志详情");
		findViewById(R.id.left_img).setOnClickListener(this);
		mMediaLayout = (LinearLayout) findViewById(R.id.media_layout);
	}

	@Override
	public void initData() {
		// The entry must arrive as an Intent extra under the key "ManageLog", and every field
		// shown below is read from it.
		manageLog = (ManageLog) this.getIntent().getExtras().get("ManageLog");
		((TextView) findViewById(R.id.tree_code_txt)).setText(manageLog
				.getTreeCode());
		((TextView) findViewById(R.id.contents_txt)).setText(manageLog
				.getContents());

		String time = manageLog.getAddTime();
		time = Utils.disposeTune1(time);
		((TextView) findViewById(R.id.add_time_txt)).setText(time);

		// The thumbnail built from pic is only a first preview, and addImage clears it when the
		// detail request succeeds.
		String pic = manageLog.getPic();
		if (!IStringUtil.isNullOrEmpty(pic)) {
			Media m = new Media();
			m.setUrl(pic);
			MediaList.add(m);
			addMedia(m);
		}
		// The reply arrives in serviceSuccess with action type 3022.
		OldTreeController
				.getInstance()
				.getServiceManager()
				.getMyService()
				.GetTreeProtect(manageLog.getId(), this);
	}

	/**
	 * 显示照片
	 */
	private void addImage() {
		// 初始化照片数据
		MediaList.clear();
		// The list and the views are both cleared before the empty check, so a detail record with
		// no media leaves no thumbnails, not even the earlier pic.
		mMediaLayout.removeAllViews();
		List<ManageLogMedia> list = manageLog.getMediaList();
		if (list == null || list.isEmpty()) {
			return;
		}
		for (ManageLogMedia media : list) {
			// Each media item supplies its original path as the image URL, and the Media and its
			// view are added together so their indices match.
			String pic = media.getOriginalPath();
			Media m = new Media();
			m.setUrl(pic);
			MediaList.add(m);
			addMedia(m);
		}
	}
	
	/**
	 * 添加达到图片控件的图片
	 * @param m 照片数据类
	 */
	private void addMedia(final Media m) {
		// Inflated with attachToRoot false and then added at the end, so the view gets
		// mMediaLayout's layout params without being added twice.
		View view = mInflater.inflate(R.layout.adapter_media_item, mMediaLayout,false);
		final ImageView imageView = (ImageView) view.findViewById(R.id.photo_iv);
		imageView.setVisibility(View.VISIBLE);
		// INVISIBLE rather than GONE hides the delete button on these read-only thumbnails while
		// keeping its space in the item layout.
		view.findViewById(R.id.btn_delete).setVisibility(View.INVISIBLE);
		ImageLoader.getInstance().displayImage(m.getUrl(), imageView, ImageLoaderUtil.createSimpleOption());
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// indexOf finds m in MediaList so the viewer opens on the tapped photo. This
				// relies on m still being in the list, which holds because addImage rebuilds the
				// list and the views together.
				PhotoViewDialog dialog = new PhotoViewDialog(ManageLogInfoActivity.this, MediaList, MediaList.indexOf(m));
				dialog.setShowBottomLayout(false);
				dialog.show();
			}
		});
		mMediaLayout.addView(view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_img:
			finish();
			break;
		}
	}

	/**
	 * 添加调查项控件上
	 * 
	 * @param path
	 * @param type
	 */
	private void addMedia(String path, int type) {
		final View view = mInflater.inflate(R.layout.adapter_media_item,
				mMediaLayout, false);

		// The tags record the media type and, for types 5001 and 5002 only, the image path
		// returned by IImageUtil.checkImgSize.
		view.setTag(R.id.tag_second, type);
		ImageView imageView = (ImageView) view.findViewById(R.id.photo_iv);
		if (type == 5001 || type == 5002) {
			imageView.setVisibility(View.VISIBLE);
			String imgPath = IImageUtil.checkImgSize(path, imageView);
			view.setTag(R.id.tag_first, imgPath);
		}
		Button button = (Button) view.findViewById(R.id.btn_delete);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The delete button removes only the view and leaves MediaList unchanged.
				mMediaLayout.removeView(view);
			}
		});

		mMediaLayout.addView(view);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is passed on only when a media chooser dialog exists.
		if (mediaChooseDialog != null) {
			mediaChooseDialog.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void serviceBefore(boolean needLoad, int actionType, Object returnObj) {
	}

	@Override
	public void serviceSuccess(int actionType, Object bandObj, Object returnObj) {
		switch (actionType) {
		case 3022:// 获取管护详情
			if (returnObj != null) {
				ManageLog pest = (ManageLog) returnObj;
				if (pest != null) {
					// The returned record replaces the one from the Intent, so addImage reads the
					// server's media list.
					manageLog = pest;
				}
				addImage();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void serviceFailure(int actionType, int errorCode, Object returnObj) {

	}

}
