/*
 * Hides the soft keyboard by asking the InputMethodManager to close input for the current window's
 * token.
 */
package com.framework.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具
 */
public class IKeyboardUtils {

	/**
	 * 收起当前界面的软键盘
	 */
	public static void closeKeybord(Activity activity) {
		if (activity == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = activity.getCurrentFocus();
		if (view == null) {
			// With nothing focused, the decor view still provides the window token, so the
			// keyboard can be closed.
			view = activity.getWindow().getDecorView();
		}
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
