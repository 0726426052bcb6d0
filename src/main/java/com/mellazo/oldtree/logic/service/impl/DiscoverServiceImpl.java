/*
 * Implements the article feature over a web service: recommended articles, paged article and
 * comment lists, a single article, praise and its cancellation, posting comments and posting
 * articles with an optional image. Every method builds an HttpRequest around the caller's
 * listener, names a service method, adds parameters and submits through BaseService; the response
 * callback reads the string under "<Method>Result", parses it as JSON and compares "status" with
 * SUCCESS. Each method reports its own fixed action id, 2000 through 2007, so one listener can
 * tell the calls apart. Posting an article first runs uploadMediaQueue, which uploads a local
 * image through MyService before the AddArticle request is built.
 */
package com.mellazo.oldtree.logic.service.impl;

import com.framework.common.utils.IJsonUtil;
import com.framework.common.utils.ILog;
import com.framework.common.utils.IStringUtil;
import com.framework.http.HttpRequest;
import com.framework.http.HttpRequestCallback;
import com.framework.http.HttpResponse;
import com.mellazo.oldtree.common.bean.Article;
import com.mellazo.oldtree.common.bean.ArticleComment;
import com.mellazo.oldtree.common.bean.DiscoverPager;
import com.mellazo.oldtree.common.bean.EList;
import com.mellazo.oldtree.common.bean.LoginUser;
import com.mellazo.oldtree.common.listener.ServiceListener;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.logic.parser.JsonArrayParser;
import com.mellazo.oldtree.logic.service.DiscoverService;
import com.mellazo.oldtree.logic.service.MyService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscoverServiceImpl extends BaseService implements DiscoverService {
	
	/**
	 * Every raw response body is logged at error level under this tag, prefixed with the service
	 * method name.
	 */
	private static final String TAG = DiscoverServiceImpl.class.getSimpleName();

	@Override
	public void getListArticleRecommend(final ServiceListener serviceListener) {
		final HttpRequest request = new HttpRequest(serviceListener);
		request.setServiceUrl("http://203.0.113.10:8070/webservice.asmx");
		request.setMethod("GetListArticleRecommend");
		request.setCallbackListener(new HttpRequestCallback() {
			
			@Override
			public void requestBefore() {
				
			}
			
			@Override
			public void requestAfter(HttpResponse response) {
				String responseStr = response.getStringData("GetListArticleRecommendResult");
				ILog.e(TAG, "GetListArticleRecommend:"+responseStr);
				JSONObject json = IJsonUtil.newJSONObject(responseStr);
				int status = IJsonUtil.getInt("status", json);
				if(status==SUCCESS){
					// The list is created even when "ArticleRecommend" is absent, so the listener
					// gets an empty list rather than null.
					List<DiscoverPager> returnObj = new ArrayList<DiscoverPager>();
					JSONArray jsonAry = IJsonUtil.getJSONArray("ArticleRecommend", json);
					
					if(jsonAry!=null){
						for(int i=0;i<jsonAry.length();i++){
							JSONObject jsonObj = IJsonUtil.getJSONObject(i,jsonAry);
							DiscoverPager discoverPager = new DiscoverPager();
							// Each array element is parsed by DiscoverPager itself, and server
							// order is kept.
							discoverPager.parse(jsonObj);
							returnObj.add(discoverPager);
						}
					}
					// bandObj is null in every success call in this class; only the action id and
					// returnObj carry information.
					handleServiceSuccess(request, 2000, null, returnObj);
				}else{
					handleServiceFailure(request, 2000, FAILURE, null);
				}
			}
		});
		submitRequest(request);
	}

	@Override
	public void getListArticle(int pageIndex, int pageSize,String keyword, ServiceListener serviceListener) {
		final HttpRequest request = new HttpRequest(serviceListener);
		request.setServiceUrl("http://203.0.113.10:8070/webservice.asmx");
		request.setMethod("GetListArticle");
		request.addRequestParam("pageSize", pageSize);// 每页显示的数据的条数
		request.addRequestParam("pageIndex", pageIndex);
		// An empty or null keyword leaves the parameter out entirely instead of sending an empty
		// value.
		if(!IStringUtil.isNullOrEmpty(keyword)){
			request.addRequestParam("keyword", keyword);
		}
		LoginUser loginUser = OldTreeController.getInstance().getLoginUser();
		// The login key is optional here: without a login the list is still requested, just
		// without the key.
		if(loginUser.isLogin()){
			request.addRequestParam("key", loginUser.getKey());
		}
		request.setCallbackListener(new HttpRequestCallback() {
			@Override
			public void requestBefore() {

			}

			@Override
			public void requestAfter(HttpResponse response) {
				String responseStr = response.getStringData("GetListArticleResult");
				ILog.e(TAG, "GetListArticle:"+responseStr);
				JSONObject json = IJsonUtil.newJSONObject(responseStr);
				int status = IJsonUtil.getInt("status", json);
				if (status == SUCCESS) {
					JSONArray jsonAry = IJsonUtil.getJSONArray("articles", json);
					// The page is delivered as a plain List with no total count, unlike the
					// comment page below.
					List<Article> list = JsonArrayParser.parseArticleList(jsonAry);
					handleServiceSuccess(request, 2001, null, list);
				} else {
					handleServiceFailure(request, 2001, FAILURE, null);
				}
			}
		});
		submitRequest(request);
	}

	@Override
	public void addArticlePraise(int articleId, ServiceListener serviceListener) {
		final HttpRequest request = new HttpRequest(serviceListener);
		request.setServiceUrl("http://203.0.113.10:8070/webservice.asmx");
		request.setMethod("AddArticlePraise");
		
		LoginUser loginUser = OldTreeController.getInstance().getLoginUser();
		request.addRequestParam("article_id", articleId);
		// Unlike the list calls, the key is added here without an isLogin check.
		request.addRequestParam("key", loginUser.getKey());
		request.setCallbackListener(new HttpRequestCallback() {
			@Override
			public void requestBefore() {

			}

			@Override
			public void requestAfter(HttpResponse response) {
				String responseStr = response.getStringData("AddArticlePraiseResult");
				ILog.e(TAG, "AddArticlePraise:"+responseStr);
				JSONObject json = IJsonUtil.newJSONObject(responseStr);
				int status = IJsonUtil.getInt("status", json);
				// 状态码 10005 也按成功处理
				if (status == SUCCESS||status==10005) {
					handleServiceSuccess(request, 2002, null, null);
				} else {
					handleServiceFailure(request, 2002, FAILURE, null);
				}
			}
		});
		submitRequest(request);
	}

	@Override
	public void getArticleModel(int id, ServiceListener serviceListener) {
		final HttpRequest request = new HttpRequest(serviceListener);
		request.setServiceUrl("http://203.0.113.10:8070/webservice.asmx");
		request.setMethod("GetArticleModel");
		request.addRequestParam("id", id);
		LoginUser loginUser = OldTreeController.getInstance().getLoginUser();
		// Adds the key only for a logged-in user, as getListArticle does.
		if(loginUser.isLogin())request.addRequestParam("key",loginUser.getKey());
		request.setCallbackListener(new HttpRequestCallback() {
			@Override
			public void requestBefore() {

			}

			@Override
			public void requestAfter(HttpResponse response) {
				String responseStr = response.getStringData("GetArticleModelResult");
				ILog.e(TAG, "GetArticleModel:"+responseStr);
				JSONObject json = IJsonUtil.newJSONObject(responseStr);
				int status = IJsonUtil.getInt("status", json);
				if (status == SUCCESS) {
					// The article is read from the nested "article" object and parsed into a fresh
					// Article.
					JSONObject articleJson = IJsonUtil.getJSONObject("article", json);
					Article returnObj = new Article();
					
					returnObj.parse(articleJson);
					handleServiceSuccess(request, 2003, null, returnObj);
				} else {
					handleServiceFailure(request, 2003, FAILURE, null);
				}
			}
		});
		submitRequest(request);
	}

	@Override
	public void getArticleCommentPage(int articleId, int pageIndex, int pageSize, ServiceListener serviceListener) {
		final HttpRequest request = new HttpRequest(serviceListener);
		request.setServiceUrl("http://203.0.113.10:8070/webservice.asmx");
		request.setMethod("GetArticleCommentPage");
		request.addRequestParam("article_id", articleId);
		request.addRequestParam("pageSize", pageSize);
		request.addRequestParam("pageIndex", pageIndex);
		request.setCallbackListener(new HttpRequestCallback() {
			@Override
			public void requestBefore() {

			}

			@Override
			public void requestAfter(HttpResponse response) {
				
				String responseStr = response.getStringData("GetArticleCommentPageResult");
				ILog.e(TAG, "GetArticleCommentPage:"+responseStr);
				JSONObject json = IJsonUtil.newJSONObject(responseStr);
				int status = IJsonUtil.getInt("status", json);
				if (status == SUCCESS) {
					JSONArray jsonAry = IJsonUtil.getJSONArray("article_comments", json);
					List<ArticleComment> list = JsonArrayParser.parseArticleCommentList(jsonAry);
					// totalCount travels with the page inside EList; for example 45 comments with
					// pageSize 20 span three pages.
					int totalCount = IJsonUtil.getInt("totalCount", json);
					EList<ArticleComment> eList = new EList<ArticleComment>(list, totalCount);
					handleServiceSuccess(request, 2004, null, eList);
				} else {
					handleServiceFailure(request, 2004, FAILURE, null);
				}
			}
		});
		submitRequest(request);
	}

	@Override
	public void addArticle(final String title,final String content,final String imagePath,
			ServiceListener serviceListener) {
		// Created before any upload so that an upload failure can still be reported through this
		// request to the same listener under action id 2005.
		final HttpRequest request = new HttpRequest(serviceListener);
		// Holds at most one Media: the given image path as a local file still to upload.
		final List<Media> list = new ArrayList<Media>();
		if(!IStringUtil.isNullOrEmpty(imagePath)){
			Media media = new Media(imagePath);
			list.add(media);
		}
		// Starts at index 0; the callback runs once every Media has a server path, or right away
		// when the list is empty.
		uploadMediaQueue(list, 0, request, new UploadImageQueusCallback() {
			
			@Override
			public void callback() {
				request.setServiceUrl("http://203.0.113.10:8070/webservice.asmx");
				request.setMethod("AddArticle");
				
				LoginUser loginUser = OldTreeController.getInstance().getCacheManager().getLoginUser();
				
				JSONObject jsonStr = IJsonUtil.newJSONObject();
				IJsonUtil.put(jsonStr, "title", title);
				IJsonUtil.put(jsonStr, "content", content);
				// After upload, path holds the server path from uploadImage; with no image the
				// field is sent as an empty string rather than omitted.
				if(!list.isEmpty()){
					IJsonUtil.put(jsonStr, "img_url", list.get(0).path);
				}else{
					IJsonUtil.put(jsonStr, "img_url", "");
				}
				
				
				// The article goes as a single JSON string parameter, with the login key beside
				// it.
				request.addRequestParam("jsonStr", jsonStr.toString());
				request.addRequestParam("key", loginUser.getKey());
				request.setCallbackListener(new HttpRequestCallback() {
					@Override
					public void requestBefore() {

					}

					@Override
					public void requestAfter(HttpResponse response) {
						String responseStr = response.getStringData("AddArticleResult");
						ILog.e(TAG, "AddArticle:"+responseStr);
						JSONObject json = IJsonUtil.newJSONObject(responseStr);
						int status = IJsonUtil.getInt("status", json);
						if (status == SUCCESS) {
							handleServiceSuccess(request, 2005, null, null);
						} else {
							handleServiceFailure(request, 2005, FAILURE, null);
						}
					}
				});
				// Submitted only from inside the upload callback, so AddArticle is not sent before
				// the image upload finishes.
				submitRequest(request);
			}
		});
		
		
	}
	
	/**
	 * Signals that uploadMediaQueue has walked the whole list; it takes no arguments because
	 * results are written into the Media objects themselves.
	 */
	private interface UploadImageQueusCallback {
		public void callback();
	}
	
	/**
	 * Walks the list recursively from index i, one upload at a time; each step takes this item's
	 * position plus one as the next index and either recurses or fires the callback when that
	 * equals the size. Trace with one local image: i=0, the upload succeeds, index=1 equals size
	 * 1, and the callback runs.
	 */
	private void uploadMediaQueue(final List<Media> list, final int i, final HttpRequest request, final UploadImageQueusCallback callback) {
		if (list == null || list.isEmpty()) {
			callback.callback();
		}
		else {
			final Media media = list.get(i);
			final int size = list.size();

			// Entries with no localPath are skipped and keep whatever path they already hold.
			if (IStringUtil.isNullOrEmpty(media.localPath)) { // 说明是已上传过的
				int index = list.indexOf(media) + 1;
				if (index == size)
					callback.callback();
				else
					uploadMediaQueue(list, index, request, callback);
			}
			else {
				MyService myService = OldTreeController.getInstance().getServiceManager().getMyService();
				
				myService.uploadImage(new File(media.localPath), new ServiceListener() {

					@Override
					public void serviceSuccess(int actionId, Object bandObj, Object returnObj) {
						int index = list.indexOf(media) + 1;
						// The returned Media carries the server path and thumb, copied onto the
						// queued entry that the final callback reads.
						Media m = (Media) returnObj;
						media.path = m.path;
						media.thumb = m.thumb;
						if (index == size)
							callback.callback();
						else
							uploadMediaQueue(list, index, request, callback);
					}

					@Override
					public void serviceFailure(int actionId, int errorCode, Object returnObj) {
						// This branch does not run the callback, so AddArticle is not submitted
						// and the listener sees only this failure.
						handleServiceFailure(request, 2005, FAILURE, null);// 上传图片失败即发表文章失败
					}

					@Override
					public void serviceBefore(boolean needLoad,int actionId, Object bandObj) {
					}
				});
			}
		}
	}

	@Override
	public void cancelArticlePraise(int articleId, ServiceListener serviceListener) {
		final HttpRequest request = new HttpRequest(serviceListener);
		request.setServiceUrl("http://203.0.113.10:8070/webservice.asmx");
		request.setMethod("CancelArticlePraise");
		
		LoginUser loginUser = OldTreeController.getInstance().getLoginUser();
		request.addRequestParam("article_id", articleId);
		// The key is added without an isLogin check, as in addArticlePraise.
		request.addRequestParam("key", loginUser.getKey());
		request.setCallbackListener(new HttpRequestCallback() {
			@Override
			public void requestBefore() {

			}

			@Override
			public void requestAfter(HttpResponse response) {
				String responseStr = response.getStringData("CancelArticlePraiseResult");
				ILog.e(TAG, "CancelArticlePraise:"+responseStr);
				JSONObject json = IJsonUtil.newJSONObject(responseStr);
				int status = IJsonUtil.getInt("status", json);
				// Only status 1 counts as success here; the extra code that addArticlePraise
				// accepts does not apply to cancelling.
				if (status == SUCCESS) {
					handleServiceSuccess(request, 2006, null, null);
				} else {
					handleServiceFailure(request, 2006, FAILURE, null);
				}
			}
		});
		submitRequest(request);
	}

	@Override
	public void addArticleComment(int articleId, int parentId, String content, ServiceListener serviceListener) {
		final HttpRequest request = new HttpRequest(serviceListener);
		request.setServiceUrl("http://203.0.113.10:8070/webservice.asmx");
		request.setMethod("AddArticleComment");
		
		// Read from the cache manager; the user's id, real name and key all go into the request.
		LoginUser loginUser = OldTreeController.getInstance().getCacheManager().getLoginUser();
		
		JSONObject jsonStr = IJsonUtil.newJSONObject();
		IJsonUtil.put(jsonStr, "article_id", articleId);
		IJsonUtil.put(jsonStr, "parent_id", parentId);
		// Besides the caller's ids and text, the payload carries the user's id and name plus fixed
		// values: an empty user_ip, is_lock 0 and class_layer 1.
		IJsonUtil.put(jsonStr, "user_id", loginUser.getId());
		IJsonUtil.put(jsonStr, "user_name", loginUser.getRealName());
		IJsonUtil.put(jsonStr, "user_ip", "");
		IJsonUtil.put(jsonStr, "content", content);
		IJsonUtil.put(jsonStr, "is_lock", 0);
		IJsonUtil.put(jsonStr, "class_layer", 1);
		
		
		request.addRequestParam("jsonStr", jsonStr.toString());
		request.addRequestParam("key", loginUser.getKey());
		request.setCallbackListener(new HttpRequestCallback() {
			@Override
			public void requestBefore() {

			}

			@Override
			public void requestAfter(HttpResponse response) {
				String responseStr = response.getStringData("AddArticleCommentResult");
				ILog.e(TAG, "AddArticleComment:"+responseStr);
				JSONObject json = IJsonUtil.newJSONObject(responseStr);
				int status = IJsonUtil.getInt("status", json);
				if (status == SUCCESS) {
					// Success carries no return object, only action id 2007.
					handleServiceSuccess(request, 2007, null, null);
				} else {
					handleServiceFailure(request, 2007, FAILURE, null);
				}
			}
		});
		submitRequest(request);
	}

}
