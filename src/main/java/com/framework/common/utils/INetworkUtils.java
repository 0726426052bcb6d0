/*
 * Checks network connectivity. The singleton's method uses IApplication's stored Context, and the
 * static method takes any Context.
 */
package com.framework.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.framework.IApplication;

/**
 * 网络状态（单例，用应用的 Context 查询）
 */
public class INetworkUtils {

	private static INetworkUtils instance;

	public static synchronized INetworkUtils getInstance() {
		if (instance == null) {
			instance = new INetworkUtils();
		}
		return instance;
	}

	/**
	 * 当前有已连接的网络时为 true
	 */
	public boolean isNetworkAvailable() {
		// Before IApplication.onCreate has run the Context is null, and this returns false.
		return isNetworkAvailable(IApplication.getAppContext());
	}

	public static boolean isNetworkAvailable(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that exists but is still connecting counts as unavailable.
		return info != null && info.isConnected();
	}
}
