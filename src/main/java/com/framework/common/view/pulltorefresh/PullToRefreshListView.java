package com.framework.common.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.framework.common.view.pulltorefresh.internal.EmptyViewMethodAccessor;

/**
 * Pull-to-refresh ListView: pull down to reload, pull up (mode BOTH, see setMode(boolean)) to load
 * the next page.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshListView(Context context, Mode mode) {
		super(context, mode);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new InternalListView(context, attrs);
		// The list takes this view's list attributes (divider, selector...) but not its id.
		lv.setId(android.R.id.list);
		return lv;
	}

	/**
	 * The inner list: setEmptyView goes through the pull-to-refresh view, which puts the empty
	 * view beside the list.
	 */
	protected class InternalListView extends ListView implements EmptyViewMethodAccessor {

		public InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			PullToRefreshListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}
}
