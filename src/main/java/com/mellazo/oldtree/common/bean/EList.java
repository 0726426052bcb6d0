/*
 * Immutable holder for one page of items plus the total count on the server side.
 */
package com.mellazo.oldtree.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一页数据及服务器上的总条数（用于判断是否还有下一页）。
 */
public class EList<T> implements Serializable {

	private static final long serialVersionUID = 7504196409373412155L;

	private List<T> list;
	private int totalCount;

	public EList(List<T> list, int totalCount) {
		this.list = list;
		// This is the size of the whole result, not list.size(). For example, 10 items with
		// totalCount 25 leave 15 to load.
		this.totalCount = totalCount;
	}

	public List<T> getList() {
		return list;
	}

	public int getTotalCount() {
		return totalCount;
	}
}
