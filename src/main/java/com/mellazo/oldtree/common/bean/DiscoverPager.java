/*
 * Parses one carousel entry of the discover page into the linked article's id, its title and an
 * image URL made absolute.
 */
package com.mellazo.oldtree.common.bean;

import com.framework.common.utils.IJsonUtil;
import com.framework.common.utils.IStringUtil;

import org.json.JSONObject;

/**
 * 发现页轮播（精彩推荐）中的一篇文章：文章 id、标题和图片。
 */
public class DiscoverPager extends BaseParseBean {

	private static final long serialVersionUID = -1273617355306542470L;

	private int articleId;
	private String articleTitle;
	private String imgUrl;

	public int getArticleId() {
		return articleId;
	}

	public String getArticleTitle() {
		return articleTitle;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	@Override
	public void parse(JSONObject json) {
		if (json != null) {
			articleId = IJsonUtil.getInt("article_id", json);
			articleTitle = IJsonUtil.getString("article_title", json);
			imgUrl = IJsonUtil.getString("img_url", json);
			// 相对路径补全服务器地址
			if (!IStringUtil.isNullOrEmpty(imgUrl) && !imgUrl.startsWith("http")) {
				// A path without an "http" prefix gets the server base address in front of it. An
				// empty path stays empty.
				imgUrl = "http://203.0.113.10:8070/" + imgUrl;
			}
		}
	}
}
