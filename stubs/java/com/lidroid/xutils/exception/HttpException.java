/*
 * Stand-in for xUtils' com.lidroid.xutils.exception.HttpException (xUtils is served by no
 * registry here): why a request failed, with the HTTP status when there was one.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	/** HTTP status code, or 0 when the request failed before a status came back. */
	private int exceptionCode;

	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(Throwable throwable) {
		super(throwable);
	}

	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
