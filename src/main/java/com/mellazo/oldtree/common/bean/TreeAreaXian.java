/*
 * Extends TreeArea with the list of towns under this county; the list can be set here but not
 * read.
 */
package com.mellazo.oldtree.common.bean;

import java.util.List;

/**
 * 县（区）一级的区域及古树数量，带其下各镇；由 JsonArrayParser 从 areaList 中归纳而来。
 */
public class TreeAreaXian extends TreeArea {

	private static final long serialVersionUID = 8585587404470437035L;

	private List<TreeAreaZhen> areaZhenList;

	public void setAreaZhenList(List<TreeAreaZhen> areaZhenList) {
		this.areaZhenList = areaZhenList;
	}
}
