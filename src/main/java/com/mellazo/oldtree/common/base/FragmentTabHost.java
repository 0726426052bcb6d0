/*
 * Lets the tab host pass an activity result down to the fragment of the selected tab. setup stores
 * the FragmentManager it is given, and onActivityResult uses it to find the fragment whose tag
 * equals the current tab tag. onActivityResult is a plain method, not a framework callback, so the
 * activity has to forward its own result to it, and only after setup has run.
 */
package com.mellazo.oldtree.common.base;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;

/**
 * support 库的 FragmentTabHost，另把 Activity 收到的 onActivityResult 交给当前标签页的 Fragment
 * （support 库以标签名作为 Fragment 的 tag 添加它们）。
 */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

	private FragmentManager fragmentManager;

	public FragmentTabHost(Context context) {
		super(context);
	}

	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setup(Context context, FragmentManager manager, int containerId) {
		super.setup(context, manager, containerId);
		// Kept here so onActivityResult can look up tab fragments; the field stays null until
		// setup runs.
		fragmentManager = manager;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result that arrives before setup is dropped instead of causing a null dereference.
		if (fragmentManager == null) {
			return;
		}
		Fragment fragment = fragmentManager.findFragmentByTag(getCurrentTabTag());
		// The current tab's fragment may not have been added yet; in that case the result is
		// dropped.
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
