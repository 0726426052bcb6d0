/*
 * Holds one Context and asks INetworkUtils whether a connected network exists for it.
 */
package com.framework.common.utils;

import android.content.Context;

/**
 * 检查某个界面当前能否联网
 */
public class NetworkCheck {

	private Context context;

	public NetworkCheck(Context context) {
		this.context = context;
	}

	/**
	 * 有已连接的网络时为 true
	 */
	public boolean getNetworkState() {
		return INetworkUtils.isNetworkAvailable(context);
	}
}
