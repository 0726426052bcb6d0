/*
 * Holds the latest app version reported by the server. The getters have no matching setters, so
 * parse() is the only thing that fills the fields.
 */
package com.mellazo.oldtree.common.bean;

import com.framework.common.utils.IJsonUtil;
import com.framework.common.utils.IStringUtil;

import org.json.JSONObject;

/**
 * 服务器上最新的 Android 应用版本：版本号、更新说明和 APK 下载地址。
 */
public class Version extends BaseParseBean {

	private static final long serialVersionUID = -4839616359927553521L;

	/** 与本机 versionCode 比较，大于它即有新版本 */
	private int versionCode;
	private String updateLog;
	/** APK 下载地址 */
	private String path;

	public int getVersionCode() {
		return versionCode;
	}

	public String getUpdateLog() {
		return updateLog;
	}

	public String getPath() {
		return path;
	}

	@Override
	public void parse(JSONObject json) {
		// A null json leaves every field at its default: 0 for versionCode and null for the
		// strings.
		if (json != null) {
			versionCode = IJsonUtil.getInt("version_code", json);
			updateLog = IJsonUtil.getString("update_log", json);
			path = IJsonUtil.getString("path", json);
			// 相对路径补全服务器地址
			if (!IStringUtil.isNullOrEmpty(path) && !path.startsWith("http")) {
				// Only a non-empty path that does not start with "http" gets the server prefix, so
				// a full URL stays as it is and an empty or null path stays empty.
				path = "http://203.0.113.10:8070/" + path;
			}
		}
	}
}
