/*
 * Talks to a remote web service to load the home-page recommendation pagers and paged lists of
 * trees and tree groups. Each public method builds an HttpRequest tied to the caller's
 * ServiceListener and names the remote method. It adds any parameters, attaches a callback and
 * hands the request to submitRequest from BaseService. When the reply arrives, the callback reads
 * the "<Method>Result" string, parses it as JSON and checks "status": 1 sends a parsed list to
 * handleServiceSuccess, and any other value goes to handleServiceFailure. Each method tags both
 * outcomes with its own code (1000, 1001 or 1002), so a listener shared by several calls can tell
 * the replies apart.
 */
package com.mellazo.oldtree.logic.service.impl;

import com.framework.common.utils.IJsonUtil;
import com.framework.common.utils.ILog;
import com.framework.http.HttpRequest;
import com.framework.http.HttpRequestCallback;
import com.framework.http.HttpResponse;
import com.mellazo.oldtree.common.bean.HandpickPager;
import com.mellazo.oldtree.common.bean.Tree;
import com.mellazo.oldtree.common.bean.TreeGroup;
import com.mellazo.oldtree.common.listener.ServiceListener;
import com.mellazo.oldtree.logic.parser.JsonArrayParser;
import com.mellazo.oldtree.logic.service.HandpickService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HandpickServiceImpl extends BaseService implements HandpickService {
	
	/**
	 * Log tag for the raw response strings printed in every callback.
	 */
	private static final String TAG = HandpickServiceImpl.class.getSimpleName();

	@Override
	public void getListHomeRecommend(ServiceListener sl) {
		// Final so the anonymous callback can hand this same request back to handleServiceSuccess
		// or handleServiceFailure, which links the reply to the listener given here.
		final HttpRequest request = new HttpRequest(sl);
		String serviceUrl = "http://203.0.113.10:8070/webservice.asmx";
		request.setServiceUrl(serviceUrl);
		// The method name and the result key read in requestAfter go together:
		// "GetListHomeRecommend" is answered under "GetListHomeRecommendResult".
		request.setMethod("GetListHomeRecommend");
		request.setCallbackListener(new HttpRequestCallback() {
			@Override
			public void requestBefore() {
			}

			@Override
			public void requestAfter(HttpResponse response) {
				String result = response.getStringData("GetListHomeRecommendResult");
				ILog.e(TAG, "GetListHomeRecommend:"+result);
				JSONObject json = IJsonUtil.newJSONObject(result);
				int status = IJsonUtil.getInt("status", json);
				// Only a status of exactly 1 counts as success; every other value is reported as a
				// failure.
				if(status==1){
					List<HandpickPager> list = new ArrayList<HandpickPager>();
					JSONArray jsonAry = IJsonUtil.getJSONArray("HomeRecommend", json);
					// A reply without a "HomeRecommend" array still succeeds, but with an empty
					// list, so listeners must handle zero pagers.
					if(jsonAry!=null){
						for(int i=0;i<jsonAry.length();i++){
							JSONObject jsonObj = IJsonUtil.getJSONObject(i, jsonAry);
							HandpickPager handpickPager = new HandpickPager();
							handpickPager.parse(jsonObj);
							list.add(handpickPager);
						}
					}
					// Code 1000 marks this as the recommendation reply; the list holds one
					// HandpickPager per array element, in server order.
					handleServiceSuccess(request, 1000, null, list);
				}else{
					// The failure code is always -1 here; the body's own error details are not
					// passed on.
					handleServiceFailure(request, 1000, -1, null);
				}
			}
		});
		submitRequest(request);
	}

	@Override
	public void GetListTree(boolean isTj,int pageIndex,int pageSize, ServiceListener sl) {
		final HttpRequest request = new HttpRequest(sl);
		String serviceUrl = "http://203.0.113.10:8070/webservice.asmx";
		request.setServiceUrl(serviceUrl);
		request.setMethod("GetListTree");
		// Page index and size are passed through unchecked; range and base are left to the server.
		request.addRequestParam("pageIndex", pageIndex);
		request.addRequestParam("pageSize", pageSize);
		// With isTj true the equality filter is the JSON text {"is_tj":1}, so only records with
		// is_tj equal to 1 are asked for; with false an empty string is sent instead.
		request.addRequestParam("jsonEntityEqual", isTj ?"{\"is_tj\":1}":"");//{"is_tj":1}
		request.addRequestParam("jsonEntityLike", "");
		request.addRequestParam("jsonEntityBetweenStart", "");
		request.addRequestParam("jsonEntityBetweenEnd", "");
		// Results are requested newest first by tj_time.
		request.addRequestParam("orderBy", "tj_time desc");
		request.setCallbackListener(new HttpRequestCallback() {
			@Override
			public void requestBefore() {
			}

			@Override
			public void requestAfter(HttpResponse response) {
				String result = response.getStringData("GetListTreeResult");
				ILog.e(TAG, "GetListTreeResult:"+result);
				JSONObject json = IJsonUtil.newJSONObject(result);
				int status = IJsonUtil.getInt("status", json);
				if(status==1){
					JSONArray jsonAry = IJsonUtil.getJSONArray("trees", json);
					// Turning the "trees" array into Tree objects is left to JsonArrayParser,
					// which is shared with other services.
					List<Tree> list = JsonArrayParser.parseTreeList(jsonAry);
					// Code 1001 separates tree lists from tree-group lists, which use the same
					// parameters.
					handleServiceSuccess(request, 1001, null, list);
				}else{
					handleServiceFailure(request, 1001, -1, null);
				}
			}
		});
		submitRequest(request);
	}

	@Override
	public void GetListTreeGroup(boolean isTj,int pageIndex,int pageSize, ServiceListener sl) {
		final HttpRequest request = new HttpRequest(sl);
		String serviceUrl = "http://203.0.113.10:8070/webservice.asmx";
		request.setServiceUrl(serviceUrl);
		request.setMethod("GetListTreeGroup");
		request.addRequestParam("pageIndex", pageIndex);
		request.addRequestParam("pageSize", pageSize);
		// The filter, paging and ordering match GetListTree exactly. Only the remote method, the
		// result key, the "tree_groups" array, the parser and code 1002 differ.
		request.addRequestParam("jsonEntityEqual", isTj ?"{\"is_tj\":1}":"");//{"is_tj":1}
		request.addRequestParam("jsonEntityLike", "");
		request.addRequestParam("jsonEntityBetweenStart", "");
		request.addRequestParam("jsonEntityBetweenEnd", "");
		request.addRequestParam("orderBy", "tj_time desc");
		request.setCallbackListener(new HttpRequestCallback() {
			@Override
			public void requestBefore() {
			}

			@Override
			public void requestAfter(HttpResponse response) {
				String result = response.getStringData("GetListTreeGroupResult");
				ILog.e(TAG, "GetListTreeGroup:"+result);
				JSONObject json = IJsonUtil.newJSONObject(result);
				int status = IJsonUtil.getInt("status", json);
				if(status==1){
					JSONArray jsonAry = IJsonUtil.getJSONArray("tree_groups", json);
					List<TreeGroup> list = JsonArrayParser.parseTreeGroupList(jsonAry);
					handleServiceSuccess(request, 1002, null, list);
				}else{
					handleServiceFailure(request, 1002, -1, null);
				}
			}
		});
		submitRequest(request);
	}
}
