/*
 * Keeps one receiver for the ACTION_SIGN_IN_ELSEWHERE broadcast registered on the application
 * object. registerAppReceiver and unregisterAppReceiver both check the static mReceive, so a
 * repeated call to either does nothing until the other one runs. A failure in either call is only
 * printed.
 */
package com.mellazo.oldtree.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.mellazo.oldtree.common.OldTreeApliction;

/**
 * <p>Title: AppReceiver.java</>
 * 
 * <p>Description: App发送广播接收器</p>
 * 
 */
public class AppReceiver extends BroadcastReceiver {

	public static final String ACTION_SIGN_IN_ELSEWHERE = "ACTION_SIGN_IN_ELSEWHERE"; //"您的账号在其他地方登录"

	/**
	 * Set before registerReceiver is called, and cleared only after unregisterReceiver returns
	 * without throwing.
	 */
	private static BroadcastReceiver mReceive = null;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		ACTION_SIGN_IN_ELSEWHERE.equals(action);
	}
	
	/**
	 * 注册广播
	 */
	public static void registerAppReceiver() {
		if (mReceive == null) {
			try {
				IntentFilter filter = new IntentFilter();
				filter.addAction(AppReceiver.ACTION_SIGN_IN_ELSEWHERE);
				
				mReceive = new AppReceiver();
				OldTreeApliction.getInstance().registerReceiver(mReceive, filter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 注销广播
	 */
	public static void unregisterAppReceiver() {
		if (mReceive != null) {
			try {
				OldTreeApliction.getInstance().unregisterReceiver(mReceive);
				mReceive = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
