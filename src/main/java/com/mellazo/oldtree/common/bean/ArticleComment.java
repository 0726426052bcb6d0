/*
 * Builds an article comment from one JSON object. parse copies id, content and add_time and builds
 * a fresh User from user_name, real_name and photo. It then calls parseAddTime, which rewrites
 * addTime in place into formatted text. A null object changes nothing.
 */
package com.mellazo.oldtree.common.bean;

import com.framework.common.utils.IDateFormatUtil;
import com.framework.common.utils.IJsonUtil;
import com.framework.common.utils.IStringUtil;

import java.util.Date;

import org.json.JSONObject;

public class ArticleComment extends BaseParseBean {

	private static final long serialVersionUID = -1941733597783738339L;

	private int id;
	private String content;
	private String addTime;
	private User user;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	@Override
	public void parse(JSONObject json) {
		if (json != null) {
			id = IJsonUtil.getInt("id", json);
			content = IJsonUtil.getString("content", json);
			addTime = IJsonUtil.getString("add_time", json);
			
			user = new User();
			user.setUserName(IJsonUtil.getString("user_name", json));
			user.setRealName(IJsonUtil.getString("real_name", json));
			String photo = IJsonUtil.getString("photo", json);
			// Photo stays unset when the value is empty or the literal text "null"; otherwise it
			// gets the fixed server prefix.
			if(!IStringUtil.isNullOrEmpty(photo) && !"null".equals(photo)) {
				user.setPhoto("http://203.0.113.10:8070/" + photo);
			}
			parseAddTime();
		}
	}
	
	// Converts a "/Date(millis)/" value into a readable date string
	private void parseAddTime() {
		try {
			if (!IStringUtil.isNullOrEmpty(this.addTime)&&this.addTime.contains("Date(")) {
				// Example: "/Date(1500000000000+0800)/" loses "Date(", ")" and the slashes to
				// become "1500000000000+0800", then the trailing offset is cut to leave
				// "1500000000000". A leading minus, as in "-1000", has no digit before it and is
				// kept.
				this.addTime = this.addTime.replace("Date(", "")
						.replace(")", "").replaceAll("\\/", "").trim()
						.replaceAll("(?<=\\d)[+-]\\d{4}$", "");
				// If this parse fails, the stack trace is printed and addTime keeps the stripped
				// text, not the original value.
				long times = Long.parseLong(this.addTime);
				this.addTime = IDateFormatUtil.formatDate(IDateFormatUtil.yMdHmFormat, new Date(times));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
