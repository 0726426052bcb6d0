/*
 * Parses one article from server JSON into plain fields, plus a User built from the flat author
 * keys. parse fills everything in one pass, and the few setters let callers change the id, title,
 * image, praise count and praise flag afterwards.
 */
package com.mellazo.oldtree.common.bean;

import com.framework.common.utils.IJsonUtil;
import com.framework.common.utils.IStringUtil;

import org.json.JSONObject;

/**
 * 发现（公众号）文章，带作者；作者和 ArticleComment 一样由平铺的 user_name、real_name、photo
 * 组成。
 */
public class Article extends BaseParseBean {

	private static final long serialVersionUID = 5872960130915823196L;

	private int id;
	private String title;
	private String content;
	private String imgUrl;
	private String addTime;
	/** 点赞数 */
	private int praise;
	/** 评论数 */
	private int comments;
	/** 当前用户是否已点赞 */
	private boolean isPraise;
	/** 当前用户是否已评论 */
	private boolean isComment;
	private User user;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getAddTime() {
		return addTime;
	}

	public int getPraise() {
		return praise;
	}

	/**
	 * Sets the praise count; setPraise(boolean) sets the isPraise flag.
	 */
	public void setPraise(int praise) {
		this.praise = praise;
	}

	public int getComments() {
		return comments;
	}

	public boolean isPraise() {
		return isPraise;
	}

	public void setPraise(boolean isPraise) {
		this.isPraise = isPraise;
	}

	public boolean isComment() {
		return isComment;
	}

	public User getUser() {
		return user;
	}

	@Override
	public void parse(JSONObject json) {
		if (json != null) {
			id = IJsonUtil.getInt("id", json);
			title = IJsonUtil.getString("title", json);
			content = IJsonUtil.getString("content", json);
			addTime = IJsonUtil.getString("add_time", json);
			praise = IJsonUtil.getInt("praise", json);
			comments = IJsonUtil.getInt("comments", json);
			// Flags arrive as integers, and only 1 counts as true, so 0 or any other value gives
			// false.
			isPraise = IJsonUtil.getInt("is_praise", json) == 1;
			isComment = IJsonUtil.getInt("is_comment", json) == 1;
			// 相对路径补全服务器地址
			String url = IJsonUtil.getString("img_url", json);
			// A relative path such as "upload/a.jpg" gets the server base address put in front of
			// it. A value starting with "http" is kept, and an empty value is stored as it is.
			if (!IStringUtil.isNullOrEmpty(url) && !url.startsWith("http")) {
				url = "http://203.0.113.10:8070/" + url;
			}
			imgUrl = url;

			// A new User is made on every parse, even when the JSON has no author keys, so getUser
			// is non-null after any non-null parse.
			user = new User();
			user.setUserName(IJsonUtil.getString("user_name", json));
			user.setRealName(IJsonUtil.getString("real_name", json));
			// "null" 文本视为没有头像
			String photo = IJsonUtil.getString("photo", json);
			// When photo is empty or the text "null", setPhoto is not called and the User keeps
			// its starting value.
			if (!IStringUtil.isNullOrEmpty(photo) && !"null".equals(photo)) {
				if (!photo.startsWith("http")) {
					photo = "http://203.0.113.10:8070/" + photo;
				}
				user.setPhoto(photo);
			}
		}
	}
}
