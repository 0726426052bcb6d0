/*
 * Holds the version and download path of the server's base database, as parsed from JSON, and
 * turns a relative path into a full URL.
 */
package com.mellazo.oldtree.common.bean;

import com.framework.common.utils.IJsonUtil;
import com.framework.common.utils.IStringUtil;

import org.json.JSONObject;

/**
 * 服务器上基础数据库（区域、树种代码）的版本和下载地址。
 */
public class BaseDbInfo extends BaseParseBean {

	private static final long serialVersionUID = 1652795640711286360L;

	/** 数据库版本，和本地保存的 "VersionCode" 不同时重新下载 */
	private String versionCode;
	/** 数据库文件下载地址 */
	private String path;

	public String getVersionCode() {
		return versionCode;
	}

	public String getPath() {
		return path;
	}

	@Override
	public void parse(JSONObject json) {
		if (json != null) {
			versionCode = IJsonUtil.getString("version_code", json);
			path = IJsonUtil.getString("path", json);
			// 相对路径补全服务器地址
			if (!IStringUtil.isNullOrEmpty(path) && !path.startsWith("http")) {
				// For example, "files/x" becomes the base address followed by "files/x". A path
				// already starting with "http" is left alone.
				path = "http://203.0.113.10:8070/" + path;
			}
		}
	}
}
