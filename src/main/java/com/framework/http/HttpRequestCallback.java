package com.framework.http;

/**
 * 请求回调：两个方法都在 ProtocolManager 的后台线程里调用，不要在里面直接操作界面
 */
public interface HttpRequestCallback {

	/** 发送请求之前 */
	void requestBefore();

	/** 收到结果之后（失败时 response 里没有 SOAP 结果） */
	void requestAfter(HttpResponse response);
}
