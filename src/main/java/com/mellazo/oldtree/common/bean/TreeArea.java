/*
 * Parses one entry of the nearby-area list into its code, name and tree count. The setters let
 * subclasses and callers fill the same fields without JSON.
 */
package com.mellazo.oldtree.common.bean;

import com.framework.common.utils.IJsonUtil;

import org.json.JSONObject;

/**
 * 周边接口返回的一个区域及其古树数量（areaList 中的一项）。
 */
public class TreeArea extends BaseParseBean {

	private static final long serialVersionUID = -2083766391525339395L;

	/** 区域代码：6 位为县（区），9 位为镇（街道） */
	private String code;
	private String name;
	private int treeCount;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTreeCount() {
		return treeCount;
	}

	public void setTreeCount(int treeCount) {
		this.treeCount = treeCount;
	}

	@Override
	public void parse(JSONObject json) {
		if (json != null) {
			code = IJsonUtil.getString("code", json);
			name = IJsonUtil.getString("name", json);
			// The count key is camel case ("treeCount"), unlike the snake case keys read by the
			// other beans.
			treeCount = IJsonUtil.getInt("treeCount", json);
		}
	}
}
