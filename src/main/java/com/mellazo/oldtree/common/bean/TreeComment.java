/*
 * Builds a comment on a tree from one JSON object. parse reads id, trims content and passes it
 * through IStringUtil.replaceString, and builds a new User from user_name and user_photo. It then
 * calls parseAddTime to turn addTime into text in yMdHmFormat. tid has a getter and setter, but
 * parse never sets it.
 */
package com.mellazo.oldtree.common.bean;

import com.framework.common.utils.IDateFormatUtil;
import com.framework.common.utils.IJsonUtil;
import com.framework.common.utils.IStringUtil;

import java.util.Date;

import org.json.JSONObject;

public class TreeComment extends BaseParseBean {

	private static final long serialVersionUID = -5915117802477256582L;
	
	private int id;
	private int tid;
	private String content;
	private String addTime;
	private User user;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getTid() {
		return tid;
	}
	public void setTid(int tid) {
		this.tid = tid;
	}
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	@Override
	public void parse(JSONObject json) {
		if(json != null) {
			id = IJsonUtil.getInt("id", json);
			content = IJsonUtil.getString("content", json).trim();
			addTime = IJsonUtil.getString("add_time", json);
			content = IStringUtil.replaceString(content);
			
			user = new User();
			user.setUserName(IJsonUtil.getString("user_name", json));
			// This bean reads the photo from "user_photo" and sets no real name, while the article
			// comment bean reads "photo" and "real_name".
			String photo = IJsonUtil.getString("user_photo", json);
			// The photo stays unset when it is empty or equal to the text "null".
			if(!IStringUtil.isNullOrEmpty(photo) && !"null".equals(photo)) {
				user.setPhoto("http://203.0.113.10:8070/" + photo);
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
				// A non-numeric remainder throws here; the exception is printed and addTime keeps
				// the stripped text.
				long times = Long.parseLong(this.addTime);
				this.addTime = IDateFormatUtil.formatDate(IDateFormatUtil.yMdHmFormat, new Date(times));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
