/*
 * Turns JSON arrays from the service into lists of bean objects, and turns one JSON object into a
 * Near result with an area hierarchy. Every list method follows the same pattern. A null array
 * gives an empty list; otherwise each element is fetched by index through IJsonUtil, passed to a
 * new bean's parse method and appended, so the output matches the input in order and size.
 * parseNearTreeList reuses parseTreeAreaList, filters trees by type, then groups the area entries
 * into two levels by code length and prefix.
 */
package com.mellazo.oldtree.logic.parser;

import com.framework.common.utils.IJsonUtil;
import com.framework.common.utils.IStringUtil;
import com.mellazo.oldtree.common.bean.Article;
import com.mellazo.oldtree.common.bean.ArticleComment;
import com.mellazo.oldtree.common.bean.ManageLog;
import com.mellazo.oldtree.common.bean.MessageNotice;
import com.mellazo.oldtree.common.bean.Near;
import com.mellazo.oldtree.common.bean.Pest;
import com.mellazo.oldtree.common.bean.Tree;
import com.mellazo.oldtree.common.bean.TreeArea;
import com.mellazo.oldtree.common.bean.TreeAreaXian;
import com.mellazo.oldtree.common.bean.TreeAreaZhen;
import com.mellazo.oldtree.common.bean.TreeComment;
import com.mellazo.oldtree.common.bean.TreeGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonArrayParser {
	
	/**
	 * 解析古树列表
	 * @param jsonAry
	 * @return
	 */
	public static List<Tree> parseTreeList(JSONArray jsonAry){
		// The returned list is never null, because a null array leaves it empty, so callers can
		// iterate it without a check.
		List<Tree> list = new ArrayList<Tree>();
		if (jsonAry!=null) {
			for (int i = 0; i < jsonAry.length(); i++) {
				JSONObject json = IJsonUtil.getJSONObject(i, jsonAry);
				Tree tree= new Tree();
				tree.parse(json);
				list.add(tree);
			}
		}
		return list;
	}
	
	/**
	 * 解析古树群列表
	 * @param jsonAry
	 * @return
	 */
	public static List<TreeGroup> parseTreeGroupList(JSONArray jsonAry){
		List<TreeGroup> list = new ArrayList<TreeGroup>();
		if (jsonAry!=null) {
			for (int i = 0; i < jsonAry.length(); i++) {
				JSONObject json = IJsonUtil.getJSONObject(i, jsonAry);
				TreeGroup treeGroup= new TreeGroup();
				treeGroup.parse(json);
				list.add(treeGroup);
			}
		}
		return list;
	}

	/**
	 * 解析公众号
	 * @param jsonAry
	 * @return
	 */
	public static List<Article> parseArticleList(JSONArray jsonAry){
		List<Article> list = new ArrayList<Article>();
		if (jsonAry!=null) {
			for (int i = 0; i < jsonAry.length(); i++) {
				JSONObject json = IJsonUtil.getJSONObject(i, jsonAry);
				Article article = new Article();
				article.parse(json);
				list.add(article);
			}
		}
		return list;
	}
	
	/**
	 * 公众号评论列表
	 * @param jsonAry
	 * @return
	 */
	public static List<ArticleComment> parseArticleCommentList(JSONArray jsonAry){
		List<ArticleComment> list = new ArrayList<ArticleComment>();
		if (jsonAry!=null) {
			for (int i = 0; i < jsonAry.length(); i++) {
				JSONObject json = IJsonUtil.getJSONObject(i, jsonAry);
				ArticleComment articleComment = new ArticleComment();
				articleComment.parse(json);
				list.add(articleComment);
			}
		}
		return list;
	}
	
	/**
	 * 解析我的古树列表
	 * @param jsonAry
	 * @return
	 */
	public static List<Tree> parseFavoriteList(JSONArray jsonAry){
		List<Tree> list = new ArrayList<Tree>();
		if (jsonAry!=null) {
			for (int i = 0; i < jsonAry.length(); i++) {
				JSONObject json = IJsonUtil.getJSONObject(i, jsonAry);
				Tree tree= new Tree();
				tree.parse(json);
				// When the "guard" field is present and non-empty, it replaces the Chinese name
				// set by tree.parse; a missing or empty value keeps the parsed name. A
				// JSONException here is only printed, and the tree is still added.
				try {
					if (json.has("guard")) {
						String guard = json.getString("guard");
						if (!IStringUtil.isNullOrEmpty(guard)) {
							tree.setChineseName(guard);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				list.add(tree);
			}
		}
		return list;
	}

	/**
	 * 解析病虫害列表
	 * @param jsonAry
	 * @return
	 */
	public static List<Pest> parsePestList(JSONArray jsonAry){
		List<Pest> list = new ArrayList<Pest>();
		if (jsonAry!=null) {
			for (int i = 0; i < jsonAry.length(); i++) {
				JSONObject json = IJsonUtil.getJSONObject(i, jsonAry);
				Pest pest = new Pest();
				pest.parse(json);
				list.add(pest);
			}
		}
		return list;
	}
	
	/**
	 * 解析养护日志列表
	 * @param jsonAry
	 * @return
	 */
	public static List<ManageLog> parseManageLogList(JSONArray jsonAry){
		List<ManageLog> list = new ArrayList<ManageLog>();
		if (jsonAry!=null) {
			for (int i = 0; i < jsonAry.length(); i++) {
				JSONObject json = IJsonUtil.getJSONObject(i, jsonAry);
				ManageLog manageLog = new ManageLog();
				manageLog.parse(json);
				list.add(manageLog);
			}
		}
		return list;
	}
	
	/**
	 * 解析古树评论列表
	 * @param jsonAry
	 * @return
	 */
	public static List<TreeComment> parseTreeCommentList(JSONArray jsonAry){
		List<TreeComment> list = new ArrayList<TreeComment>();
		if (jsonAry!=null) {
			for (int i = 0; i < jsonAry.length(); i++) {
				JSONObject json = IJsonUtil.getJSONObject(i, jsonAry);
				TreeComment treeComment = new TreeComment();
				treeComment.parse(json);
				list.add(treeComment);
			}
		}
		return list;
	}
	
	
	/**
	 * 解析区域古树数量列表
	 * @param jsonAry
	 * @return
	 */
	public static List<TreeArea> parseTreeAreaList(JSONArray jsonAry){
		List<TreeArea> list = new ArrayList<TreeArea>();
		if (jsonAry!=null) {
			for (int i = 0; i < jsonAry.length(); i++) {
				JSONObject json = IJsonUtil.getJSONObject(i, jsonAry);
				TreeArea treeArea = new TreeArea();
				treeArea.parse(json);
				list.add(treeArea);
			}
		}
		return list;
	}
	
	/**
	 * 解析周边古树
	 * @param json
	 * @return
	 */
	public static Near parseNearTreeList(JSONObject json){
		Near near = new Near();
		// The area list is parsed first because the grouping steps below walk it. A null array
		// from IJsonUtil gives an empty area list, and the grouping then produces no entries.
		JSONArray areaJsonAry = IJsonUtil.getJSONArray("areaList", json);
		List<TreeArea> arealist = parseTreeAreaList(areaJsonAry);
		near.setAreaList(arealist);
		JSONArray treeJsonAry =  IJsonUtil.getJSONArray("treeList", json);
		// The tree list is attached to near before it is filled, so the trees added in the loop
		// show up through near. When the array is null or empty, this method never calls
		// setTreeList.
		if (treeJsonAry!=null && treeJsonAry.length()>0) {
			List<Tree> treeList = new ArrayList<Tree>();
			List<Tree> tolRedFlagList = new ArrayList<Tree>();
			near.setTreeList(treeList);
			for (int i = 0; i < treeJsonAry.length(); i++) {
				JSONObject jsonObj = IJsonUtil.getJSONObject(i, treeJsonAry);
				int treeType = IJsonUtil.getInt("tree_type", jsonObj);
				// Only tree_type 0, 1, 2 or 3 is kept and any other value skips the element, so
				// treeList can be shorter than the array.
				if (treeType == 0 || treeType == 1 || treeType == 2 || treeType == 3) {
					Tree tree = new Tree();
					tree.parse(jsonObj);
					treeList.add(tree);
				}
			}
		}
		// near.parse reads the same JSON object after the area list and tree list have already
		// been set on near.
		near.parse(json);
		
		//取出 县 list
		List<TreeAreaXian> xianList = new ArrayList<TreeAreaXian>();
		for(TreeArea treeArea : arealist){
			String code = treeArea.getCode();
			int length = code.length();
			// A TreeAreaXian entry comes from a 6-character code that does not end in "00". For
			// example "123456" is kept, while "123400" and every 9-character code are skipped. The
			// entry's name and tree count are copied from the area.
			if(length == 6){
				if(!code.endsWith("00")){
					TreeAreaXian treeAreaXian = new TreeAreaXian();
					treeAreaXian.setCode(code);
					treeAreaXian.setName(treeArea.getName());
					treeAreaXian.setTreeCount(treeArea.getTreeCount());
					xianList.add(treeAreaXian);
				}
			}
		}
		for(TreeAreaXian xian : xianList){
			String code = xian.getCode();
			List<TreeAreaZhen> zhenList = new ArrayList<TreeAreaZhen>();
			// Each TreeAreaXian gets every 9-character code that starts with its own 6-character
			// code, so "123456001" goes under "123456". The whole area list is scanned once per
			// entry, and an entry with no matches gets an empty list rather than null.
			for(TreeArea treeArea : arealist){
				if(treeArea.getCode().length() == 9){
					if(treeArea.getCode().startsWith(code)){
						TreeAreaZhen treeAreaZhen = new TreeAreaZhen();
						treeAreaZhen.setCode(treeArea.getCode());
						treeAreaZhen.setName(treeArea.getName());
						treeAreaZhen.setTreeCount(treeArea.getTreeCount());
						zhenList.add(treeAreaZhen);
					}
				}
			}
			xian.setAreaZhenList(zhenList);
		}
		near.setAreaXianList(xianList);
		return near;
	}
	
	
	/**
	 * 解析消息通知列表
	 * @param jsonAry
	 * @return
	 */
	public static List<MessageNotice> parseNoticesList(JSONArray jsonAry){
		List<MessageNotice> list = new ArrayList<MessageNotice>();
		if (jsonAry!=null) {
			for (int i = 0; i < jsonAry.length(); i++) {
				JSONObject json = IJsonUtil.getJSONObject(i, jsonAry);
				MessageNotice messageNotice= new MessageNotice();
				messageNotice.parse(json);
				list.add(messageNotice);
			}
		}
		return list;
	}
	
}
