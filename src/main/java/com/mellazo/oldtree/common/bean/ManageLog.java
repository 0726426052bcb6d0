/*
 * Builds a patrol log entry from one JSON object. parse copies id, tree_code, contents and
 * add_time, and prefixes pic with the server base. Each tree_pp_media element becomes a
 * ManageLogMedia with prefixed original and thumbnail paths. parseAddTime then reformats addTime
 * with IDateFormatUtil.yMdFormat. A null object leaves every field unchanged.
 */
package com.mellazo.oldtree.common.bean;

import com.framework.common.utils.IDateFormatUtil;
import com.framework.common.utils.IJsonUtil;
import com.framework.common.utils.IStringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 巡护日志
 * 
 */
public class ManageLog extends BaseParseBean {

	private static final long serialVersionUID = 8056521527839381326L;

	private int id;// 日志id
	private String treeCode;// 古树Code
	private String contents;// 日志内容
	private String addTime;// 添加时间
	private String pic;
	private List<ManageLogMedia> mediaList;// 图片列表

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTreeCode() {
		return treeCode;
	}

	public void setTreeCode(String treeCode) {
		this.treeCode = treeCode;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public List<ManageLogMedia> getMediaList() {
		return mediaList;
	}

	public void setMediaList(List<ManageLogMedia> mediaList) {
		this.mediaList = mediaList;
	}

	@Override
	public void parse(JSONObject json) {
		if (json != null) {
			id = IJsonUtil.getInt("id", json);
			treeCode = IJsonUtil.getString("tree_code", json);
			contents = IJsonUtil.getString("contents", json);
			// The prefix is added without the empty or "null" check used for comment photos, so
			// pic always starts with the server base.
			pic = "http://203.0.113.10:8070/" + IJsonUtil.getString("pic", json);

			addTime = IJsonUtil.getString("add_time", json);
			JSONArray tree_pp_media = IJsonUtil
					.getJSONArray("tree_pp_media", json);
			// Without a tree_pp_media array, mediaList is not touched and stays null on a new
			// object; an empty array gives an empty list.
			if (tree_pp_media != null) {
				List<ManageLogMedia> list = new ArrayList<ManageLogMedia>();
				for (int i = 0; i < tree_pp_media.length(); i++) {
					try {
						JSONObject object = tree_pp_media.getJSONObject(i);
						int tId = IJsonUtil.getInt("id", object);
						String original_path = IJsonUtil.getString("original_path", object);
						String thumb_path = IJsonUtil.getString("thumb_path", object);
						ManageLogMedia media = new ManageLogMedia();
						media.setId(tId);
						media.setOriginalPath("http://203.0.113.10:8070/" + original_path);
						media.setThumbPath("http://203.0.113.10:8070/" + thumb_path);
						list.add(media);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				setMediaList(list);
			}
			parseAddTime();
		}
	}
	
	// Converts a "/Date(millis)/" value into a readable date string
	private void parseAddTime() {
		try {
			if (!IStringUtil.isNullOrEmpty(this.addTime)
					&& this.addTime.contains("Date(")) {
				this.addTime = this.addTime.replace("Date(", "")
						.replace(")", "").replaceAll("\\/", "").trim()
						.replaceAll("(?<=\\d)[+-]\\d{4}$", "");
				long times = Long.parseLong(this.addTime);
				// This uses yMdFormat, while the comment and pest beans use yMdHmFormat for the
				// same kind of add_time value.
				this.addTime = IDateFormatUtil.formatDate(IDateFormatUtil.yMdFormat, new Date(times));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
