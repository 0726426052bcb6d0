/*
 * Implements the app's calls to a SOAP-style web service: each public method builds an HttpRequest
 * with a method name and parameters, attaches a callback, and hands it to the BaseService submit
 * helpers. Each callback reads the string result under "<Method>Result", parses it as JSON, and
 * reports to the caller's ServiceListener through handleServiceSuccess or handleServiceFailure
 * with a fixed action type per operation. Calls that need a session take the "key" from the
 * LoginUser held by the controller's cache manager, which login() fills in. Saving a tree, tree
 * group, pest report or manage log first uploads each local media file in turn, one UploadImage
 * request after another, and only then sends the record that refers to the uploaded paths. The
 * base database download writes a file into the cache directory, imports it and then records the
 * new version code.
 */
package com.mellazo.oldtree.logic.service.impl;

import com.framework.common.utils.IFileUtil;
import com.framework.common.utils.IJsonUtil;
import com.framework.common.utils.ILog;
import com.framework.common.utils.IStringUtil;
import com.framework.common.utils.IToastUtil;
import com.framework.http.HttpRequest;
import com.framework.http.HttpRequestCallback;
import com.framework.http.HttpResponse;
import com.mellazo.oldtree.common.bean.BaseDbInfo;
import com.mellazo.oldtree.common.bean.LoginUser;
import com.mellazo.oldtree.common.bean.ManageLog;
import com.mellazo.oldtree.common.bean.ManageLogMedia;
import com.mellazo.oldtree.common.bean.MessageNotice;
import com.mellazo.oldtree.common.bean.Pest;
import com.mellazo.oldtree.common.bean.PestMedia;
import com.mellazo.oldtree.common.bean.Tree;
import com.mellazo.oldtree.common.bean.TreeGroup;
import com.mellazo.oldtree.common.bean.TreeMedia;
import com.mellazo.oldtree.common.bean.Version;
import com.mellazo.oldtree.common.listener.ServiceListener;
import com.mellazo.oldtree.common.utils.Base64Util;
import com.mellazo.oldtree.common.utils.MapBuilder;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.logic.db.OldTreeDbHelper;
import com.mellazo.oldtree.logic.manager.CacheManager;
import com.mellazo.oldtree.logic.manager.SharedPreferencesManager;
import com.mellazo.oldtree.logic.parser.JsonArrayParser;
import com.mellazo.oldtree.logic.service.MyService;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every operation follows the same shape (configure the request, set the callback, submit), so
 * adding an operation means copying that shape with a new method name, result key and action type.
 */
public class MyServiceImpl extends BaseService implements MyService {

	/**
	 * Log tag; the response logs below use the error level, so they show under default log
	 * filters.
	 */
	private static final String TAG = MyServiceImpl.class.getSimpleName();

	/**
	 * Authenticates a user and, on status 1, keeps the returned user as the session for all the
	 * later calls that send a "key".
	 */
	@Override
	public void login(final String username, final String password, ServiceListener serviceListener) {
		final HttpRequest request = new HttpRequest(serviceListener);
		request.setServiceUrl("http://203.0.113.10:8070/webservice.asmx");
		request.setMethod("Login");
		request.addRequestParam("name", username);
		request.addRequestParam("pwd", password);
		// The device token is always sent, empty here, alongside the name and password.
		request.addRequestParam("device_token", "");
		request.setCallbackListener(new HttpRequestCallback() {

			@Override
			public void requestBefore() {

			}

			@Override
			public void requestAfter(HttpResponse response) {

				// The service wraps its JSON payload as a string under the "LoginResult" field of
				// the response.
				String result = response.getStringData("LoginResult");
				// the response carries the session key, so it is not logged
				ILog.e(TAG, "Login response received");
				JSONObject json = IJsonUtil.newJSONObject(result);
				int status = IJsonUtil.getInt("status", json);
				// Only status 1 counts as success; any other value, or a missing status, goes to
				// the failure branch with error code -1.
				if (status == 1) {
					JSONObject userJson = IJsonUtil.getJSONObject("user", json);
					LoginUser loginUser = new LoginUser();
					loginUser.parse(userJson);
					// The password passed to this call and the "key" from the top-level response
					// are copied onto the parsed user, then it is flagged as logged in so later
					// checks of isLogin() pass.
					loginUser.setPassword(password);
					loginUser.setKey(IJsonUtil.getString("key", json));
					loginUser.setLogin(true);
					
					// The user is written to the LoginUser DAO first and then stored in both the
					// controller reached through getController() and the singleton controller's
					// cache; the other methods read the key from the singleton's cache manager.
					getController().getDaoManager().getLoginUserDao().insert(loginUser);
					getController().getCacheManager().setLoginUser(loginUser);
					OldTreeController.getInstance().getCacheManager().setLoginUser(loginUser);
					
					// Success passes the LoginUser as the return object, so a listener can read
					// the session straight away.
					handleServiceSuccess(request, 3000, null, loginUser);
				} else {
					handleServiceFailure(request, 3000, -1, null);
				}
			}
		});
		submitRequest(request);
	}

	/**
	 * Fetches one page of the user's favourites, parsed from the "Favorites" array into Tree
	 * objects.
	 */
	@Override
	public void getListFavorites(int pageIndex, int pageSize, ServiceListener serviceListener) {
		final HttpRequest request = new HttpRequest(serviceListener);
		// The key is read without a null check, so a LoginUser must already be cached before this
		// is called.
		LoginUser loginUser = OldTreeController.getInstance().getCacheManager().getLoginUser();

		request.setServiceUrl("http://203.0.113.10:8070/webservice.asmx");
		request.setMethod("GetListFavorites");
		request.addRequestParam("key", loginUser.getKey());
		request.addRequestParam("pageSize", pageSize);
		request.addRequestParam("pageIndex", pageIndex);
		request.setCallbackListener(new HttpRequestCallback() {

			@Override
			public void requestBefore() {

			}

			@Override
			public void requestAfter(HttpResponse response) {

				String result = response.getStringData("GetListFavoritesResult");
				ILog.e(TAG, "GetListFavorites:" + result);
				JSONObject json = IJsonUtil.newJSONObject(result);
				int status = IJsonUtil.getInt("status", json);
				if (status == 1) {
					JSONArray jsonAry = IJsonUtil.getJSONArray("Favorites", json);
					List<Tree> list = JsonArrayParser.parseFavoriteList(jsonAry);
					handleServiceSuccess(request, 3001, null, list);
				} else {
					handleServiceFailure(request, 3001, -1, null);
				}
			}
		});
		submitRequest(request);
	}

	/**
	 * Creates an account; on success nothing is returned and no session is stored, so the caller
	 * still has to log in.
	 */
	@Override
	public void register(final String username, final String password, ServiceListener serviceListener) {
		final HttpRequest request = new HttpRequest(serviceListener);
		request.setServiceUrl("http://203.0.113.10:8070/webservice.asmx");
		request.setMethod("Register");
		request.addRequestParam("user_name", username);
		request.addRequestParam("password", password);
		request.setCallbackListener(new HttpRequestCallback() {

			@Override
			public void requestBefore() {

			}

			@Override
			public void requestAfter(HttpResponse response) {

				String result = response.getStringData("RegisterResult");
				ILog.e(TAG, "Register:" + result);
				JSONObject json = IJsonUtil.newJSONObject(result);
				int status = IJsonUtil.getInt("status", json);
				if (status == 1) {
					handleServiceSuccess(request, 3002, null, null);
				} else {
					handleServiceFailure(request, 3002, -1, null);
				}
			}
		});
		submitRequest(request);
	}

	/**
	 * Marks an object as a favourite for the current user; objectType and objectId are sent
	 * unchanged as "object_type" and "object_id".
	 */
	@Override
	public void addFavorites(int objectType, int objectId, ServiceListener serviceListener) {
		final HttpRequest request = new HttpRequest(serviceListener);
		request.setServiceUrl("http://203.0.113.10:8070/webservice.asmx");
		request.setMethod("AddFavorites");

		// Read straight after setting the method; a missing cached user fails here, before any
		// request is submitted.
		LoginUser loginUser = OldTreeController.getInstance().getCacheManager().getLoginUser();

		request.addRequestParam("object_type", objectType);
		request.addRequestParam("object_id", objectId);
		request.addRequestParam("key", loginUser.getKey());
		request.setCallbackListener(new HttpRequestCallback() {

			@Override
			public void requestBefore() {

			}

			@Override
			public void requestAfter(HttpResponse response) {

				String result = response.getStringData("AddFavoritesResult");
				ILog.e(TAG, "AddFavorites:" + result);
				JSONObject json = IJsonUtil.newJSONObject(result);
				int status = IJsonUtil.getInt("status", json);
				if (status == 1) {
					handleServiceSuccess(request, 3003, null, null);
				} else {
					handleServiceFailure(request, 3003, -1, null);
				}
			}
		});
		submitRequest(request);
	}

	/**
	 * Fetches one page of pest records from the "tree_pests" array for the logged-in user.
	 */
	@Override
	public void getTreePestList(int pageIndex, int pageSize, ServiceListener serviceListener) {
		final HttpRequest request = new HttpRequest(serviceListener);
		LoginUser loginUser = OldTreeController.getInstance().getCacheManager().getLoginUser();

		request.setServiceUrl("http://203.0.113.10:8070/webservice.asmx");
		request.setMethod("GetTreePestList");
		request.addRequestParam("pageSize", pageSize);
		request.addRequestParam("pageIndex", pageIndex);
		request.addRequestParam("key", loginUser.getKey());
		request.setCallbackListener(new HttpRequestCallback() {

			@Override
			public void requestBefore() {

			}

			@Override
			public void requestAfter(HttpResponse response) {

				String result = response.getStringData("GetTreePestListResult");
				ILog.e(TAG, "GetTreePestList:" + result);
				JSONObject json = IJsonUtil.newJSONObject(result);
				int status = IJsonUtil.getInt("status", json);
				if (status == 1) {
					JSONArray jsonAry = IJsonUtil.getJSONArray("tree_pests", json);
					List<Pest> list = JsonArrayParser.parsePestList(jsonAry);
					handleServiceSuccess(request, 3004, null, list);
				} else {
					handleServiceFailure(request, 3004, -1, null);
				}
			}
		});
		submitRequest(request);
	}

	/**
	 * Fetches one page of protection records; the service method is GetTreeProtectList, but the
	 * items are parsed as ManageLog objects from "tree_protects".
	 */
	@Override
	public void getTreeProtectList(int pageIndex, int pageSize, ServiceListener serviceListener) {
		final HttpRequest request = new HttpRequest(serviceListener);
		LoginUser loginUser = OldTreeController.getInstance().getCacheManager().getLoginUser();

		request.setServiceUrl("http://203.0.113.10:8070/webservice.asmx");
		request.setMethod("GetTreeProtectList");
		request.addRequestParam("key", loginUser.getKey());
		request.addRequestParam("pageSize", pageSize);
		request.addRequestParam("pageIndex", pageIndex);
		request.setCallbackListener(new HttpRequestCallback() {

			@Override
			public void requestBefore() {

			}

			@Override
			public void requestAfter(HttpResponse response) {

				String result = response.getStringData("GetTreeProtectListResult");
				ILog.e(TAG, "GetTreeProtectList:" + result);
				JSONObject json = IJsonUtil.newJSONObject(result);
				int status = IJsonUtil.getInt("status", json);
				if (status == 1) {
					JSONArray jsonAry = IJsonUtil.getJSONArray("tree_protects", json);
					List<ManageLog> list = JsonArrayParser.parseManageLogList(jsonAry);
					handleServiceSuccess(request, 3005, null, list);
				} else {
					handleServiceFailure(request, 3005, -1, null);
				}
			}
		});
		submitRequest(request);
	}

	/**
	 * One-shot continuation that the media upload chains run when every item has been handled or
	 * skipped.
	 */
	private interface UploadImageQueusCallback {

		void callback();
	}

	/**
	 * Uploads the tree media one at a time, chaining each UploadImage call from the previous one's
	 * success. Example with three items where the second has no file: item 0 uploads, its success
	 * gives index 1; item 1 is skipped, giving index 2; item 2 uploads, its success gives 3, which
	 * equals size, so callback runs. The first failure ends the chain, so callback never runs and
	 * the outer request reports the failure instead.
	 */
	private void uploadTreeMediaQueue(final List<TreeMedia> mediaList, final int index, final HttpRequest request,
			final int queueActionType, final UploadImageQueusCallback callback) {

		// A null or empty list goes straight to the callback, so the main record is still sent
		// without media.
		if (mediaList == null || mediaList.isEmpty()) {
			callback.callback();
			return;
		}

		// index must be within the list; the first call always passes 0, and later calls only pass
		// values below size.
		final TreeMedia treeMedia = mediaList.get(index);
		final int size = mediaList.size();

		if (treeMedia.getFile() == null) {
			// The next position comes from indexOf(treeMedia) + 1, not from index + 1, so this
			// relies on each media object appearing only once in the list.
			int idx = mediaList.indexOf(treeMedia) + 1;
			if (idx == size) {
				callback.callback();
			} else {
				uploadTreeMediaQueue(mediaList, idx, request, queueActionType, callback);
			}
		} else {
			// The outer request is not sent here; each file goes through its own request built by
			// uploadImage.
			uploadImage(treeMedia.getFile(), new ServiceListener() {

				@Override
				public void serviceSuccess(int actionType, Object bandObj, Object returnObj) {
					// The server's original and thumbnail paths are written onto the same
					// TreeMedia object that the tree's JSON is built from later.
					int idx = mediaList.indexOf(treeMedia) + 1;
					Media media = (Media) returnObj;
					treeMedia.setOriginalPath(media.path);
					treeMedia.setThumbPath(media.thumb);
					// The media type is set from the local file: 1 for an image, 2 for a video;
					// any other file keeps its previous type.
					if (IFileUtil.isImage(treeMedia.getFile())) {
						treeMedia.setType(1);
					} else if (IFileUtil.isVideo(treeMedia.getFile())) {
						treeMedia.setType(2);
					}
					// Recursion happens inside the success callback, so the uploads run strictly
					// in sequence, never in parallel.
					if (idx == size) {
						callback.callback();
					} else {
						uploadTreeMediaQueue(mediaList, idx, request, queueActionType, callback);
					}
				}

				@Override
				public void serviceFailure(int actionType, int errorCode, Object returnObj) {
					// 上传失败按调用方自己的类型报（AddTree 3006、AddTreeGroup 3007、EditTree 3011、EditTreeGroup 3012）
					handleServiceFailure(request, queueActionType, -1, null);

				}

				@Override
				public void serviceBefore(boolean needLoad, int actionType, Object returnObj) {

				}
			});
		}

	}

	/**
	 * Adds a tree: uploads its media first, then sends the tree JSON, which by then holds the
	 * uploaded paths.
	 */
	@Override
	public void addTree(final Tree tree, ServiceListener serviceListener) {
		final HttpRequest request = new HttpRequest(serviceListener);
		request.setServiceUrl("http://203.0.113.10:8070/webservice.asmx");
		request.setMethod("AddTree");

		// The outer request and the action type 3006 are handed to the queue so an upload failure
		// is reported to this caller's listener.
		uploadTreeMediaQueue(tree.getMediaList(), 0, request, 3006, new UploadImageQueusCallback() {

			@Override
			public void callback() {
				// The JSON and the key are read only after the uploads finish, so they reflect the
				// paths written back onto the media.
				LoginUser loginUser = OldTreeController.getInstance().getCacheManager().getLoginUser();
				request.addRequestParam("jsonStr", tree.getAddTreeJson());
				request.addRequestParam("key", loginUser.getKey());
				request.setCallbackListener(new HttpRequestCallback() {

					@Override
					public void requestBefore() {

					}

					@Override
					public void requestAfter(HttpResponse response) {

						String result = response.getStringData("AddTreeResult");
						ILog.e(TAG, "AddTree:" + result);
						JSONObject json = IJsonUtil.newJSONObject(result);
						int status = IJsonUtil.getInt("status", json);
						if (status == 1) {
							// The toast below runs after either branch, so an error_info message
							// is shown on success as well as on failure.
							handleServiceSuccess(request, 3006, null, null);
						} else {
							handleServiceFailure(request, 3006, -1, null);
						}

						// error_info is cut at the first semicolon, full-width first and then
						// ASCII: for example "name empty；code 2" becomes "name empty", and "bad
						// date;row 3" becomes "bad date".
						String error_info = IJsonUtil.getString("error_info", json);
						if (!IStringUtil.isNullOrEmpty(error_info)) {
							if (error_info.contains("；")) {
								error_info = error_info.substring(0, error_info.indexOf("；"));
							}
							if (error_info.contains(";")) {
								error_info = error_info.substring(0, error_info.indexOf(";"));
							}
							IToastUtil.showToastSafely(error_info);
						}
					}
				});
				submitRequest(request);
			}
		});
	}

	/**
	 * Uploads one file as Base64 and returns a Media holding the server's "path" and "thumb"; the
	 * media queues above use this for each file.
	 */
	@Override
	public void uploadImage(File file, ServiceListener serviceListener) {
		final HttpRequest request = new HttpRequest(serviceListener);
		String url = "http://203.0.113.10:8070/webservice.asmx";
		request.setServiceUrl(url);
		request.setMethod("UploadImage");
		LoginUser loginUser = OldTreeController.getInstance().getCacheManager().getLoginUser();
		// The whole file is Base64-encoded into one request parameter, so the request grows with
		// the file size.
		request.addRequestParam("media", Base64Util.encodeFile(file));
		// The extension is the text after the last dot: "tree.jpg" gives "jpg", and a name with no
		// dot gives the whole name, because lastIndexOf returns -1 and substring(0) keeps
		// everything.
		request.addRequestParam("file_ext", file.getName().substring(file.getName().lastIndexOf(".") + 1));
		request.addRequestParam("key", loginUser.getKey());
		request.setCallbackListener(new HttpRequestCallback() {

			@Override
			public void requestBefore() {

			}

			@Override
			public void requestAfter(HttpResponse response) {

				String result = response.getStringData("UploadImageResult");
				ILog.e(TAG, "UploadImage:" + result);
				JSONObject json = IJsonUtil.newJSONObject(result);
				int status = IJsonUtil.getInt("status", json);
				if (status == 1) {
					String path = IJsonUtil.getString("path", json);
					String thumb = IJsonUtil.getString("thumb", json);
					// Action type 3008 reaches only the listener passed in; inside the queues that
					// is the queue's own listener, not the caller's.
					handleServiceSuccess(request, 3008, null, new Media(path, thumb));
				} else {
					handleServiceFailure(request, 3008, -1, null);
				}
			}
		});
		submitRequest(request);
	}

	/**
	 * Searches trees with paging, a keyword and JSON filters for exact, like and between matches,
	 * newest id first; it also works with no session.
	 */
	@Override
	public void getMyTreeCloudList(int pageIndex, int pageSize, String like, String jsonEntityEqual,
			String jsonEntityLike, String jsonEntityBetweenStart, String jsonEntityBetweenEnd,
			ServiceListener serviceListener) {

		final HttpRequest request = new HttpRequest(serviceListener);
		request.setServiceUrl("http://203.0.113.10:8070/webservice.asmx");
		request.setMethod("GetListTree");
		request.addRequestParam("pageIndex", pageIndex);
		request.addRequestParam("pageSize", pageSize);
		request.addRequestParam("jsonEntityEqual", jsonEntityEqual);
		request.addRequestParam("keyword", like);
		request.addRequestParam("jsonEntityLike", jsonEntityLike);
		request.addRequestParam("jsonEntityBetweenStart", jsonEntityBetweenStart);
		request.addRequestParam("jsonEntityBetweenEnd", jsonEntityBetweenEnd);
		// Results always come back in descending id order; there is no parameter to change it.
		request.addRequestParam("orderBy", "id desc");

		// Unlike most calls here, the key is sent only if a logged-in user is cached, so anonymous
		// searches are possible.
		LoginUser loginUser = OldTreeController.getInstance().getCacheManager().getLoginUser();
		if (loginUser != null && loginUser.isLogin()) {
			request.addRequestParam("key", loginUser.getKey());
		}

		request.setCallbackListener(new HttpRequestCallback() {

			@Override
			public void requestBefore() {

			}

			@Override
			public void requestAfter(HttpResponse response) {

				String result = response.getStringData("GetListTreeResult");
				ILog.e(TAG, "GetListTreeResult:" + result);
				JSONObject json = IJsonUtil.newJSONObject(result);
				int status = IJsonUtil.getInt("status", json);
				if (status == 1) {
					JSONArray jsonAry = IJsonUtil.getJSONArray("trees", json);
					List<Tree> list = JsonArrayParser.parseTreeList(jsonAry);
					handleServiceSuccess(request, 3009, null, list);
				} else {
					handleServiceFailure(request, 3009, -1, null);
				}
			}
		});
		submitRequest(request);
	}

	/**
	 * Same search as getMyTreeCloudList, but for tree groups, read from the "tree_groups" array
	 * and reported with action type 3010.
	 */
	@Override
	public void getMyTreeGroupCloudList(int pageIndex, int pageSize, String like, String jsonEntityEqual,
			String jsonEntityLike, String jsonEntityBetweenStart, String jsonEntityBetweenEnd,
			ServiceListener serviceListener) {

		final HttpRequest request = new HttpRequest(serviceListener);
		request.setServiceUrl("http://203.0.113.10:8070/webservice.asmx");
		request.setMethod("GetListTreeGroup");
		request.addRequestParam("pageIndex", pageIndex);
		request.addRequestParam("pageSize", pageSize);
		request.addRequestParam("jsonEntityEqual", jsonEntityEqual);
		request.addRequestParam("keyword", like);
		request.addRequestParam("jsonEntityLike", jsonEntityLike);
		request.addRequestParam("jsonEntityBetweenStart", jsonEntityBetweenStart);
		request.addRequestParam("jsonEntityBetweenEnd", jsonEntityBetweenEnd);
		request.addRequestParam("orderBy", "id desc");

		LoginUser loginUser = OldTreeController.getInstance().getCacheManager().getLoginUser();
		if (loginUser != null && loginUser.isLogin()) {
			request.addRequestParam("key", loginUser.getKey());
		}

		request.setCallbackListener(new HttpRequestCallback() {

			@Override
			public void requestBefore() {

			}

			@Override
			public void requestAfter(HttpResponse response) {

				String result = response.getStringData("GetListTreeGroupResult");
				ILog.e(TAG, "GetListTreeGroupResult:" + result);
				JSONObject json = IJsonUtil.newJSONObject(result);
				int status = IJsonUtil.getInt("status", json);
				if (status == 1) {
					JSONArray jsonAry = IJsonUtil.getJSONArray("tree_groups", json);
					List<TreeGroup> list = JsonArrayParser.parseTreeGroupList(jsonAry);
					handleServiceSuccess(request, 3010, null, list);
				} else {
					handleServiceFailure(request, 3010, -1, null);
				}
			}
		});
		submitRequest(request);
	}

	/**
	 * Adds a tree group: uploads its media in sequence, then sends the group JSON with the key.
	 */
	@Override
	public void addTreeGroup(final TreeGroup treeGroup, ServiceListener serviceListener) {

		final HttpRequest request = new HttpRequest(serviceListener);
		request.setServiceUrl("http://203.0.113.10:8070/webservice.asmx");
		request.setMethod("AddTreeGroup");

		// Upload failures are reported with 3007 through the outer request, the same type used for
		// the final result.
		uploadTreeMediaQueue(treeGroup.getMediaList(), 0, request, 3007, new UploadImageQueusCallback() {

			@Override
			public void callback() {
				LoginUser loginUser = OldTreeController.getInstance().getCacheManager().getLoginUser();
				request.addRequestParam("jsonStr", treeGroup.getAddTreeGroupJson());
				request.addRequestParam("key", loginUser.getKey());
				request.setCallbackListener(new HttpRequestCallback() {

					@Override
					public void requestBefore() {

					}

					@Override
					public void requestAfter(HttpResponse response) {

						String result = response.getStringData("AddTreeGroupResult");
						ILog.e(TAG, "AddTreeGroup:" + result);
						JSONObject json = IJsonUtil.newJSONObject(result);
						int status = IJsonUtil.getInt("status", json);
						if (status == 1) {
							handleServiceSuccess(request, 3007, null, null);
						} else {
							handleServiceFailure(request, 3007, -1, null);
						}
					}
				});
				submitRequest(request);
			}
		});
	}

	/**
	 * Edits a tree; the flow matches addTree, and the payload comes from the same getAddTreeJson()
	 * but goes to EditTree.
	 */
	@Override
	public void editTree(final Tree tree, ServiceListener serviceListener) {
		final HttpRequest request = new HttpRequest(serviceListener);
		request.setServiceUrl("http://203.0.113.10:8070/webservice.asmx");
		request.setMethod("EditTree");

		// Unlike addTree, the response's error_info is not shown here; only status decides success
		// or failure.
		uploadTreeMediaQueue(tree.getMediaList(), 0, request, 3011, new UploadImageQueusCallback() {

			@Override
			public void callback() {
				LoginUser loginUser = OldTreeController.getInstance().getCacheManager().getLoginUser();
				request.addRequestParam("jsonStr", tree.getAddTreeJson());
				request.addRequestParam("key", loginUser.getKey());
				request.setCallbackListener(new HttpRequestCallback() {

					@Override
					public void requestBefore() {

					}

					@Override
					public void requestAfter(HttpResponse response) {

						String result = response.getStringData("EditTreeResult");
						ILog.e(TAG, "EditTree:" + result);
						JSONObject json = IJsonUtil.newJSONObject(result);
						int status = IJsonUtil.getInt("status", json);
						if (status == 1) {
							handleServiceSuccess(request, 3011, null, null);
						} else {
							handleServiceFailure(request, 3011, -1, null);
						}
					}
				});
				submitRequest(request);
			}
		});
	}

	/**
	 * Edits a tree group with the same upload-then-send flow as addTreeGroup, sending the same
	 * group JSON to EditTreeGroup.
	 */
	@Override
	public void editTreeGroup(final TreeGroup treeGroup, ServiceListener serviceListener) {
		final HttpRequest request = new HttpRequest(serviceListener);
		request.setServiceUrl("http://203.0.113.10:8070/webservice.asmx");
		request.setMethod("EditTreeGroup");

		uploadTreeMediaQueue(treeGroup.getMediaList(), 0, request, 3012, new UploadImageQueusCallback() {

			@Override
			public void callback() {
				LoginUser loginUser = OldTreeController.getInstance().getCacheManager().getLoginUser();
				request.addRequestParam("jsonStr", treeGroup.getAddTreeGroupJson());
				request.addRequestParam("key", loginUser.getKey());
				request.setCallbackListener(new HttpRequestCallback() {

					@Override
					public void requestBefore() {

					}

					@Override
					public void requestAfter(HttpResponse response) {

						String result = response.getStringData("EditTreeGroupResult");
						ILog.e(TAG, "EditTreeGroup:" + result);
						JSONObject json = IJsonUtil.newJSONObject(result);
						int status = IJsonUtil.getInt("status", json);
						if (status == 1) {
							handleServiceSuccess(request, 3012, null, null);
						} else {
							handleServiceFailure(request, 3012, -1, null);
						}
					}
				});
				submitRequest(request);
			}
		});

	}

	/**
	 * Removes a favourite; the parameters mirror addFavorites, and the result is reported as 3013
	 * with no return object.
	 */
	@Override
	public void deleteFavorites(int objectType, int objectId, ServiceListener serviceListener) {
		final HttpRequest request = new HttpRequest(serviceListener);
		request.setServiceUrl("http://203.0.113.10:8070/webservice.asmx");
		request.setMethod("DeleteFavorites");

		LoginUser loginUser = OldTreeController.getInstance().getCacheManager().getLoginUser();

		request.addRequestParam("object_type", objectType);
		request.addRequestParam("object_id", objectId);
		request.addRequestParam("key", loginUser.getKey());
		request.setCallbackListener(new HttpRequestCallback() {

			@Override
			public void requestBefore() {

			}

			@Override
			public void requestAfter(HttpResponse response) {

				String result = response.getStringData("DeleteFavoritesResult");
				ILog.e(TAG, "DeleteFavorites:" + result);
				JSONObject json = IJsonUtil.newJSONObject(result);
				int status = IJsonUtil.getInt("status", json);
				if (status == 1) {
					handleServiceSuccess(request, 3013, null, null);
				} else {
					handleServiceFailure(request, 3013, -1, null);
				}
			}
		});
		submitRequest(request);

	}

	/**
	 * Posts a comment; type and fid are sent unchanged and the text goes under the "contents"
	 * parameter.
	 */
	@Override
	public void addComment(int type, int fid, String content, ServiceListener serviceListener) {
		final HttpRequest request = new HttpRequest(serviceListener);
		request.setServiceUrl("http://203.0.113.10:8070/webservice.asmx");
		request.setMethod("AddComment");

		LoginUser loginUser = OldTreeController.getInstance().getCacheManager().getLoginUser();

		request.addRequestParam("type", type);
		request.addRequestParam("fid", fid);
		request.addRequestParam("contents", content);
		request.addRequestParam("key", loginUser.getKey());
		request.setCallbackListener(new HttpRequestCallback() {

			@Override
			public void requestBefore() {

			}

			@Override
			public void requestAfter(HttpResponse response) {

				String result = response.getStringData("AddCommentResult");
				ILog.e(TAG, "AddComment:" + result);
				JSONObject json = IJsonUtil.newJSONObject(result);
				int status = IJsonUtil.getInt("status", json);
				if (status == 1) {
					handleServiceSuccess(request, 3014, null, null);
				} else {
					handleServiceFailure(request, 3014, -1, null);
				}
			}
		});
		submitRequest(request);
	}

	/**
	 * Uploads a new profile photo from a local path and stores the resulting absolute URL in the
	 * local user table.
	 */
	@Override
	public void modifyUserPhoto(final String path, ServiceListener serviceListener) {
		final HttpRequest request = new HttpRequest(serviceListener);
		request.setServiceUrl("http://203.0.113.10:8070/webservice.asmx");
		request.setMethod("ModifyUserPhoto");

		LoginUser loginUser = OldTreeController.getInstance().getCacheManager().getLoginUser();

		// The file is encoded when the call is made, so the path must point to a readable file at
		// that moment.
		File file = new File(path);
		request.addRequestParam("media", Base64Util.encodeFile(file));
		request.addRequestParam("file_ext", file.getName().substring(file.getName().lastIndexOf(".") + 1));
		request.addRequestParam("key", loginUser.getKey());
		request.setCallbackListener(new HttpRequestCallback() {

			@Override
			public void requestBefore() {

			}

			@Override
			public void requestAfter(HttpResponse response) {

				String result = response.getStringData("ModifyUserPhotoResult");
				ILog.e(TAG, "ModifyUserPhoto:" + result);
				JSONObject json = IJsonUtil.newJSONObject(result);
				int status = IJsonUtil.getInt("status", json);
				if (status == 1) {
					// The service returns a relative path, so the server root is put in front of
					// it to build the stored URL.
					String url = "http://203.0.113.10:8070/" + IJsonUtil.getString("path", json);
					// Updates the user DAO row matching the current login user's id with the new
					// photo URL.
					getController()
							.getDaoManager()
							.getUserDao()
							.update(MapBuilder.build().put("user_id", getLoginUser().getUserId())
									.put("photo", url));
					// The local path is passed as the bound object and the new URL as the return
					// value, so the listener gets both.
					handleServiceSuccess(request, 3015, path, url);
				} else {
					handleServiceFailure(request, 3015, -1, null);
				}
			}
		});
		submitRequest(request);
	}

	/**
	 * Adds a pest report once its media uploads finish; the JSON payload is assembled here from
	 * the Pest fields.
	 */
	@Override
	public void addTreePest(final Pest pest, ServiceListener serviceListener) {
		final HttpRequest request = new HttpRequest(serviceListener);
		// The URL and method are set inside the callback, after the uploads; the queue uses this
		// request only for reporting failure.
		uploadTreePestMediaQueue(pest.getMediaList(), 0, request, new UploadImageQueusCallback() {

			@Override
			public void callback() {
				request.setServiceUrl("http://203.0.113.10:8070/webservice.asmx");
				request.setMethod("AddTreePest");
				LoginUser loginUser = OldTreeController.getInstance().getCacheManager().getLoginUser();

				// Each field is copied from the Pest as it is, with "status" taken from
				// getHandler() and "handler" sent as the string "0".
				JSONObject jsonStr = IJsonUtil.newJSONObject();
				IJsonUtil.put(jsonStr, "user_id", loginUser.getUserId());
				IJsonUtil.put(jsonStr, "tree_code", pest.getTreeCode());
				IJsonUtil.put(jsonStr, "contents", pest.getContents());
				IJsonUtil.put(jsonStr, "handle_time", pest.getHandleTime());
				IJsonUtil.put(jsonStr, "handle_info", pest.getHandleInfo());
				IJsonUtil.put(jsonStr, "status", pest.getHandler());
				IJsonUtil.put(jsonStr, "handler", "0");

				// The media JSON is built only after the queue has finished, so each PestMedia
				// already carries the original and thumbnail paths set from the uploads; an empty
				// list leaves out "tree_pp_media" entirely.
				List<PestMedia> mediaList = pest.getMediaList();
				if (mediaList != null && !mediaList.isEmpty()) {
					JSONArray mediaJsonAry = IJsonUtil.newJSONArray();
					for (PestMedia media : mediaList) {
						mediaJsonAry.put(media.getAddMediaJson());
					}
					IJsonUtil.put(jsonStr, "tree_pp_media", mediaJsonAry);
				}

				request.addRequestParam("jsonStr", jsonStr.toString());
				request.addRequestParam("key", loginUser.getKey());
				request.setCallbackListener(new HttpRequestCallback() {

					@Override
					public void requestBefore() {

					}

					@Override
					public void requestAfter(HttpResponse response) {

						String result = response.getStringData("AddTreePestResult");
						ILog.e(TAG, "AddTreePest:" + result);
						JSONObject json = IJsonUtil.newJSONObject(result);
						int status = IJsonUtil.getInt("status", json);
						if (status == 1) {
							handleServiceSuccess(request, 3016, null, null);
						} else {
							handleServiceFailure(request, 3016, -1, null);
						}
					}
				});
				submitRequest(request);
			}
		});
	}

	/**
	 * Same sequential chain as uploadTreeMediaQueue, for PestMedia; an item counts as pending only
	 * when it has a non-empty local path, and no media type is set.
	 */
	private void uploadTreePestMediaQueue(final List<PestMedia> mediaList, final int index, final HttpRequest request,
			final UploadImageQueusCallback callback) {

		if (mediaList == null || mediaList.isEmpty()) {
			callback.callback();
			return;
		}

		final PestMedia pestMedia = mediaList.get(index);
		final int size = mediaList.size();

		// Media without a local path are skipped, so items that already sit on the server are kept
		// and not uploaded again.
		if (IStringUtil.isNullOrEmpty(pestMedia.getLocalPath())) {
			int idx = mediaList.indexOf(pestMedia) + 1;
			if (idx == size) {
				callback.callback();
			} else {
				uploadTreePestMediaQueue(mediaList, idx, request, callback);
			}
		} else {
			// The local path is turned into a File only here, once it is known to be non-empty.
			uploadImage(new File(pestMedia.getLocalPath()), new ServiceListener() {

				@Override
				public void serviceSuccess(int actionType, Object bandObj, Object returnObj) {
					int idx = mediaList.indexOf(pestMedia) + 1;
					Media media = (Media) returnObj;
					pestMedia.setOriginalPath(media.path);
					pestMedia.setThumbPath(media.thumb);
					if (idx == size) {
						callback.callback();
					} else {
						uploadTreePestMediaQueue(mediaList, idx, request, callback);
					}
				}

				@Override
				public void serviceFailure(int actionType, int errorCode, Object returnObj) {
					// Failures are always reported with 3016, the addTreePest action type, because
					// this queue takes no action type parameter.
					handleServiceFailure(request, 3016, -1, null);
				}

				@Override
				public void serviceBefore(boolean needLoad, int actionType, Object returnObj) {

				}
			});
		}
	}

	/**
	 * Adds a manage log through the AddTreeProtect method after its media uploads, following the
	 * same steps as addTreePest.
	 */
	@Override
	public void addManageLog(final ManageLog manageLog, ServiceListener serviceListener) {
		final HttpRequest request = new HttpRequest(serviceListener);
		uploadManageLogMediaQueue(manageLog.getMediaList(), 0, request, new UploadImageQueusCallback() {

			@Override
			public void callback() {
				// As in addTreePest, the method is set after the uploads; until then the request
				// carries only the caller's listener.
				request.setServiceUrl("http://203.0.113.10:8070/webservice.asmx");
				request.setMethod("AddTreeProtect");
				LoginUser loginUser = OldTreeController.getInstance().getCacheManager().getLoginUser();

				JSONObject jsonStr = IJsonUtil.newJSONObject();
				IJsonUtil.put(jsonStr, "user_id", loginUser.getUserId());
				IJsonUtil.put(jsonStr, "tree_code", manageLog.getTreeCode());
				IJsonUtil.put(jsonStr, "contents", manageLog.getContents());
				// The manage log's media go under the same "tree_pp_media" key as pest media.
				IJsonUtil.put(jsonStr, "add_time", manageLog.getAddTime());

				List<ManageLogMedia> mediaList = manageLog.getMediaList();
				if (mediaList != null && !mediaList.isEmpty()) {
					JSONArray mediaJsonAry = IJsonUtil.newJSONArray();
					for (ManageLogMedia media : mediaList) {
						mediaJsonAry.put(media.getAddMediaJson());
					}
					IJsonUtil.put(jsonStr, "tree_pp_media", mediaJsonAry);
				}

				request.addRequestParam("jsonStr", jsonStr.toString());
				request.addRequestParam("key", loginUser.getKey());
				request.setCallbackListener(new HttpRequestCallback() {

					@Override
					public void requestBefore() {

					}

					@Override
					public void requestAfter(HttpResponse response) {

						String result = response.getStringData("AddTreeProtectResult");
						ILog.e(TAG, "AddTreeProtect:" + result);
						JSONObject json = IJsonUtil.newJSONObject(result);
						int status = IJsonUtil.getInt("status", json);
						if (status == 1) {
							handleServiceSuccess(request, 3017, null, null);
						} else {
							handleServiceFailure(request, 3017, -1,
									null);
						}
					}
				});
				submitRequest(request);
			}
		});
	}

	/**
	 * Sequential upload chain for ManageLogMedia; it mirrors uploadTreePestMediaQueue except for
	 * the item type and the failure action type.
	 */
	private void uploadManageLogMediaQueue(final List<ManageLogMedia> mediaList, final int index,
			final HttpRequest request, final UploadImageQueusCallback callback) {

		if (mediaList == null || mediaList.isEmpty()) {
			callback.callback();
			return;
		}

		final ManageLogMedia manageLogMedia = mediaList.get(index);
		final int size = mediaList.size();

		// An empty or null local path means nothing to upload, so the chain moves on to the next
		// item or finishes.
		if (IStringUtil.isNullOrEmpty(manageLogMedia.getLocalPath())) {
			int idx = mediaList.indexOf(manageLogMedia) + 1;
			if (idx == size) {
				callback.callback();
			} else {
				uploadManageLogMediaQueue(mediaList, idx, request, callback);
			}
		} else {
			uploadImage(new File(manageLogMedia.getLocalPath()), new ServiceListener() {

				@Override
				public void serviceSuccess(int actionType, Object bandObj, Object returnObj) {
					int idx = mediaList.indexOf(manageLogMedia) + 1;
					Media media = (Media) returnObj;
					manageLogMedia.setOriginalPath(media.path);
					manageLogMedia.setThumbPath(media.thumb);
					if (idx == size) {
						callback.callback();
					} else {
						uploadManageLogMediaQueue(mediaList, idx, request, callback);
					}
				}

				@Override
				public void serviceFailure(int actionType, int errorCode, Object returnObj) {
					// Failures are reported with 3017, the addManageLog action type.
					handleServiceFailure(request, 3017, -1, null);
				}

				@Override
				public void serviceBefore(boolean needLoad, int actionType, Object returnObj) {

				}
			});
		}
	}

	/**
	 * Fetches the latest Android app version information, which needs no session key.
	 */
	@Override
	public void getAndroidAppVersionInfo(ServiceListener listener) {
		final HttpRequest request = new HttpRequest(listener);
		request.setServiceUrl("http://203.0.113.10:8070/webservice.asmx");
		request.setMethod("GetAndroidAppVersionInfo");
		request.setCallbackListener(new HttpRequestCallback() {

			@Override
			public void requestBefore() {

			}

			@Override
			public void requestAfter(HttpResponse response) {

				String result = response.getStringData("GetAndroidAppVersionInfoResult");
				ILog.e(TAG, "GetAndroidAppVersionInfo:" + result);
				JSONObject json = IJsonUtil.newJSONObject(result);
				// No status field is checked; whatever JSON comes back is parsed into a Version
				// and reported as success.
				Version version = new Version();
				version.parse(json);
				handleServiceSuccess(request, 3018, null, version);
			}
		});
		submitRequest(request);
	}

	/**
	 * Fetches one page of notices from the "notices" array, parsed into MessageNotice objects.
	 */
	@Override
	public void getListNotice(int pageIndex, int pageSize, ServiceListener serviceListener) {
		final HttpRequest request = new HttpRequest(serviceListener);
		LoginUser loginUser = OldTreeController.getInstance().getCacheManager().getLoginUser();

		request.setServiceUrl("http://203.0.113.10:8070/webservice.asmx");
		request.setMethod("GetListNotice");
		request.addRequestParam("pageSize", pageSize);
		request.addRequestParam("pageIndex", pageIndex);
		request.addRequestParam("key", loginUser.getKey());
		request.setCallbackListener(new HttpRequestCallback() {

			@Override
			public void requestBefore() {

			}

			@Override
			public void requestAfter(HttpResponse response) {

				String result = response.getStringData("GetListNoticeResult");
				ILog.e(TAG, "GetListNotice:" + result);
				JSONObject json = IJsonUtil.newJSONObject(result);
				int status = IJsonUtil.getInt("status", json);
				if (status == 1) {
					JSONArray jsonAry = IJsonUtil.getJSONArray("notices", json);
					List<MessageNotice> list = JsonArrayParser.parseNoticesList(jsonAry);
					handleServiceSuccess(request, 3019, null, list);
				} else {
					handleServiceFailure(request, 3019, -1, null);
				}
			}
		});
		submitRequest(request);
	}

	/**
	 * Asks for the base database information, but only while the cached user is logged in.
	 */
	@Override
	public void getBaseDbInfo(ServiceListener listener) {
		final HttpRequest request = new HttpRequest(listener);
		LoginUser loginUser = OldTreeController.getInstance().getCacheManager().getLoginUser();
		// With no logged-in user nothing is submitted and the listener is not called, so callers
		// cannot count on a callback here.
		if (loginUser.isLogin()) {
			request.setServiceUrl("http://203.0.113.10:8070/webservice.asmx");
			request.setMethod("GetBaseDbInfo");
			request.addRequestParam("key", loginUser.getKey());
			request.setCallbackListener(new HttpRequestCallback() {

				@Override
				public void requestBefore() {

				}

				@Override
				public void requestAfter(HttpResponse response) {

					String result = response.getStringData("GetBaseDbInfoResult");
					ILog.e(TAG, "GetBaseDbInfo:" + result);
					JSONObject json = IJsonUtil.newJSONObject(result);
					int status = IJsonUtil.getInt("status", json);
					if (status == 1) {
						JSONObject basedbJson = IJsonUtil.getJSONObject("basedb", json);
						BaseDbInfo baseDbInfo = new BaseDbInfo();
						baseDbInfo.parse(basedbJson);
						handleServiceSuccess(request, 3020, null, baseDbInfo);
					} else {
						handleServiceFailure(request, 3020, -1, null);
					}
				}
			});
			submitRequest(request);
		}
	}

	/**
	 * Downloads a replacement base database file from a given URL, imports it and then records its
	 * version code.
	 */
	@Override
	public void downloadBaseDb(final String updateDbUrl, final BaseDbInfo baseDbInfo, ServiceListener listener) {

		final HttpRequest request = new HttpRequest(listener);
		// A full URL is set here in place of the service URL and method, and it goes through the
		// file download path rather than submitRequest.
		request.setUrl(updateDbUrl);
		request.setDownloadDir(CacheManager.SD_DATABASE_DIR);
		ILog.e(TAG, "updateDbUrl:" + updateDbUrl);
		// The fixed file name must match the path deleted in requestBefore, so every download
		// replaces the previous file.
		request.setDownloadFileName("oldtreeDB.db");
		request.setCallbackListener(new HttpRequestCallback() {

			@Override
			public void requestBefore() {
				// 删除掉之前下载的文件
				IFileUtil.deleteFile(CacheManager.SD_DATABASE_DIR + File.separator + "oldtreeDB.db");
			}

			@Override
			public void requestAfter(HttpResponse response) {

				ILog.e(TAG, "requestAfter");
				OldTreeController oldTreecontroller = OldTreeController.getInstance();
				SharedPreferencesManager sharePref = oldTreecontroller.getCacheManager().getSharedPre();
				OldTreeDbHelper oldTreeDbHelper = oldTreecontroller.getOldTreeDbHelper();
				// The import runs before the version code is saved, so the stored VersionCode
				// changes only once the import has been called.
				oldTreeDbHelper.imporDatabase();
				// The saved version code comes from the BaseDbInfo passed by the caller, normally
				// the one returned by getBaseDbInfo.
				sharePref.save("VersionCode", baseDbInfo.getVersionCode());
			}
		});

		submitFileDownloadRequest(request);
	}


	/**
	 * Fetches a single pest record by id, parsed from the "tree_pest" object; unlike the list
	 * calls, the raw response is not logged.
	 */
	@Override
	public void GetTreePest(int id, ServiceListener serviceListener) {
		final HttpRequest request = new HttpRequest(serviceListener);
		request.setServiceUrl("http://203.0.113.10:8070/webservice.asmx");
		request.setMethod("GetTreePest");
		LoginUser loginUser = OldTreeController.getInstance().getCacheManager().getLoginUser();
		request.addRequestParam("id", id);
		request.addRequestParam("key", loginUser.getKey());
		request.setCallbackListener(new HttpRequestCallback() {

			@Override
			public void requestBefore() {

			}

			@Override
			public void requestAfter(HttpResponse response) {

				String result = response.getStringData("GetTreePestResult");
				JSONObject json = IJsonUtil.newJSONObject(result);
				int status = IJsonUtil.getInt("status", json);
				if (status == 1) {
					// The local variable says user, but it holds the "tree_pest" object that
					// Pest.parse reads.
					JSONObject userJson = IJsonUtil.getJSONObject("tree_pest", json);
					Pest pest = new Pest();
					pest.parse(userJson);
					handleServiceSuccess(request, 3021, null, pest);
				} else {
					handleServiceFailure(request, 3021, -1, null);
				}

			}
		});
		submitRequest(request);
	}
	
	/**
	 * Fetches a single protection record by id, parsed from "tree_protect" into a ManageLog and
	 * reported as 3022.
	 */
	@Override
	public void GetTreeProtect(int id, ServiceListener serviceListener) {
		final HttpRequest request = new HttpRequest(serviceListener);
		request.setServiceUrl("http://203.0.113.10:8070/webservice.asmx");
		request.setMethod("GetTreeProtect");
		LoginUser loginUser = OldTreeController.getInstance().getCacheManager().getLoginUser();
		request.addRequestParam("id", id);
		request.addRequestParam("key", loginUser.getKey());
		request.setCallbackListener(new HttpRequestCallback() {

			@Override
			public void requestBefore() {

			}

			@Override
			public void requestAfter(HttpResponse response) {

				String result = response.getStringData("GetTreeProtectResult");
				JSONObject json = IJsonUtil.newJSONObject(result);
				int status = IJsonUtil.getInt("status", json);
				if (status == 1) {
					JSONObject userJson = IJsonUtil.getJSONObject("tree_protect", json);
					// The variable is named pest but holds a ManageLog built from the protection
					// record.
					ManageLog pest = new ManageLog();
					pest.parse(userJson);
					handleServiceSuccess(request, 3022, null, pest);
				} else {
					handleServiceFailure(request, 3022, -1, null);
				}
				
			}
		});
		submitRequest(request);
	}

}
