/*
 * Shows an about screen with the installed app version and the locally stored base database
 * version, and lets the user check for app and base database updates. Both checks go through the
 * shared service layer with this activity as the ServiceListener, so results return through
 * serviceSuccess or serviceFailure keyed by action type. initData starts a quiet base database
 * check. Tapping the base version row repeats that check with showToast set, so only a check the
 * user asked for announces "already latest" or a 3020 failure.
 */
package com.mellazo.oldtree.module.my.activity;

import android.view.View;
import android.widget.TextView;

import com.framework.common.utils.IAppUtil;
import com.framework.common.utils.ILog;
import com.framework.common.utils.IStringUtil;
import com.mellazo.oldtree.common.base.BaseActivity;
import com.mellazo.oldtree.common.bean.BaseDbInfo;
import com.mellazo.oldtree.common.bean.Version;
import com.mellazo.oldtree.common.listener.ServiceListener;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.logic.manager.CacheManager;
import com.mellazo.oldtree.logic.manager.SharedPreferencesManager;
import com.mellazo.oldtree_gd.R;

import java.io.File;

public class AboutActivity extends BaseActivity implements ServiceListener {
	TextView db_version_txt;
	/**
	 * Set only by a tap on the base version row. It is cleared after a 3020 "already latest" toast
	 * or a 3020 failure, which keeps the automatic check from initData silent.
	 */
	boolean showToast = false;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_about_layout);
	}

	@Override
	public void findView() {

		db_version_txt = (TextView) findViewById(R.id.db_version_txt);
		((TextView) findViewById(R.id.title_txt)).setText("关于古树名木");
		findViewById(R.id.left_img).setOnClickListener(this);
		findViewById(R.id.sys_version_layout).setOnClickListener(this);
		findViewById(R.id.basic_version_layout).setOnClickListener(this);
	}

	@Override
	public void initData() {
		TextView mApkVersionTxt = (TextView) findViewById(R.id.apk_version_txt);
		mApkVersionTxt.setText(IAppUtil.getVersionName(this));
		update();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sys_version_layout:
			showProgressDialog();
			OldTreeController.getInstance().getServiceManager().getMyService()
					.getAndroidAppVersionInfo(this);
			break;
		case R.id.basic_version_layout:
			showToast = true;
			showProgressDialog();
			update();
			break;
		case R.id.left_img:
			finish();
			break;
		}
	}
	@Override
	public void serviceBefore(boolean needLoad, int actionType, Object returnObj) {
	}

	@Override
	public void serviceSuccess(int actionType, Object bandObj, Object returnObj) {
		switch (actionType) {
		case 3018:
			dismissProgressDialog();
			if (returnObj != null) {
				int versionCode = IAppUtil.getVersionCode(this);
				Version version = (Version) returnObj;
				// An update is offered only when the server's code is strictly greater than the
				// installed one. Equal or lower codes, like a null result, fall through to the
				// up-to-date toast.
				if (versionCode < version.getVersionCode()) {
					controller.checkVersion(version, this, true);
					break;
				}
				showToast("已是最新版本！");
				break;
			}
			showToast("已是最新版本！");
			break;
		case 3020: {
			dismissProgressDialog();
			if (returnObj != null) {
				OldTreeController controller = OldTreeController.getInstance();
				SharedPreferencesManager sharedPre = controller
						.getCacheManager().getSharedPre();
				BaseDbInfo baseDbInfo = (BaseDbInfo) returnObj;
				String dbVersionCode = baseDbInfo.getVersionCode();
				// 本地保存的数据库版本
				String versionCode = sharedPre.read("VersionCode", "");
				// The label shows the version stored in preferences, not the server's
				// dbVersionCode read above.
				db_version_txt.setText(versionCode);
				ILog.e("TAG", "versionCode:" + dbVersionCode);
				File sdDb = new File(CacheManager.SD_DATABASE_DIR
						+ File.separator + "oldtreeDB.db");
				// A download starts when no version is stored locally, when the stored string
				// differs from the server's, or when the database file is missing from the SD
				// directory. An empty server version skips all of this.
				if (!IStringUtil.isNullOrEmpty(baseDbInfo.getVersionCode())) {
					// 服务器上的数据库并不为空，当数据库版本不同或者本地数据库文件不存在时更新数据库
					if (IStringUtil.isNullOrEmpty(versionCode)
							|| !baseDbInfo.getVersionCode().equals(versionCode)
							|| !sdDb.exists()) {
						String updateDbUrl = baseDbInfo.getPath();
						controller.getServiceManager().getMyService()
								.downloadBaseDb(updateDbUrl, baseDbInfo, this);
						showToast("已更新基础数据库");
					} else {
						if (showToast) {
							showToast("已是最新基础库");
							showToast = false;
						}
					}
				}
			}
			break;
		}
		}
	}

	@Override
	public void serviceFailure(int actionType, int errorCode, Object returnObj) {
		dismissProgressDialog();
		// Failures of any other action always toast. A 3020 failure toasts only when the user
		// started the check, and then the flag is reset.
		if (actionType != 3020 || showToast) {
			showToast("请求失败，请检查网络");
		}
		if (actionType == 3020) {
			showToast = false;
		}
	}

	/**
	 * Asks the service for the server's base database info, passing this activity so the reply
	 * comes back through these listener callbacks.
	 */
	private void update() {
		OldTreeController controller = OldTreeController.getInstance();
		controller.getServiceManager().getMyService().getBaseDbInfo(this);
	}
}
