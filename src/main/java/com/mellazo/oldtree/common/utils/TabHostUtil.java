/*
 * Sets the left and right bottom-strip drawables of a TabHost's TabWidget to one drawable
 * resource, using reflection. The Android release string picks the route: old releases set the
 * private mBottomLeftStrip and mBottomRightStrip fields, and newer ones call setLeftStripDrawable
 * and setRightStripDrawable. Any reflection failure is printed and stops at the step that failed.
 * A null TabHost does nothing.
 */
package com.mellazo.oldtree.common.utils;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.TabHost;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class TabHostUtil {
	@SuppressWarnings("deprecation")
	public static void fixTabWidgetPadding(TabHost tabHost, int drawableId) {
		if (tabHost != null) {
			// At most the first three characters of the release are parsed as a float.
			// "2.1-update1" gives 2.1 and takes the field route, while "4.4.2" gives 4.4 and "10"
			// gives 10.0, and both take the method route.
			if (Float.parseFloat(Build.VERSION.RELEASE.substring(0,
					Math.min(3, Build.VERSION.RELEASE.length()))) <= 2.1) {
				try {
					Field mBottomLeftStrip = tabHost.getTabWidget().getClass()
							.getDeclaredField("mBottomLeftStrip");

					Field mBottomRightStrip = tabHost.getTabWidget().getClass()
							.getDeclaredField("mBottomRightStrip");

					if (!mBottomLeftStrip.isAccessible()) {
						mBottomLeftStrip.setAccessible(true);
					}

					if (!mBottomRightStrip.isAccessible()) {
						mBottomRightStrip.setAccessible(true);
					}

					mBottomLeftStrip.set(tabHost.getTabWidget(), tabHost
							.getContext().getResources().getDrawable(drawableId));
					mBottomRightStrip.set(tabHost.getTabWidget(), tabHost
							.getContext().getResources().getDrawable(drawableId));

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else
			{
				try {
					Method mBottomLeftStrip = tabHost.getTabWidget().getClass()
							.getDeclaredMethod("setLeftStripDrawable", Drawable.class);

					Method mBottomRightStrip = tabHost.getTabWidget().getClass()
							.getDeclaredMethod("setRightStripDrawable", Drawable.class);

					if (!mBottomLeftStrip.isAccessible()) {
						mBottomLeftStrip.setAccessible(true);
					}

					if (!mBottomRightStrip.isAccessible()) {
						mBottomRightStrip.setAccessible(true);
					}

					mBottomLeftStrip.invoke(tabHost.getTabWidget(), tabHost
							.getContext().getResources().getDrawable(drawableId));
					mBottomRightStrip.invoke(tabHost.getTabWidget(), tabHost
							.getContext().getResources().getDrawable(drawableId));

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
