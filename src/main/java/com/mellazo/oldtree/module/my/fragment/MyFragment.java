/*
 * Shows either a login form or the signed-in user's profile with links to other screens. It uses
 * itself as ServiceListener, so every reply comes back through serviceSuccess or serviceFailure,
 * keyed by action id. Logging in sends the MD5 of the password, and a successful login fills the
 * profile from the cached login user. Loading the profile, or finding no local database file,
 * requests base db info, and a differing version starts a download. Tapping the avatar runs pick,
 * crop, save to a timestamped jpg, then upload.
 */
package com.mellazo.oldtree.module.my.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.common.utils.IFileUtil;
import com.framework.common.utils.ILog;
import com.framework.common.utils.IMD5Util;
import com.framework.common.utils.IStringUtil;
import com.framework.common.view.MediaChooseDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.mellazo.oldtree.common.base.BaseTabFragment;
import com.mellazo.oldtree.common.bean.BaseDbInfo;
import com.mellazo.oldtree.common.bean.LoginUser;
import com.mellazo.oldtree.common.listener.ServiceListener;
import com.mellazo.oldtree.common.utils.ImageLoaderUtil;
import com.mellazo.oldtree.common.utils.ImageUtil;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.logic.manager.CacheManager;
import com.mellazo.oldtree.logic.manager.SharedPreferencesManager;
import com.mellazo.oldtree.module.aas.activity.RegisterActivity;
import com.mellazo.oldtree.module.my.activity.ManageLogActivity;
import com.mellazo.oldtree.module.my.activity.MessageActivity;
import com.mellazo.oldtree.module.my.activity.MyCollectActivity;
import com.mellazo.oldtree.module.my.activity.MyTreeFragmentActivity;
import com.mellazo.oldtree.module.my.activity.MyTreeGroupFragmentActivity;
import com.mellazo.oldtree.module.my.activity.PestsActivity;
import com.mellazo.oldtree.module.my.activity.SettingActivity;
import com.mellazo.oldtree_gd.R;

import java.io.File;

/**
 * 我的
 */
public class MyFragment extends BaseTabFragment implements ServiceListener {

	/**
	 * Request code handed to the cropper and matched in onActivityResult to pick out the cropped
	 * image.
	 */
	public static final int PHOTO_TAILOR_RESOULT = 1000; //裁剪

	private View mLoginLayout, mMyLayout;
	private EditText mAccountEdit, mPasswordEdit;
	private ImageView mHeadImg;
	private TextView mNameTxt;
	private MediaChooseDialog mediaChooseDialog;
	/**
	 * Stays true until loadLoginData finds a logged-in user; onResume reloads the profile only
	 * while it is true, so later resumes skip the reload.
	 */
	private boolean isShowLoginView = true;

	@Override
	protected void setContentView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.fragment_my_layout, null);
	}

	@Override
	protected void findView() {
		mLoginLayout = findViewById(R.id.login_layout);
		mAccountEdit = (EditText) mLoginLayout.findViewById(R.id.account_edit);
		mPasswordEdit = (EditText) mLoginLayout
				.findViewById(R.id.password_edit);
		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.register_txt).setOnClickListener(this);

		mMyLayout = findViewById(R.id.my_layout);
		mHeadImg = (ImageView) mMyLayout.findViewById(R.id.head_img);
		mHeadImg.setOnClickListener(this);
		mNameTxt = (TextView) mMyLayout.findViewById(R.id.name_txt);
		findViewById(R.id.my_collect_layout).setOnClickListener(this);
		findViewById(R.id.pests_layout).setOnClickListener(this);
		findViewById(R.id.manage_log_layout).setOnClickListener(this);
		findViewById(R.id.message_layout).setOnClickListener(this);
		findViewById(R.id.setting_layout).setOnClickListener(this);
		findViewById(R.id.my_tree_layout).setOnClickListener(this);
		findViewById(R.id.my_treegroup_layout).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		if(isShowLoginView) {
			loadLoginData();
		}
		LoginUser loginUser = OldTreeController.getInstance().getCacheManager().getLoginUser();
		// Only the logged-out case is handled here; switching to the profile happens in
		// loadLoginData.
		if(!loginUser.isLogin()) {
			mLoginLayout.setVisibility(View.VISIBLE);
			mMyLayout.setVisibility(View.GONE);
		}
		// Runs whether or not a user is logged in, so a missing database is requested even from
		// the login form.
		update();
	}

	@Override
	protected void initData() {
		loadLoginData();
	}

	private void loadLoginData() {
		LoginUser loginUser = OldTreeController.getInstance().getCacheManager().getLoginUser();
		// When no user is logged in nothing changes, and whichever layout was visible stays
		// visible.
		if(loginUser.isLogin()) {
			isShowLoginView = false;
			mLoginLayout.setVisibility(View.GONE);
			mMyLayout.setVisibility(View.VISIBLE);
			// An empty photo URL falls back to the bundled default head icon instead of leaving
			// the previous image.
			if(!IStringUtil.isNullOrEmpty(loginUser.getPhoto())) {
				ImageLoader.getInstance().displayImage(loginUser.getPhoto(), mHeadImg, ImageLoaderUtil.createMyHeadOption(getActivity()));
			}else {
				mHeadImg.setImageResource(R.mipmap.icon_head);
			}
			mNameTxt.setText(loginUser.getRealName());
			// The reply arrives in serviceSuccess as action 3020, where the version check decides
			// whether to download.
			OldTreeController.getInstance().getServiceManager().getMyService().getBaseDbInfo(this); //更新数据库
		}
	}

	private void update() {
		File dbFile = new File(CacheManager.SD_DATABASE_DIR + File.separator + "oldtreeDB.db");
		// The only check here is whether the file exists; an outdated database is caught by the
		// version check in serviceSuccess.
		if(!dbFile.exists()) {
			OldTreeController.getInstance().getServiceManager().getMyService().getBaseDbInfo(this); //更新数据库
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			String account = mAccountEdit.getText().toString();
			String password = mPasswordEdit.getText().toString();
			// If either field is empty, the request stops with a toast, so no progress dialog is
			// left open.
			if(IStringUtil.isNullOrEmpty(account)||IStringUtil.isNullOrEmpty(password)) {
				showToast("请输入用户名和密码!");
			}else {
				showProgressDialog("登录中...");
				// The service receives the MD5 digest of the typed password, not the text itself.
				password = IMD5Util.encode(password);
				OldTreeController.getInstance().getServiceManager().getMyService().login(account, password, this);
			}
			break;
		case R.id.register_txt:
			startActivity(new Intent(getActivity(), RegisterActivity.class));
			break;
		case R.id.head_img:
			// A new dialog is built on each tap and kept in a field so onActivityResult can hand
			// it the picker results.
			mediaChooseDialog = new MediaChooseDialog(getActivity(), new MediaChooseDialog.MediaChooseListener() {
				@Override
				public void chooseMedia(String path, int fileType) {
					if(!IStringUtil.isNullOrEmpty(path)) {
						ImageUtil.startPhotoZoom(Uri.fromFile(new File(path)),
								PHOTO_TAILOR_RESOULT, getActivity(), true);
					}
				}
			});
			mediaChooseDialog.showCamera(false);
			mediaChooseDialog.show();
			break;
		case R.id.my_tree_layout:
			startActivity(new Intent(getActivity(), MyTreeFragmentActivity.class));
			break;
		case R.id.my_treegroup_layout:
			startActivity(new Intent(getActivity(), MyTreeGroupFragmentActivity.class));
			break;
		case R.id.my_collect_layout:
			startActivity(new Intent(getActivity(), MyCollectActivity.class));
			break;
		case R.id.pests_layout:
			startActivity(new Intent(getActivity(), PestsActivity.class));
			break;
		case R.id.manage_log_layout:
			startActivity(new Intent(getActivity(), ManageLogActivity.class));
			break;
		case R.id.message_layout:
			startActivity(new Intent(getActivity(), MessageActivity.class));
			break;
		case R.id.setting_layout:
			startActivity(new Intent(getActivity(), SettingActivity.class));
			break;
		}
	}

	@Override
	public void serviceBefore(boolean showLoading, int actionId, Object params) {

	}

	@Override
	public void serviceSuccess(int actionId, Object params, Object result) {
		switch (actionId) {
		case 3000: // 登录
			dismissProgressDialog();
			showToast("登录成功！");
			// Re-reads the cached login user, which swaps to the profile, clears isShowLoginView
			// and requests base db info.
			loadLoginData();
			break;
		case 3015: // 修改头像
			dismissProgressDialog();
			showToast("修改头像成功！");
			ImageLoader.getInstance().displayImage((String) result, mHeadImg, ImageLoaderUtil.createMyHeadOption(getActivity()));
			// params is cast to a local file path and wrapped with the file scheme, so this second
			// call loads the saved image from disk.
			ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap((String)params), mHeadImg, ImageLoaderUtil.createMyHeadOption(getActivity()));
			break;
		case 3020: // 数据库信息
			if(result != null) {
				OldTreeController controller = OldTreeController.getInstance();
				SharedPreferencesManager sharedPre = controller.getCacheManager().getSharedPre();
				// 更新本地字典表
				BaseDbInfo dbInfo = (BaseDbInfo) result;
				// 版本检查，是否更新字典库
				String versionCode = sharedPre.read("VersionCode", "");
				ILog.e("TAG", "versionCode:" + versionCode);
				boolean isUptateDb = false;
				// If the server version is empty there is no download; if the stored version is
				// empty there is a download; otherwise a download happens only when the two
				// differ. Example: stored 3 and server 4 download, stored 4 and server 4 do not.
				if (!IStringUtil.isNullOrEmpty(dbInfo.getVersionCode())) {
					if (IStringUtil.isNullOrEmpty(versionCode)) {
						isUptateDb = true;
					} else if (!dbInfo.getVersionCode().equals(versionCode)) {
						isUptateDb = true;
					}
				}
				if (isUptateDb) {
					String updateDbUrl = dbInfo.getPath();
					// The path from the db info serves as the download URL, and dbInfo is passed
					// along with this listener.
					controller.getServiceManager().getMyService().downloadBaseDb(updateDbUrl, dbInfo, this); //更新数据库
				}
			}
			break;
		}

	}

	@Override
	public void serviceFailure(int actionId, int status, Object params) {
		// Only login and photo failures are reported; a failed base db request (3020) is ignored
		// without a toast.
		switch (actionId) {
		case 3000: // 登录
			dismissProgressDialog();
			showToast("登录失败，请检查用户名和密码是否正确！");
			break;
		case 3015: // 修改头像
			dismissProgressDialog();
			showToast("修改头像失败！");
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to the dialog first, so its own picker requests complete
		// before the crop result is checked.
		if(mediaChooseDialog!=null)
			mediaChooseDialog.onActivityResult(requestCode, resultCode, data);
		if(requestCode == PHOTO_TAILOR_RESOULT && data != null) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				// The cropper returns the image as a Bitmap under the data extra; with no extras
				// or no bitmap, the flow ends silently.
				Bitmap bitmap = extras.getParcelable("data");
				if (bitmap != null) {
					// 保存图像
					String fileName = System.currentTimeMillis() + ".jpg";
					String imgPath = CacheManager.SD_IMAGE_DIR + "/" + fileName;
					IFileUtil.saveBitmap(bitmap, imgPath);
					showProgressDialog("修改头像...");
					// The progress dialog is closed in serviceSuccess or serviceFailure under
					// action 3015.
					OldTreeController.getInstance().getServiceManager().getMyService().modifyUserPhoto(imgPath, this); //修改头像
				}
			}
		}
	}

}
