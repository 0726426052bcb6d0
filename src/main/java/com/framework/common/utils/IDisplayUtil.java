/*
 * Holds the screen size in pixels and converts dip to pixels. The fields start from the system
 * metrics, and init overwrites them and copies the same values into IImageUtil.
 */
package com.framework.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与单位换算。SCREEN_W / SCREEN_H 先取系统的显示参数，应用启动时由 IApplication 用应用自己的参数更新。
 */
public class IDisplayUtil {

	/** 屏幕宽度（像素） */
	public static int SCREEN_W = Resources.getSystem().getDisplayMetrics().widthPixels;

	/** 屏幕高度（像素） */
	public static int SCREEN_H = Resources.getSystem().getDisplayMetrics().heightPixels;

	/**
	 * 用 context 的显示参数更新屏幕尺寸
	 */
	public static void init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		SCREEN_W = dm.widthPixels;
		SCREEN_H = dm.heightPixels;
		// IImageUtil keeps its own copy of the screen size, so it has to be updated here to stay
		// the same.
		IImageUtil.SCREEN_W = SCREEN_W;
		IImageUtil.SCREEN_H = SCREEN_H;
	}

	/**
	 * dip 换成像素，四舍五入
	 */
	public static int dip2px(Context context, float dip) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel. For example, 3 dip at density
		// 1.5 is 4.5 + 0.5, which gives 5.
		return (int) (dip * density + 0.5f);
	}

	/**
	 * dp 按系统密度换成像素
	 */
	public static int dpToPx(int dp) {
		// Unlike dip2px, this truncates and uses the system density: 3 dp at 1.5 gives 4.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
