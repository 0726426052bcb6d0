/*
 * Parses one carousel image of the handpick page and keeps only its URL.
 */
package com.mellazo.oldtree.common.bean;

import com.framework.common.utils.IJsonUtil;
import com.framework.common.utils.IStringUtil;

import org.json.JSONObject;

/**
 * 精选页（首页首荐）轮播的一张图片。
 */
public class HandpickPager extends BaseParseBean {

	private static final long serialVersionUID = 3365021779860938120L;

	private String imgUrl;

	public String getImgUrl() {
		return imgUrl;
	}

	@Override
	public void parse(JSONObject json) {
		if (json != null) {
			imgUrl = IJsonUtil.getString("img_url", json);
			// 相对路径补全服务器地址
			if (!IStringUtil.isNullOrEmpty(imgUrl) && !imgUrl.startsWith("http")) {
				// A relative img_url gets the server base address in front of it, and one starting
				// with "http" is kept.
				imgUrl = "http://203.0.113.10:8070/" + imgUrl;
			}
		}
	}
}
