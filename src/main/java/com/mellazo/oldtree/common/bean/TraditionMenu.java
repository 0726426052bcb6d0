/*
 * Immutable description of one bottom menu item. The Fragment passed in is stored once, and
 * getFragment returns that same instance on every call.
 */
package com.mellazo.oldtree.common.bean;

import android.support.v4.app.Fragment;

/**
 * 主界面底部的一个菜单项：名称、图标资源、文字颜色资源和对应的 Fragment。
 */
public class TraditionMenu {

	private String name;
	private int iconResource;
	private int txtColorResource;
	private Fragment fragment;

	public TraditionMenu(String name, int iconResource, int txtColorResource, Fragment fragment) {
		this.name = name;
		this.iconResource = iconResource;
		this.txtColorResource = txtColorResource;
		this.fragment = fragment;
	}

	public String getName() {
		return name;
	}

	public int getIconResource() {
		return iconResource;
	}

	public int getTxtColorResource() {
		return txtColorResource;
	}

	public Fragment getFragment() {
		return fragment;
	}
}
