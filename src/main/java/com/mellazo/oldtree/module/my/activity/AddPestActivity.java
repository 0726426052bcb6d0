/*
 * Builds a pest control record from a form and submits it through addTreePest. Besides tree code,
 * contents and survey date, the user picks a handled status from handleStatusList. The chosen key
 * is stored as the tag of handle_txt, and the handling details layout is shown only for index 1.
 * Attachments work through child views of mMediaLayout, each carrying its upload path in
 * tag_first, which are read back on submit. A 3016 success raises the static refresh flag and
 * closes the screen, while a 3016 failure only hides the progress dialog and shows a toast.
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
import com.mellazo.oldtree.common.bean.Pest;
import com.mellazo.oldtree.common.bean.PestMedia;
import com.mellazo.oldtree.common.bean.Tree;
import com.mellazo.oldtree.common.listener.ServiceListener;
import com.mellazo.oldtree.common.view.AppDialog;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree_gd.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AddPestActivity extends BaseActivity implements ServiceListener {

	private MediaChooseDialog mediaChooseDialog; // 选择媒体类型

	private LinearLayout mMediaLayout; // 多媒体布局
	private DateTimePickerDialog handleTimeDialog; // 调查日期

	/**
	 * A fixed, shared list of options for the handled selector. Index 1 is the one that reveals
	 * handle_layout, so the order of the two entries matters.
	 */
	private static final List<Tree.KeyValue> handleStatusList = new ArrayList<Tree.KeyValue>();
	static {
		// Keys are the strings later passed to Integer.parseInt on submit, so they must stay
		// numeric.
		handleStatusList.add(new Tree.KeyValue("0", "未处理"));
		handleStatusList.add(new Tree.KeyValue("1", "已处理"));
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_add_pest_layout);
	}

	@Override
	public void findView() {
		((TextView) findViewById(R.id.title_txt)).setText("添加病虫害防治");
		findViewById(R.id.left_img).setOnClickListener(this);
		TextView mRightBtn = (TextView) findViewById(R.id.right_btn);
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setText("添加");
		mRightBtn.setOnClickListener(this);

		findViewById(R.id.btn_media).setOnClickListener(this);
		findViewById(R.id.handle_txt).setOnClickListener(this);
		findViewById(R.id.handle_time_layout).setOnClickListener(this);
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
			String treeCode = getTextContent(R.id.tree_id_edit); // 树编码
			String contents = getTextContent(R.id.contents_edit); // 病虫害内容
			String handleTime = getTextContent(R.id.handle_time_txt); // 调查时间
			// Read even while handle_layout is hidden and never validated, so it may be empty.
			String handleInfo = getTextContent(R.id.handle_info_txt); // 防治情况
			// Taken from the tag that setText stores, not from the visible text. It stays null
			// until the user picks a status.
			String handle = getTag(R.id.handle_txt); // 是否处理

			// The checks run in order and stop at the first missing field. The handled status is
			// checked last, which guarantees parseInt below only ever sees a key from
			// handleStatusList.
			if (IStringUtil.isNullOrEmpty(treeCode)) {
				showToast("请输入古树编号！");
				return;
			}

			if (IStringUtil.isNullOrEmpty(contents)) {
				showToast("请输入病虫害内容！");
				return;
			}

			if (IStringUtil.isNullOrEmpty(handleTime)) {
				showToast("请选择调查日期！");
				return;
			}

			if (IStringUtil.isNullOrEmpty(handle)) {
				showToast("请选择是否处理！");
				return;
			}

			Pest pest = new Pest();
			pest.setTreeCode(treeCode);
			pest.setContents(contents);
			pest.setHandleTime(handleTime);
			pest.setHandleInfo(handleInfo);
			// A key of "0" becomes 0 and "1" becomes 1.
			pest.setHandler(Integer.parseInt(handle));

			// 添加相片
			int mediaSize = mMediaLayout.getChildCount();
			// Each child was added by addMedia and carries its upload path in tag_first.
			// setMediaList is skipped when nothing is attached.
			if (mediaSize > 0) {
				List<PestMedia> mediaList = new ArrayList<PestMedia>();
				for (int i = 0; i < mediaSize; i++) {
					String path = mMediaLayout.getChildAt(i).getTag(R.id.tag_first).toString();
					PestMedia media = new PestMedia();
					media.setLocalPath(path);
					mediaList.add(media);
				}
				pest.setMediaList(mediaList);
			}
			// The progress dialog is dismissed again in the 3016 branches of serviceSuccess and
			// serviceFailure.
			showProgressDialog("添加中...");
			OldTreeController.getInstance().getServiceManager().getMyService().addTreePest(pest, this);
			break;
		case R.id.btn_media:
			// A new dialog is created per tap and replaces the field's previous one, so
			// onActivityResult reaches only the latest dialog.
			mediaChooseDialog = new MediaChooseDialog(this, new MediaChooseDialog.MediaChooseListener() {
				@Override
				public void chooseMedia(String path, int type) {
					if (!IStringUtil.isNullOrEmpty(path)) {
						addMedia(path, type);
					}
				}
			});
			mediaChooseDialog.showCamera(false);
			mediaChooseDialog.show();
			break;
		case R.id.handle_time_layout:
			IKeyboardUtils.closeKeybord(this);
			// The picker is built once and reused. The keyboard is closed first so it does not sit
			// over the dialog.
			if (handleTimeDialog == null)
				handleTimeDialog = new DateTimePickerDialog(this,
						new DateTimePickerDialog.DateTimePickerListener() {

							@Override
							public void dateTimePicker(int year, int month, int day, int butyHour, int buyMinute) {
								// Builds a yyyy-MM-dd string and parses it so isOldDate can refuse
								// days after today. A refused pick keeps the previous text, and
								// the picked hour and minute are ignored.
								String time = IStringUtil.intToDoubleStr(year) + "-"
										+ IStringUtil.intToDoubleStr(month) + "-" + IStringUtil.intToDoubleStr(day);
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
								Date d = IDateFormatUtil.parseDate(sdf, time);
								if (!IDateFormatUtil.isOldDate(d)) {
									showToast("不可选今天之后的日期");
									return;
								}
								TextView handleTimeText = (TextView) findViewById(R.id.handle_time_txt);
								handleTimeText.setText(time);
							}
						});
			handleTimeDialog.show();
			break;
		case R.id.handle_txt: { // 是否处理
			// A fresh selection dialog is built per tap. The selected index points into
			// handleStatusList, so selecting index 1 shows handle_layout and index 0 hides it
			// again.
			AppDialog dialog = new AppDialog(this);
			dialog.createSelectItemDialog(this, "是否处理", handleStatusList, new AppDialog.OnSelectButtonDialogListener() {

				@Override
				public void onItemSelectClick(int selectIndex) {
					// Sets both the shown label and the key tag that getTag reads on submit.
					setText(R.id.handle_txt, handleStatusList.get(selectIndex));
					if (selectIndex == 1) {
						findViewById(R.id.handle_layout).setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.handle_layout).setVisibility(View.GONE);
					}
				}
			});
			dialog.show();
			break;
		}
		}
	}

	/**
	 * 添加多媒体
	 * 
	 * @param path
	 *            本地媒体路径
	 */
	private void addMedia(final String path, int type) {
		// Inflated unattached so the view can be tagged and given its delete handler before
		// addView. tag_second records the media type.
		final View view = mInflater.inflate(R.layout.adapter_media_item, mMediaLayout, false);
		view.setTag(R.id.tag_second, type);

		ImageView imageView = (ImageView) view.findViewById(R.id.photo_iv);
		// Only types 5001 and 5002 show a thumbnail and store the path returned by checkImgSize in
		// tag_first. That path is the one uploaded on submit.
		if (type == 5001 || type == 5002) {
			imageView.setVisibility(View.VISIBLE);
			final String imgPath = IImageUtil.checkImgSize(path, imageView);
			view.setTag(R.id.tag_first, imgPath);
		}

		Button button = (Button) view.findViewById(R.id.btn_delete);
		// Deleting removes this exact view, so its path drops out of the next submit.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMediaLayout.removeView(view);
			}
		});

		mMediaLayout.addView(view);
	}

	/**
	 * 获取Tag
	 */
	private String getTag(int id) {
		// Returns the view's untyped tag cast to String. The result is null when no tag has been
		// set yet.
		return (String) findViewById(id).getTag();
	}

	private String getTextContent(int id) {
		return ((TextView) findViewById(id)).getText().toString();
	}

	/**
	 * 设置字段值
	 */
	private <T> void setText(int id, T t) {
		// A KeyValue shows its value and stores its key as the tag. A String only changes the text
		// and leaves any existing tag in place. Arguments of any other type change nothing.
		TextView txtView = (TextView) findViewById(id);
		if (t instanceof Tree.KeyValue) {
			Tree.KeyValue keyValue = (Tree.KeyValue) t;
			txtView.setText(keyValue.value);
			txtView.setTag(keyValue.key);
		} else if (t instanceof String) {
			txtView.setText((String) t);
		}
	}

	@Override
	public void serviceBefore(boolean needLoad, int actionType, Object returnObj) {
	}

	@Override
	public void serviceSuccess(int actionType, Object bandObj, Object returnObj) {
		switch (actionType) {
		case 3016:
			dismissProgressDialog();
			OldTreeApliction.refresh = true;
			showToast("添加成功！");
			finish();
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
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to the most recent media dialog. Before the first media tap the field
		// is null and nothing is forwarded.
		if (mediaChooseDialog != null)
			mediaChooseDialog.onActivityResult(requestCode, resultCode, data);
	}
}
