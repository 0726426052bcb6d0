/*
 * Parses one notification from JSON into its type, its text, and the type and id of the object it
 * refers to.
 */
package com.mellazo.oldtree.common.bean;

import com.framework.common.utils.IJsonUtil;

import org.json.JSONObject;

/**
 * 消息通知。noticeType：1 系统消息，2 点赞，3 评论；objectType：1 古树，2 古树群，3 文章，
 * objectId 为该对象的 id。
 */
public class MessageNotice extends BaseParseBean {

	private static final long serialVersionUID = -7402440387010290846L;

	private int noticeType;
	private String noticeContent;
	private int objectType;
	private int objectId;

	public int getNoticeType() {
		return noticeType;
	}

	public String getNoticeContent() {
		return noticeContent;
	}

	public int getObjectType() {
		return objectType;
	}

	public int getObjectId() {
		return objectId;
	}

	@Override
	public void parse(JSONObject json) {
		if (json != null) {
			// The codes are kept as raw ints. Readers compare noticeType and objectType with the
			// codes listed in the class comment, and use objectId to find the tree, group or
			// article.
			noticeType = IJsonUtil.getInt("notice_type", json);
			noticeContent = IJsonUtil.getString("notice_content", json);
			objectType = IJsonUtil.getInt("object_type", json);
			objectId = IJsonUtil.getInt("object_id", json);
		}
	}
}
