/*
 * Watches connectivity broadcasts on the application context. Only when network availability flips
 * does it notify the listeners in the controller's ListenerManager, and it also shows a toast when
 * the network is lost. beginListenNetworkChange() must run first: it seeds the shared
 * lastHasNetwork and registers the single static receiver.
 */
package com.mellazo.oldtree.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import com.framework.common.utils.INetworkUtils;
import com.mellazo.oldtree.common.OldTreeApliction;
import com.mellazo.oldtree.logic.OldTreeController;

/**
 * 监听网络连接的变化：有无网络改变时通知 ListenerManager 里登记的 NetworkListener，断网时提示。
 */
public class NetworkChangedReceive extends BroadcastReceiver {

	private static NetworkChangedReceive receiver;

	/** 上一次的网络状态；只在它改变时才通知，注册时系统立即补发的那一条不算变化 */
	private static boolean lastHasNetwork;

	/**
	 * 在应用的 Context 上注册接收器（只注册一次）
	 */
	public static synchronized void beginListenNetworkChange() {
		if (receiver != null) {
			return;
		}
		Context context = OldTreeApliction.getInstance();
		// The state is read before registering, so the broadcast the system sends right after
		// registration compares equal and is ignored.
		lastHasNetwork = INetworkUtils.isNetworkAvailable(context);
		receiver = new NetworkChangedReceive();
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		try {
			if (Build.VERSION.SDK_INT >= 33) {
				// 系统广播，不导出也照样收到
				context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.registerReceiver(receiver, filter);
			}
		} catch (Exception e) {
			// Clearing receiver lets a later call try to register again.
			receiver = null;
			e.printStackTrace();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			return;
		}
		boolean hasNetwork = INetworkUtils.isNetworkAvailable(context);
		// The check and the update happen under the class lock, so two broadcasts cannot both
		// report the same change.
		synchronized (NetworkChangedReceive.class) {
			if (hasNetwork == lastHasNetwork) {
				return;
			}
			lastHasNetwork = hasNetwork;
		}
		OldTreeController.getInstance().getListenerManager().postNetworkListener(hasNetwork);
		if (!hasNetwork) {
			OldTreeApliction.getInstance().showNotNetworkToast();
		}
	}
}
