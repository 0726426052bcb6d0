/*
 * Passes messages to android.util.Log only while the static DEBUG flag, which can be changed at
 * runtime, is true.
 */
package com.framework.common.utils;

import android.util.Log;

/**
 * 日志输出，DEBUG 为 false 时不输出
 */
public class ILog {

	public static boolean DEBUG = true;

	public static void e(String tag, String msg) {
		if (DEBUG) {
			// String.valueOf turns a null message into "null" before it is logged.
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void v(String tag, String msg) {
		if (DEBUG) {
			Log.v(tag, String.valueOf(msg));
		}
	}
}
