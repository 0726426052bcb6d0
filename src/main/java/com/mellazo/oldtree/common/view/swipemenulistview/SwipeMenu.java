package com.mellazo.oldtree.common.view.swipemenulistview;

import android.content.Context;

/**
 * The menu a SwipeMenuCreator fills for one row type.
 */
public class SwipeMenu {

	private final Context mContext;
	private final int mViewType;

	public SwipeMenu(Context context, int viewType) {
		this.mContext = context;
		this.mViewType = viewType;
	}

	public Context getContext() {
		return mContext;
	}

	public int getViewType() {
		return mViewType;
	}
}
