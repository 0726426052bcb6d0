/*
 * Stand-in for xUtils' com.lidroid.xutils.http.callback.RequestCallBack (xUtils is served by no
 * registry here). HttpUtils calls every method on the main looper.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	public void onStart() {
	}

	/**
	 * Progress: total is the expected byte count (-1 when the server sent no length), current the
	 * bytes done so far.
	 */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
