/*
 * Shows short toasts from any thread by passing work to a Handler on the main looper when needed;
 * showToastSafely also gets its Context from IApplication.
 */
package com.framework.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.framework.IApplication;

/**
 * 短提示。可以在任意线程调用，非主线程时转到主线程显示。
 */
public class IToastUtil {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public static void show(final Context context, final String msg) {
		if (context == null || msg == null) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			// On the main thread the toast is shown at once, without waiting for the queue.
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		} else {
			MAIN.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public static void showToast(Context context, String msg) {
		show(context, msg);
	}

	/**
	 * 用应用的 Context 在主线程显示，供没有界面 Context 的后台代码使用
	 */
	public static void showToastSafely(final String msg) {
		final Context context = IApplication.getAppContext();
		if (context == null || msg == null) {
			return;
		}
		// This always posts, even on the main thread, so the toast appears after the current
		// message has finished.
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
