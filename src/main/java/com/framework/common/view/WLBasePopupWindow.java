package com.framework.common.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow base over a ready content view. It is focusable and closes on an outside touch or
 * Back; the constructor runs initViews(), init() and initEvents() in that order.
 */
public abstract class WLBasePopupWindow extends PopupWindow {

	protected View mContentView;

	public WLBasePopupWindow(View contentView, int width, int height) {
		super(contentView, width, height, true);
		this.mContentView = contentView;
		// A background is needed for outside touches and Back to dismiss the window.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
		setTouchable(true);
		initViews();
		init();
		initEvents();
	}

	public View findViewById(int id) {
		return mContentView.findViewById(id);
	}

	public abstract void initViews();

	public abstract void init();

	public abstract void initEvents();
}
