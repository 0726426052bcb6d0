/*
 * Immutable pair of an area code and its name, set once in the constructor and only read
 * afterwards.
 */
package com.mellazo.oldtree.common.bean;

import java.io.Serializable;

/**
 * 行政区域：code 与名称，来自基础数据库的 area 表（code, name）。
 */
public class Area implements Serializable {

	private static final long serialVersionUID = -2467707183453245196L;

	private String code;
	private String name;

	public Area(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
