package com.mellazo.oldtree.common.bean;

/**
 * 镇（街道）一级的区域及古树数量；由 JsonArrayParser 从 areaList 中归纳而来。
 */
public class TreeAreaZhen extends TreeArea {

	private static final long serialVersionUID = -5305941373394262208L;

}
