/*
 * Holds the data for one request. It is either a SOAP call (service URL, method name, ordered
 * parameters) or a file download (URL, target directory, file name), plus the callback, the
 * business listener and an error code. The URL getters pass the stored value through toServerUrl,
 * so the server override is read from the system property on each get, not when the URL is set.
 * The error code starts as success, and ProtocolManager overwrites it when a request fails.
 */
package com.framework.http;

import com.mellazo.oldtree.common.listener.ServiceListener;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一次接口请求：SOAP 服务地址、方法名、参数（按加入顺序发送），或一个文件下载
 * （地址、保存目录、文件名），以及回调和业务监听
 */
public class HttpRequest {

	/** 代码里写死的服务器地址 */
	public static final String CODE_SERVER = "http://203.0.113.10:8070";

	/** 这个 Java 系统属性（如 http://127.0.0.1:8070）设了就替换 CODE_SERVER */
	public static final String SERVER_PROPERTY = "oldtree.server";

	private final ServiceListener serviceListener;

	private HttpRequestCallback callbackListener;

	private String serviceUrl;

	private String method;

	/**
	 * The parameters keep the order in which each name was first added, because the map is a
	 * LinkedHashMap.
	 */
	private final Map<String, Object> parametersMap = new LinkedHashMap<String, Object>();

	private final Map<String, String> requestHeaders = new LinkedHashMap<String, String>();

	private String url;

	private String downloadDir;

	private String downloadFileName;

	/** HttpErrorCode：没有网络时 ProtocolManager 设为 CODE_NO_NETWORK */
	private int errorCode = HttpErrorCode.CODE_SUCCESS;

	public HttpRequest(ServiceListener serviceListener) {
		this.serviceListener = serviceListener;
	}

	/**
	 * 把以 CODE_SERVER 开头的地址换到 oldtree.server 指的服务器；没设这个属性（或地址不是
	 * CODE_SERVER 的）原样返回
	 */
	public static String toServerUrl(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		// A null url, an unset or blank property, or a url without the CODE_SERVER prefix all
		// return the input unchanged.
		if (url == null || server == null || server.trim().length() == 0 || !url.startsWith(CODE_SERVER)) {
			return url;
		}
		server = server.trim();
		// Trailing slashes are stripped so the join does not double the slash. For example, a
		// property of "S/" and a url of CODE_SERVER + "/ws" give "S/ws".
		while (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		// Only the CODE_SERVER prefix is replaced, and the path and query after it are kept as
		// they are.
		return server + url.substring(CODE_SERVER.length());
	}

	public ServiceListener getServiceListener() {
		return serviceListener;
	}

	public HttpRequestCallback getCallbackListener() {
		return callbackListener;
	}

	public void setCallbackListener(HttpRequestCallback callbackListener) {
		this.callbackListener = callbackListener;
	}

	/** SOAP 服务地址，已按 oldtree.server 换过 */
	public String getServiceUrl() {
		return toServerUrl(serviceUrl);
	}

	public void setServiceUrl(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	/** 同名参数再加一次时替换值，位置不变 */
	public void addRequestParam(String name, Object value) {
		parametersMap.put(name, value);
	}

	/** add 为 true 时才加这个参数 */
	public void addRequestParam(boolean add, String name, Object value) {
		if (add) {
			addRequestParam(name, value);
		}
	}

	public Map<String, Object> getParametersMap() {
		return parametersMap;
	}

	public void addRequestHeader(String name, String value) {
		requestHeaders.put(name, value);
	}

	/** 下载地址，已按 oldtree.server 换过 */
	public String getUrl() {
		return toServerUrl(url);
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDownloadDir() {
		return downloadDir;
	}

	public void setDownloadDir(String downloadDir) {
		this.downloadDir = downloadDir;
	}

	public String getDownloadFileName() {
		return downloadFileName;
	}

	public void setDownloadFileName(String downloadFileName) {
		this.downloadFileName = downloadFileName;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
}
