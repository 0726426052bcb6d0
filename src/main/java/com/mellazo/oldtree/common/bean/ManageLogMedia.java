/*
 * Holds one picture of a maintenance log: first its local file path, later the server id and
 * paths. getAddMediaJson writes out only the server part.
 */
package com.mellazo.oldtree.common.bean;

import com.framework.common.utils.IJsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 养护（巡护）日志的一张图片：服务器上的 id、原图和缩略图地址（tree_pp_media 中的一项），新增时先放本地路径，
 * 上传后再填服务器返回的地址。
 */
public class ManageLogMedia implements Serializable {

	private static final long serialVersionUID = 5113980436652786022L;

	/**
	 * This stays 0 until setId is called, and an unset id goes into getAddMediaJson as 0.
	 */
	private int id;
	private String originalPath;
	private String thumbPath;
	/** 待上传的本地文件路径 */
	private String localPath;

	public void setId(int id) {
		this.id = id;
	}

	public String getOriginalPath() {
		return originalPath;
	}

	public void setOriginalPath(String originalPath) {
		this.originalPath = originalPath;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	/**
	 * 提交时的 json：与 tree_pp_media 解析时读取的键相同。
	 */
	public JSONObject getAddMediaJson() {
		// localPath is left out, so the JSON carries only the id and the paths given through
		// setOriginalPath and setThumbPath.
		JSONObject json = IJsonUtil.newJSONObject();
		IJsonUtil.put(json, "id", id);
		IJsonUtil.put(json, "original_path", originalPath);
		IJsonUtil.put(json, "thumb_path", thumbPath);
		return json;
	}
}
