/*
 * Builds a tree care log entry from a form and submits it. The user types a tree code and
 * contents, picks a date through a picker that refuses days after today, and can attach media
 * chosen through MediaChooseDialog. Each attachment becomes a child view of mMediaLayout that
 * carries its processed path in tag_first. On submit, the three required fields are checked, the
 * child views are read back into ManageLogMedia entries, and addManageLog is sent with this
 * activity as listener. A 3017 success raises the static refresh flag and closes the screen. A
 * 3017 failure keeps the form filled so the tree code can be corrected.
 */
package com.mellazo.oldtree.module.my.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellazo.oldtree.common.view.date.DateTimePickerDialog;
import com.framework.common.utils.IDateFormatUtil;
import com.framework.common.utils.IImageUtil;
import com.framework.common.utils.IKeyboardUtils;
import com.framework.common.utils.IStringUtil;
import com.framework.common.view.MediaChooseDialog;
import com.mellazo.oldtree.common.OldTreeApliction;
import com.mellazo.oldtree.common.base.BaseActivity;
import com.mellazo.oldtree.common.bean.ManageLog;
import com.mellazo.oldtree.common.bean.ManageLogMedia;
import com.mellazo.oldtree.common.listener.ServiceListener;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree_gd.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AddManageLogActivity extends BaseActivity implements
		ServiceListener {
	
	//选择媒体类型
	private MediaChooseDialog mediaChooseDialog;
	
	//多媒体布局
	private LinearLayout mMediaLayout;
	
	//添加日期
	private DateTimePickerDialog handleTimeDialog;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_add_manage_log_layout);
	}

	@Override
	public void findView() {
		((TextView) findViewById(R.id.title_txt)).setText("添加管护日志");
		findViewById(R.id.left_img).setOnClickListener(this);
		TextView mRightBtn = (TextView) findViewById(R.id.right_btn);
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setText("添加");
		mRightBtn.setOnClickListener(this);

		findViewById(R.id.btn_media).setOnClickListener(this);
		findViewById(R.id.add_time_layout).setOnClickListener(this);
		mMediaLayout = (LinearLayout) findViewById(R.id.media_layout);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_img:
			finish();
			break;
		case R.id.right_btn:
			String treeCode = getTextContent(R.id.tree_code_edit); //树编码
			String contents = getTextContent(R.id.contents_edit); //日志内容
			String addTime = getTextContent(R.id.add_time_txt);  //添加时间
			
			// Checks run in form order and stop at the first empty field, so each tap shows at
			// most one toast and sends nothing until all three are filled.
			if(IStringUtil.isNullOrEmpty(treeCode)) {
				showToast("请输入古树编号！");
				return; 
			}
			
			if(IStringUtil.isNullOrEmpty(contents)) {
				showToast("请输入管护内容！");
				return; 
			}
			
			if(IStringUtil.isNullOrEmpty(addTime)) {
				showToast("请选择添加日期！");
				return; 
			}
			
			ManageLog manageLog = new ManageLog();
			manageLog.setTreeCode(treeCode);
			manageLog.setContents(contents);
			manageLog.setAddTime(addTime);
			
			//添加相片
			int mediaSize = mMediaLayout.getChildCount();
			// Every child here was added by addMedia, and its tag_first holds the path to upload.
			// When nothing is attached, setMediaList is not called at all.
			if(mediaSize > 0) {
				List<ManageLogMedia> mediaList = new ArrayList<ManageLogMedia>();
				// Example: with two attached photos, the loop reads children 0 and 1 and builds
				// two ManageLogMedia entries in display order.
				for (int i = 0; i < mediaSize; i++) {
					String path = mMediaLayout.getChildAt(i).getTag(R.id.tag_first).toString();
					ManageLogMedia media = new ManageLogMedia();
					media.setLocalPath(path);
					mediaList.add(media);
				}
				manageLog.setMediaList(mediaList);
			}
			// The progress dialog is dismissed again in the 3017 branches of serviceSuccess and
			// serviceFailure.
			showProgressDialog("添加中...");
			OldTreeController.getInstance().getServiceManager().getMyService().addManageLog(manageLog, this);
			break;
		case R.id.btn_media:
			// A new dialog is created on every tap and replaces the field's previous one, so
			// onActivityResult forwards results only to the latest dialog.
			mediaChooseDialog = new MediaChooseDialog(this,new MediaChooseDialog.MediaChooseListener() {
				@Override
				public void chooseMedia(String path,int type) {
					if(!IStringUtil.isNullOrEmpty(path)) {
						// Empty or null paths from the dialog are dropped, so no view without a
						// path is added to the layout.
						addMedia(path, type);
					}
				}
			});
			mediaChooseDialog.showCamera(false);
			mediaChooseDialog.show();
			break;
		case R.id.add_time_layout:
			IKeyboardUtils.closeKeybord(this);
			// The picker is built on the first tap and reused afterwards, so the same listener
			// handles every later pick. The keyboard is closed first so it does not cover the
			// dialog.
			if (handleTimeDialog == null)
				handleTimeDialog = new DateTimePickerDialog(this,
						new DateTimePickerDialog.DateTimePickerListener() {

							@Override
							public void dateTimePicker(int year, int month,
									int day, int butyHour, int buyMinute) {
								// Builds a yyyy-MM-dd string and parses it back to a Date so
								// isOldDate can reject days after today. A rejected pick leaves
								// the previously shown date unchanged. The hour and minute from
								// the picker are ignored.
								String time = IStringUtil.intToDoubleStr(year)
										+ "-"
										+ IStringUtil.intToDoubleStr(month)
										+ "-"
										+ IStringUtil.intToDoubleStr(day);
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd");
								Date d = IDateFormatUtil.parseDate(sdf, time);
								if (!IDateFormatUtil.isOldDate(d)) {
									showToast("不可选今天之后的日期");
									return;
								}
								TextView timeText = (TextView) findViewById(R.id.add_time_txt);
								timeText.setText(time);
							}
						});
			handleTimeDialog.show();
			break;
		}
	}

	/**
	 * Reads the current text of any TextView, EditText included, by id. Untouched fields give an
	 * empty string, which the submit checks treat as missing.
	 */
	private String getTextContent(int id) {
		return ((TextView) findViewById(id)).getText().toString();
	}
	
	
	/**
	 * 添加多媒体
	 * @param path 本地媒体路径
	 */
	private void addMedia(final String path,int type) {
		// Inflates without attaching so the view can be tagged and wired before addView.
		// tag_second keeps the media type.
		final View view = mInflater.inflate(R.layout.adapter_media_item,
				mMediaLayout, false);
		view.setTag(R.id.tag_second, type);

		ImageView imageView = (ImageView) view.findViewById(R.id.photo_iv);
		// Only types 5001 and 5002 show a thumbnail and store the path returned by checkImgSize in
		// tag_first. That stored path, not the original one, is what the submit step uploads.
		if (type == 5001 || type == 5002) {
			imageView.setVisibility(View.VISIBLE);
			final String imgPath = IImageUtil.checkImgSize(path, imageView);
			view.setTag(R.id.tag_first, imgPath);
		}

		Button button = (Button) view.findViewById(R.id.btn_delete);
		// The delete button removes this exact view, so its path no longer appears in the list
		// built at the next submit.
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
		// Forwards results to the most recent media dialog. Before the first media tap the field
		// is null and nothing is forwarded.
		if (mediaChooseDialog != null)
			mediaChooseDialog.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void serviceBefore(boolean needLoad, int actionType, Object returnObj) {
	}

	@Override
	public void serviceSuccess(int actionType, Object bandObj, Object returnObj) {
		switch (actionType) {
		case 3017:
			dismissProgressDialog();
			showToast("添加成功！");
			// The static flag is raised before finish, so it is already set by the time this
			// screen closes.
			OldTreeApliction.refresh = true;
			finish();
			break;
		}
	}

	@Override
	public void serviceFailure(int actionType, int errorCode, Object returnObj) {
		switch (actionType) {
		case 3017:
			dismissProgressDialog();
			showToast("添加失败，请检查古树编号是否正确！");
			break;
		}
	}
}
