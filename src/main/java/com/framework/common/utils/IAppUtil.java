/*
 * Reads this app's version and a device identifier. Both version getters share getPackageInfo and
 * fall back to 0 or "" when it returns null.
 */
package com.framework.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 应用与设备信息
 */
public class IAppUtil {

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 本应用的 versionCode，取不到时为 0
	 */
	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * 本应用的 versionName，取不到时为 ""
	 */
	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/**
	 * 设备标识：先取 IMEI（需要 READ_PHONE_STATE，新系统不再给普通应用），取不到时用 ANDROID_ID，都没有时为 ""
	 */
	public static String getDeviceId(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				id = tm.getDeviceId();
			}
		} catch (Exception e) {
			// 没有权限或系统不允许
		}
		// An empty IMEI is treated the same as a missing one, so both cases fall back to
		// ANDROID_ID.
		if (id == null || id.length() == 0) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id == null ? "" : id;
	}
}
