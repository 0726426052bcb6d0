/*
 * Adds the list helpers and the readiness checks PullToRefreshBase needs for an AbsListView, which
 * the subclass creates in createRefreshableView. The base class calls isReadyForPullStart and
 * isReadyForPullEnd during touches to decide whether a vertical drag should move the header or
 * footer instead of scrolling the list.
 */
package com.framework.common.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.framework.common.view.pulltorefresh.internal.EmptyViewMethodAccessor;

/**
 * Pull-to-refresh around a list-like view: ready to pull down when the first row shows in full,
 * to pull up when the last row does (an empty list is ready both ways).
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

	/**
	 * The empty view now in the wrapper, kept so the next call can take it out.
	 */
	private View mEmptyView;

	public PullToRefreshAdapterViewBase(Context context) {
		super(context);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshAdapterViewBase(Context context, Mode mode) {
		super(context, mode);
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mRefreshableView.setOnScrollListener(listener);
	}

	/**
	 * Shows emptyView over the list while the list has no rows; null removes the previous one.
	 */
	public final void setEmptyView(View newEmptyView) {
		FrameLayout wrapper = getRefreshableViewWrapper();
		// Removed only while it is still in the wrapper, in case it was moved elsewhere.
		if (mEmptyView != null && mEmptyView.getParent() == wrapper) {
			wrapper.removeView(mEmptyView);
		}
		if (newEmptyView != null) {
			// Being clickable, the empty view takes touches that land on it, so they don't reach
			// the list beneath it in the wrapper.
			newEmptyView.setClickable(true);
			ViewParent parent = newEmptyView.getParent();
			// addView throws for a view that already has a parent, so it is detached first.
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(newEmptyView);
			}
			wrapper.addView(newEmptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// A list that implements EmptyViewMethodAccessor gets the view through
		// setEmptyViewInternal. Any other list uses AdapterView.setEmptyView, which switches
		// between the list and the empty view as the adapter becomes empty or not.
		if (mRefreshableView instanceof EmptyViewMethodAccessor) {
			((EmptyViewMethodAccessor) mRefreshableView).setEmptyViewInternal(newEmptyView);
		} else {
			mRefreshableView.setEmptyView(newEmptyView);
		}
		mEmptyView = newEmptyView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		final Adapter adapter = mRefreshableView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		if (mRefreshableView.getFirstVisiblePosition() == 0) {
			final View firstVisibleChild = mRefreshableView.getChildAt(0);
			if (firstVisibleChild != null) {
				// The first row must be at or below the top padding: with padding 10, a top of 10
				// is ready, while a top of −5 means the list has scrolled.
				return firstVisibleChild.getTop() >= mRefreshableView.getPaddingTop();
			}
		}
		return false;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		final Adapter adapter = mRefreshableView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		final int lastItemPosition = adapter.getCount() - 1;
		final int lastVisiblePosition = mRefreshableView.getLastVisiblePosition();
		if (lastVisiblePosition >= lastItemPosition) {
			// getChildAt counts from the first visible row: first 20, last 29 and 30 items give
			// child 9.
			final int childIndex = lastVisiblePosition - mRefreshableView.getFirstVisiblePosition();
			final View lastVisibleChild = mRefreshableView.getChildAt(childIndex);
			if (lastVisibleChild != null) {
				// The last row must end at or above the bottom padding, so it is fully shown.
				return lastVisibleChild.getBottom() <= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom();
			}
		}
		return false;
	}
}
