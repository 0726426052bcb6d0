/*
 * Integer status codes for HTTP results: zero means success, and negatives mean failure or
 * offline.
 */
package com.framework.http;

public class HttpErrorCode {
	public static final int CODE_OFFLINE = -9999;//非在线

	public static final int CODE_SUCCESS = 0;//成功
	public static final int CODE_FAILURE = -1;//失败
	public static final int CODE_NO_NETWORK = 9000;//无可用网络
}
