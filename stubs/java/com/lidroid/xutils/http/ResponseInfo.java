/*
 * Stand-in for xUtils' com.lidroid.xutils.http.ResponseInfo (xUtils is served by no registry
 * here): the result of a finished request.
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

	/** For a download, the saved file. */
	public final T result;
	public final int statusCode;
	public final long contentLength;

	public ResponseInfo(T result, int statusCode, long contentLength) {
		this.result = result;
		this.statusCode = statusCode;
		this.contentLength = contentLength;
	}
}
