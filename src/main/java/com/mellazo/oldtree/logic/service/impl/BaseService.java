/*
 * Stamps each outgoing HTTP request with common headers, hands it to ProtocolManager, and relays
 * outcomes to the request's ServiceListener by posting onto OldTreeController.MainHandler.
 * DiscoverServiceImpl builds an HttpRequest around a listener, calls submitRequest, then in its
 * response callback calls handleServiceSuccess or handleServiceFailure with its own action id.
 */
package com.mellazo.oldtree.logic.service.impl;

import com.framework.common.utils.IAppUtil;
import com.framework.http.HttpErrorCode;
import com.framework.http.HttpRequest;
import com.framework.http.ProtocolManager;
import com.mellazo.oldtree.common.OldTreeApliction;
import com.mellazo.oldtree.common.bean.LoginUser;
import com.mellazo.oldtree.common.listener.ServiceListener;
import com.mellazo.oldtree.logic.OldTreeController;

/**
 * 业务接口基类
 */
public class BaseService {

	/** 成功 */
	protected static final int SUCCESS = 1;
	/** 失败 */
	protected static final int FAILURE = -1;

	/**
	 * Posts serviceBefore at once, without the 500 ms delay the other two handlers use; a null
	 * listener makes it a no-op.
	 */
	public void handleServiceBefore(final boolean needLoad, final ServiceListener listener,
			final int actionType, final Object returnObj) {
		if (listener != null) {
			OldTreeController.MainHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.serviceBefore(needLoad,actionType, returnObj);
				}
			});
		}
	}

	/**
	 * Takes the listener from the request itself, so the one given to the HttpRequest constructor
	 * is notified, 500 ms after posting.
	 */
	public void handleServiceSuccess(final HttpRequest request, final int actionType, final Object bandObj,
			final Object returnObj) {
		if (request.getServiceListener() != null) {
			OldTreeController.MainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					request.getServiceListener().serviceSuccess(actionType, bandObj, returnObj);
				}
			}, 500);
		}
	}

	public void handleServiceFailure(final HttpRequest request, final int actionType, final int errorCode,
			final Object returnObj) {
		// 没有网络时（ProtocolManager 记在 request 上）报 CODE_NO_NETWORK
		final int code = request.getErrorCode() == HttpErrorCode.CODE_NO_NETWORK ? HttpErrorCode.CODE_NO_NETWORK : errorCode;
		// Example: a subclass passes FAILURE (-1) but the request recorded CODE_NO_NETWORK, so the
		// listener receives CODE_NO_NETWORK instead.
		if (request.getServiceListener() != null) {
			OldTreeController.MainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					request.getServiceListener().serviceFailure(actionType, code, returnObj);
				}
			}, 500);
		}
	}

	/**
	 * 提交请求
	 * 
	 * @param request
	 */
	public void submitRequest(HttpRequest request) {
		// Headers are attached here, so every submitRequest call carries them;
		// submitFileDownloadRequest below skips this step.
		addHttpHeader(request);
		ProtocolManager.getInstance().submitRequest(request);
	}

	public void submitFileDownloadRequest(HttpRequest request) {
		ProtocolManager.getInstance().submitFileDownloadRequest(request);
	}

	public OldTreeController getController() {
		return OldTreeController.getInstance();
	}

	public LoginUser getLoginUser() {
		return getController().getCacheManager().getLoginUser();
	}

	/**
	 * 添加Http消息头字段
	 * 
	 * @param request
	 */
	protected void addHttpHeader(HttpRequest request) {
		LoginUser loginUser = getLoginUser();
		// User-Id is sent only for a logged-in user; the remaining headers go on every request,
		// and Version-Code is filled from the version name.
		if (loginUser != null && loginUser.isLogin()) {
			request.addRequestHeader("User-Id", loginUser.getUserId() + "");
		}
		request.addRequestHeader("Device-Type", "1");
		request.addRequestHeader("IMEI", IAppUtil.getDeviceId(OldTreeApliction.getInstance()));
		request.addRequestHeader("Version-Code",
				IAppUtil.getVersionName(OldTreeApliction.getInstance()));
		request.addRequestHeader("Api-Version", "1.0");
	}
	
	/**
	 * Either a server-side image (path and thumb) or a local file awaiting upload (localPath);
	 * DiscoverServiceImpl fills path and thumb once the upload returns.
	 */
	public class Media{
		public String path;
		public String thumb;
		public String localPath;
		
		public Media(String _path, String _thumb){
			this.path = _path;
			this.thumb = _thumb;
		}
		
		public Media(String _localPath){
			this.localPath = _localPath;
		}
	}
}
