/*
 * Wraps six web-service calls: load one tree or one tree group by id, record a click, add or
 * remove a praise, and page through comments. Each method builds an HttpRequest for the caller's
 * ServiceListener, sets the remote method and parameters, attaches a callback and submits it
 * through BaseService. The callback parses the "<Method>Result" JSON and reports status 1 as
 * success and anything else as failure, with the fixed error code -1. Each method has its own
 * result code from 4000 to 4005. Calls that need identity attach the logged-in user's key.
 * getTreeModel also stores the parsed tree through the tree DAO before reporting success.
 */
package com.mellazo.oldtree.logic.service.impl;

import com.framework.common.utils.IJsonUtil;
import com.framework.common.utils.ILog;
import com.framework.http.HttpRequest;
import com.framework.http.HttpRequestCallback;
import com.framework.http.HttpResponse;
import com.mellazo.oldtree.common.bean.EList;
import com.mellazo.oldtree.common.bean.LoginUser;
import com.mellazo.oldtree.common.bean.Tree;
import com.mellazo.oldtree.common.bean.TreeComment;
import com.mellazo.oldtree.common.bean.TreeGroup;
import com.mellazo.oldtree.common.listener.ServiceListener;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.logic.parser.JsonArrayParser;
import com.mellazo.oldtree.logic.service.TreeService;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TreeServiceImpl extends BaseService implements TreeService {
	private static final String TAG = TreeServiceImpl.class.getSimpleName();
	
	@Override
	public void getTreeModel(int id, ServiceListener sl) {
		final HttpRequest request = new HttpRequest(sl);
		// The login user is read from the controller's cache manager before the request is built;
		// its key is attached below.
		LoginUser loginUser = OldTreeController.getInstance().getCacheManager().getLoginUser();
		String serviceUrl = "http://203.0.113.10:8070/webservice.asmx";
		request.setServiceUrl(serviceUrl);
		request.setMethod("GetTreeModel");
		request.addRequestParam("id", id);
		
		String key = loginUser.getKey();
		// The flag is always true here, while getTreeGroupModel passes the login state; the key is
		// taken from loginUser either way.
		request.addRequestParam(true,"key", key);
		
		request.setCallbackListener(new HttpRequestCallback() {
			@Override
			public void requestBefore() {
			}

			@Override
			public void requestAfter(HttpResponse response) {
				String result = response.getStringData("GetTreeModelResult");
				ILog.e(TAG, "GetTreeModel:"+result);
				JSONObject json = IJsonUtil.newJSONObject(result);
				int status = IJsonUtil.getInt("status", json);
				if(status==1){
					// The tree sits under "tree" in the reply and is filled in by its own parse
					// method.
					JSONObject treeJson = IJsonUtil.getJSONObject("tree", json);
					Tree tree = new Tree();
					tree.parse(treeJson);
					// 数据保存到本地
					getController().getDaoManager().getTreeDao().insertTree(tree);
					
					// Success is reported only after insertTree has returned, so the listener
					// hears about the tree after the local write.
					handleServiceSuccess(request, 4000, null, tree);
				}else{
					handleServiceFailure(request, 4000, -1, null);
				}
			}
		});
		submitRequest(request);

	}

	@Override
	public void getTreeGroupModel(int id, ServiceListener sl) {
		final HttpRequest request = new HttpRequest(sl);
		LoginUser loginUser = OldTreeController.getInstance().getCacheManager().getLoginUser();
		String serviceUrl = "http://203.0.113.10:8070/webservice.asmx";
		request.setServiceUrl(serviceUrl);
		request.setMethod("GetTreeGroupModel");
		request.addRequestParam("id", id);
		// Here the key's flag follows loginUser.isLogin(), so a logged-out user sends a different
		// flag than in getTreeModel.
		request.addRequestParam(loginUser.isLogin(), "key", loginUser.getKey());
		request.setCallbackListener(new HttpRequestCallback() {
			@Override
			public void requestBefore() {
			}

			@Override
			public void requestAfter(HttpResponse response) {
				String result = response.getStringData("GetTreeGroupModelResult");
				ILog.e(TAG, "GetTreeGroupModel:"+result);
				JSONObject json = IJsonUtil.newJSONObject(result);
				int status = IJsonUtil.getInt("status", json);
				if(status==1){
					JSONObject treeJson = IJsonUtil.getJSONObject("tree_group", json);
					TreeGroup treeGroup = new TreeGroup();
					treeGroup.parse(treeJson);
					// Tree groups are passed to the listener without being stored locally, unlike
					// single trees in getTreeModel.
					handleServiceSuccess(request, 4001, null, treeGroup);
				}else{
					handleServiceFailure(request, 4001, -1, null);
				}
			}
		});
		submitRequest(request);
	}

	@Override
	public void addClick(int objectId,int objectType, ServiceListener sl) {
		final HttpRequest request = new HttpRequest(sl);
		String serviceUrl = "http://203.0.113.10:8070/webservice.asmx";
		request.setServiceUrl(serviceUrl);
		request.setMethod("AddClick");
		// The click is recorded by object id and type alone; no user key is sent.
		request.addRequestParam("object_id", objectId);
		request.addRequestParam("object_type", objectType);
		request.setCallbackListener(new HttpRequestCallback() {
			@Override
			public void requestBefore() {
			}

			@Override
			public void requestAfter(HttpResponse response) {
				String result = response.getStringData("AddClickResult");
				ILog.e(TAG, "AddClick:"+result);
				JSONObject json = IJsonUtil.newJSONObject(result);
				int status = IJsonUtil.getInt("status", json);
				if(status==1){
					// A successful click carries no payload; code 4002 is the only signal.
					handleServiceSuccess(request, 4002, null, null);
				}else{
					handleServiceFailure(request, 4002, -1, null);
				}
			}
		});
		submitRequest(request);
	}

	@Override
	public void addPraise(int objectId, int objectType, ServiceListener sl) {
		final HttpRequest request = new HttpRequest(sl);
		String serviceUrl = "http://203.0.113.10:8070/webservice.asmx";
		request.setServiceUrl(serviceUrl);
		request.setMethod("Praise");
		// The user comes from BaseService's getLoginUser here, rather than from the controller's
		// cache manager used by the model lookups.
		LoginUser loginUser = getLoginUser();
		request.addRequestParam("object_id", objectId);
		request.addRequestParam("object_type", objectType);
		// "Add" registers the praise; deletePraise calls the same remote method with the other
		// action value.
		request.addRequestParam("action", "Add");// 为空时是取消点赞
		request.addRequestParam("key", loginUser.getKey());
		request.setCallbackListener(new HttpRequestCallback() {
			@Override
			public void requestBefore() {
			}

			@Override
			public void requestAfter(HttpResponse response) {
				String result = response.getStringData("PraiseResult");
				ILog.e(TAG, "Praise:"+result);
				JSONObject json = IJsonUtil.newJSONObject(result);
				int status = IJsonUtil.getInt("status", json);
				if(status==1){
					// Code 4003 marks an added praise; removal reuses the same "PraiseResult" key,
					// so the code is what tells the two apart.
					handleServiceSuccess(request, 4003, null, null);
				}else{
					handleServiceFailure(request, 4003, -1, null);
				}
			}
		});
		submitRequest(request);
	}

	@Override
	public void deletePraise(int objectId, int objectType, ServiceListener sl) {
		final HttpRequest request = new HttpRequest(sl);
		String serviceUrl = "http://203.0.113.10:8070/webservice.asmx";
		request.setServiceUrl(serviceUrl);
		// Same remote method as addPraise; only the action value and the result code differ.
		request.setMethod("Praise");
		LoginUser loginUser = getLoginUser();
		request.addRequestParam("object_id", objectId);
		request.addRequestParam("object_type", objectType);
		request.addRequestParam("action", "");// 为空时是取消点赞
		request.addRequestParam("key", loginUser.getKey());
		request.setCallbackListener(new HttpRequestCallback() {
			@Override
			public void requestBefore() {
			}

			@Override
			public void requestAfter(HttpResponse response) {
				String result = response.getStringData("PraiseResult");
				ILog.e(TAG, "Praise:"+result);
				JSONObject json = IJsonUtil.newJSONObject(result);
				int status = IJsonUtil.getInt("status", json);
				if(status==1){
					// Code 4004 marks a removed praise and carries no payload.
					handleServiceSuccess(request, 4004, null, null);
				}else{
					handleServiceFailure(request, 4004, -1, null);
				}
			}
		});
		submitRequest(request);
	}

	@Override
	public void getListComment(int objectId, int objectType, int pageIndex, int pageSize, ServiceListener sl) {
		final HttpRequest request = new HttpRequest(sl);
		String serviceUrl = "http://203.0.113.10:8070/webservice.asmx";
		request.setServiceUrl(serviceUrl);
		request.setMethod("GetListComment");
		// Paging values come before the object id and type; the comments asked for belong to the
		// given object.
		request.addRequestParam("pageIndex", pageIndex);
		request.addRequestParam("pageSize", pageSize);
		request.addRequestParam("object_id", objectId);
		request.addRequestParam("object_type", objectType);
		request.setCallbackListener(new HttpRequestCallback() {
			@Override
			public void requestBefore() {
			}

			@Override
			public void requestAfter(HttpResponse response) {
				String result = response.getStringData("GetListCommentResult");
				ILog.e(TAG, "GetListComment:"+result);
				JSONObject json = IJsonUtil.newJSONObject(result);
				int status = IJsonUtil.getInt("status", json);
				if(status==1){
					JSONArray jsonAry = IJsonUtil.getJSONArray("comments", json);
					List<TreeComment> treeCommentList =JsonArrayParser.parseTreeCommentList(jsonAry);
					// The total is read next to the page of comments, so EList carries the overall
					// count needed for paging beyond the current page.
					int totalCount = IJsonUtil.getInt("totalCount", json);
					EList<TreeComment> list = new EList<TreeComment>(treeCommentList,totalCount);
					// Code 4005 delivers the comment page together with its total count.
					handleServiceSuccess(request, 4005, null, list);
				}else{
					handleServiceFailure(request, 4005, -1, null);
				}
			}
		});
		submitRequest(request);
		
	}

}
