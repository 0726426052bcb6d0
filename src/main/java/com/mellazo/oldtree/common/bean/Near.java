/*
 * Holds tree statistics read from one JSON object. parse copies thirteen integer counters, several
 * of them from keys whose names differ from the field names. The TreeArea, TreeAreaXian and Tree
 * lists are not filled by parse. A null object leaves every field unchanged.
 */
package com.mellazo.oldtree.common.bean;

import com.framework.common.utils.IJsonUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class Near extends BaseParseBean implements Serializable {
	private static final long serialVersionUID = 2380262426295561134L;
	/**
	 * The getter returns null until setAreaList is called; the same holds for the two lists below
	 * and their setters.
	 */
	private List<TreeArea> areaList;
	private List<TreeAreaXian> areaXianList;
	private List<Tree> treeList;
	/**
	 * 古树总数
	 */
	private int oldTreeCount;
	/**
	 * 名木总数
	 */
	private int notableCount;
	/**
	 * 古树群总数
	 */
	private int oldTreeGroupCount;
	/**
	 * 纪念树总数
	 */
	private int memorialTreeCount;
	/**
	 * 友谊树总数
	 */
	private int friendshipTreeCount;
	/**
	 * 珍稀树种总数
	 */
	private int rarePreciousTreeCount;
	/**
	 * 古树名木总数
	 */
	private int oldNotableCount;
	/**
	 * 一级古树总数
	 */
	private int oldTreeClass1Count;
	/**
	 * 二级古树总数
	 */
	private int oldTreeClass2Count;
	/**
	 * 三级古树总数
	 */
	private int oldTreeClass3Count;

	/**
	 * 一级名木总数
	 */
	private int notableTreeClass1Count;
	/**
	 * 二级名木总数
	 */
	private int notableTreeClass2Count;
	/**
	 * 三级名木总数
	 */
	private int notableTreeClass3Count;

	public List<TreeArea> getAreaList() {
		return areaList;
	}

	public void setAreaList(List<TreeArea> areaList) {
		this.areaList = areaList;
	}

	public List<Tree> getTreeList() {
		return treeList;
	}

	public void setTreeList(List<Tree> treeList) {
		this.treeList = treeList;
	}

	public int getOldTreeCount() {
		return oldTreeCount;
	}

	public void setOldTreeCount(int oldTreeCount) {
		this.oldTreeCount = oldTreeCount;
	}

	public int getNotableCount() {
		return notableCount;
	}

	public void setNotableCount(int notableCount) {
		this.notableCount = notableCount;
	}

	public int getOldTreeGroupCount() {
		return oldTreeGroupCount;
	}

	public void setOldTreeGroupCount(int oldTreeGroupCount) {
		this.oldTreeGroupCount = oldTreeGroupCount;
	}

	public int getMemorialTreeCount() {
		return memorialTreeCount;
	}

	public void setMemorialTreeCount(int memorialTreeCount) {
		this.memorialTreeCount = memorialTreeCount;
	}

	public int getFriendshipTreeCount() {
		return friendshipTreeCount;
	}

	public void setFriendshipTreeCount(int friendshipTreeCount) {
		this.friendshipTreeCount = friendshipTreeCount;
	}

	public int getRarePreciousTreeCount() {
		return rarePreciousTreeCount;
	}

	public void setRarePreciousTreeCount(int rarePreciousTreeCount) {
		this.rarePreciousTreeCount = rarePreciousTreeCount;
	}

	public int getOldNotableCount() {
		return oldNotableCount;
	}

	public void setOldNotableCount(int oldNotableCount) {
		this.oldNotableCount = oldNotableCount;
	}

	public int getOldTreeClass1Count() {
		return oldTreeClass1Count;
	}

	public void setOldTreeClass1Count(int oldTreeClass1Count) {
		this.oldTreeClass1Count = oldTreeClass1Count;
	}

	public int getOldTreeClass2Count() {
		return oldTreeClass2Count;
	}

	public void setOldTreeClass2Count(int oldTreeClass2Count) {
		this.oldTreeClass2Count = oldTreeClass2Count;
	}

	public int getOldTreeClass3Count() {
		return oldTreeClass3Count;
	}

	public void setOldTreeClass3Count(int oldTreeClass3Count) {
		this.oldTreeClass3Count = oldTreeClass3Count;
	}

	public int getNotableTreeClass1Count() {
		return notableTreeClass1Count;
	}

	public void setNotableTreeClass1Count(int notableTreeClass1Count) {
		this.notableTreeClass1Count = notableTreeClass1Count;
	}

	public int getNotableTreeClass2Count() {
		return notableTreeClass2Count;
	}

	public void setNotableTreeClass2Count(int notableTreeClass2Count) {
		this.notableTreeClass2Count = notableTreeClass2Count;
	}

	public int getNotableTreeClass3Count() {
		return notableTreeClass3Count;
	}

	public void setNotableTreeClass3Count(int notableTreeClass3Count) {
		this.notableTreeClass3Count = notableTreeClass3Count;
	}

	public List<TreeAreaXian> getAreaXianList() {
		return areaXianList;
	}

	public void setAreaXianList(List<TreeAreaXian> areaXianList) {
		this.areaXianList = areaXianList;
	}

	/**
	 * Values are matched by JSON key, so renaming a field does not change which value it receives,
	 * but changing a key string does.
	 */
	@Override
	public void parse(JSONObject json) {
		if (json != null) {
			// The counters are stored as read, with nothing checking that they agree; for example,
			// oldTreeClass1Count plus the class 2 and class 3 counts is never compared with
			// oldTreeCount.
			oldTreeCount = IJsonUtil.getInt("oldTreeCount", json);
			// notableCount comes from "oldTreePCount", not from a key named after the field.
			notableCount = IJsonUtil.getInt("oldTreePCount", json);
			oldTreeGroupCount = IJsonUtil.getInt("oldTreeGroupCount", json);
			memorialTreeCount = IJsonUtil.getInt("memorialTreeCount", json);
			friendshipTreeCount = IJsonUtil.getInt("friendshipTreeCount", json);
			rarePreciousTreeCount = IJsonUtil.getInt("rarePreciousTreeCount", json);
			// oldNotableCount reads "oldTreeOPCount"; the keys containing "OP" further down feed
			// the notableTreeClass counters instead of the oldTreeClass ones.
			oldNotableCount = IJsonUtil.getInt("oldTreeOPCount", json);
			// The oldTreeClass counters read the keys without "OP": oldTreeOneCount,
			// oldTreeTwoCount and oldTreeThreeCount go to classes 1, 2 and 3.
			oldTreeClass1Count = IJsonUtil.getInt("oldTreeOneCount", json);
			oldTreeClass2Count = IJsonUtil.getInt("oldTreeTwoCount", json);
			oldTreeClass3Count = IJsonUtil.getInt("oldTreeThreeCount", json);
			// The One, Two and Three OP keys map in order to notableTreeClass1Count, 2 and 3; for
			// example, notableTreeClass2Count takes "oldTreeTwoOPCount".
			notableTreeClass1Count = IJsonUtil.getInt("oldTreeOneOPCount", json);
			notableTreeClass2Count = IJsonUtil.getInt("oldTreeTwoOPCount", json);
			notableTreeClass3Count = IJsonUtil.getInt("oldTreeThreeOPCount", json);
		}

	}

}
