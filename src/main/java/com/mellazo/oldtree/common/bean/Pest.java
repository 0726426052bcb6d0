/*
 * Builds a pest-control record from one JSON object. parse copies id, tree_code, contents, status,
 * handler, handle_info, handle_time and add_time. Each tree_pp_media element becomes a PestMedia
 * with prefixed original and thumbnail paths, and pic gets the server base. parseAddTime runs
 * last; only addTime is reformatted, and handleTime is kept as received. A null object leaves
 * every field unchanged.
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
 * 病虫害防治
 * 
 */
public class Pest extends BaseParseBean {

	private static final long serialVersionUID = -7585097169450450058L;

	private int id;// 记录id
	private String treeCode;// 古树Code
	private String contents;// 内容
	/**
	 * status and handler hold the raw integers from JSON; no meaning or range is checked here.
	 */
	private int status;// 状态
	private int handler;// 处理人
	private String handleInfo;// 处理详情
	private String handleTime;// 处理时间
	private String addTime;// 添加时间
	private String pic;// 图片
	private List<PestMedia> mediaList;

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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getHandler() {
		return handler;
	}

	public void setHandler(int handler) {
		this.handler = handler;
	}

	public String getHandleInfo() {
		return handleInfo;
	}

	public void setHandleInfo(String handleInfo) {
		this.handleInfo = handleInfo;
	}

	public String getHandleTime() {
		return handleTime;
	}

	public void setHandleTime(String handleTime) {
		this.handleTime = handleTime;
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

	public List<PestMedia> getMediaList() {
		return mediaList;
	}

	public void setMediaList(List<PestMedia> mediaList) {
		this.mediaList = mediaList;
	}

	@Override
	public void parse(JSONObject json) {
		if (json != null) {
			id = IJsonUtil.getInt("id", json);
			treeCode = IJsonUtil.getString("tree_code", json);
			contents = IJsonUtil.getString("contents", json);
			status = IJsonUtil.getInt("status", json);
			handler = IJsonUtil.getInt("handler", json);
			handleInfo = IJsonUtil.getString("handle_info", json);
			// Unlike addTime, handle_time is not passed through parseAddTime, so a "/Date(...)/"
			// value stays in that raw form.
			handleTime = IJsonUtil.getString("handle_time", json);
			addTime = IJsonUtil.getString("add_time", json);

			JSONArray tree_pp_media = IJsonUtil
					.getJSONArray("tree_pp_media", json);
			// If tree_pp_media is absent, mediaList keeps its previous value, which is null on a
			// new object; an empty array yields an empty list.
			if (tree_pp_media != null) {
				List<PestMedia> list = new ArrayList<PestMedia>();
				for (int i = 0; i < tree_pp_media.length(); i++) {
					try {
						JSONObject object = tree_pp_media.getJSONObject(i);
						int tId = IJsonUtil.getInt("id", object);
						String original_path = IJsonUtil.getString("original_path", object);
						String thumb_path = IJsonUtil.getString("thumb_path", object);
						PestMedia media = new PestMedia();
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

			// The prefix is added with no empty or "null" check, so pic always begins with the
			// server base.
			pic = "http://203.0.113.10:8070/" + IJsonUtil.getString("pic", json);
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
				// Example: "/Date(1500000000000+0800)/" reaches this line as "1500000000000". If
				// the remainder is still not a number, the stack trace is printed and the stripped
				// text stays in addTime.
				long times = Long.parseLong(this.addTime);
				this.addTime = IDateFormatUtil.formatDate(IDateFormatUtil.yMdHmFormat, new Date(times));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
