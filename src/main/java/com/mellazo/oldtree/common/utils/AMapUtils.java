package com.mellazo.oldtree.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 调用高德地图 App 导航
 */
public class AMapUtils {

	/**
	 * 以应用数据目录 /data/data/&lt;包名&gt; 是否存在判断某个应用是否已安装
	 */
	public static boolean isInstallByRead(String packageName) {
		return new File("/data/data/" + packageName).exists();
	}

	/**
	 * 打开高德地图 App 导航到指定的点（高德的 androidamap://navi 调用方式）
	 *
	 * @param context           当前界面
	 * @param sourceApplication 调用方应用名
	 * @param poiname           目的地名称，可为 null
	 * @param lat               目的地纬度
	 * @param lon               目的地经度
	 * @param dev               是否偏移：0 不偏移（坐标已是高德坐标），1 偏移（坐标为 GPS 坐标）
	 * @param style             导航方式
	 */
	public static void goToNaviActivity(Context context, String sourceApplication, String poiname,
			double lat, double lon, String dev, String style) {
		StringBuilder sb = new StringBuilder("androidamap://navi?sourceApplication=")
				.append(Uri.encode(sourceApplication == null ? "" : sourceApplication));
		if (poiname != null && poiname.length() > 0) {
			sb.append("&poiname=").append(Uri.encode(poiname));
		}
		sb.append("&lat=").append(lat)
				.append("&lon=").append(lon)
				.append("&dev=").append(dev)
				.append("&style=").append(style);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString()));
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setPackage("com.autonavi.minimap");
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
