/*
 * Stand-in for xUtils' com.lidroid.xutils.exception.HttpException (xUtils is served by no
 * registry here): why a request failed.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(Throwable throwable) {
		super(throwable);
	}
}
