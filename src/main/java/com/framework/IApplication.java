/*
 * Application subclass that, in onCreate, keeps the application Context in a static field for
 * framework code without a screen, then refreshes IDisplayUtil's screen size from this app's
 * display metrics.
 */
package com.framework;

import android.app.Application;
import android.content.Context;

import com.framework.common.utils.IDisplayUtil;

/**
 * 框架的 Application 基类：记下应用的 Context 供框架里没有界面的代码使用，并按本机屏幕更新尺寸。
 */
public class IApplication extends Application {

	private static Context appContext;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		IDisplayUtil.init(this);
	}

	/**
	 * 应用的 Context；onCreate 之前为 null
	 */
	public static Context getAppContext() {
		return appContext;
	}
}
