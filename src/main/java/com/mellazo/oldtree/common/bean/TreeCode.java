/*
 * Immutable record of one tree code with its Chinese and Latin names, all fixed in the
 * constructor.
 */
package com.mellazo.oldtree.common.bean;

import java.io.Serializable;

/**
 * 树种代码：科、属或种的 9 位代码（科 KKK000000，属 KKKSSS000，种 KKKSSSNNN）、中文名与拉丁名，
 * 来自基础数据库的 tree_code 表。
 */
public class TreeCode implements Serializable {

	private static final long serialVersionUID = 6301726811404558417L;

	private String code;
	private String name;
	private String latinName;

	/**
	 * The level (family, genus or species) can only be told from the zero padding of code; nothing
	 * else in this class records it.
	 */
	public TreeCode(String code, String name, String latinName) {
		this.code = code;
		this.name = name;
		this.latinName = latinName;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getLatinName() {
		return latinName;
	}
}
