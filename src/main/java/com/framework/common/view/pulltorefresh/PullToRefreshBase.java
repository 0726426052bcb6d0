/*
 * Vertical LinearLayout holding a header LoadingLayout, a FrameLayout that wraps T, and a footer
 * LoadingLayout. The header and footer are sized to 1.2 times the furthest pull and hidden by
 * negative padding of the same size, so they are shown by scrolling this layout: negative scrollY
 * shows the header, positive scrollY the footer. onInterceptTouchEvent takes a vertical drag once
 * T is at the matching end, and pullEvent follows it and moves between the PULL_TO_REFRESH and
 * RELEASE_TO_REFRESH states. On release the layout either refreshes or resets. setState makes the
 * loading layouts, the scrolling and the listener follow each new state, and mCurrentMode records
 * which end is in use.
 */
package com.framework.common.view.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.framework.common.view.pulltorefresh.internal.LoadingLayout;
import com.mellazo.oldtree_gd.R;

/**
 * Pull-to-refresh container around a scrolling view T. Dragging down while T shows its start pulls
 * the header into view; dragging up while T shows its end pulls the footer (when the mode allows
 * it). Releasing further than the header's or footer's content height starts a refresh, which
 * calls onPullDownToRefresh or onPullUpToRefresh and keeps the header or footer showing until
 * onRefreshComplete()/onLoadeComplete().
 *
 * Attribute ptrMode: disabled 0, pullFromStart (pullDownFromTop) 1, pullFromEnd (pullUpFromBottom)
 * 2, both 3, manualOnly 4.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * The pull moves at half the finger's speed, and the furthest pull is half the view's height.
	 */
	static final float FRICTION = 2.0f;
	static final int SMOOTH_SCROLL_DURATION_MS = 200;
	static final int SCROLL_FRAME_MS = 16;

	public enum Mode {
		/**
		 * The int values match the ptrMode attribute.
		 */
		DISABLED(0x0), PULL_FROM_START(0x1), PULL_FROM_END(0x2), BOTH(0x3), MANUAL_REFRESH_ONLY(0x4);

		private final int mIntValue;

		Mode(int value) {
			mIntValue = value;
		}

		static Mode mapIntToValue(int value) {
			for (Mode m : values()) {
				if (m.mIntValue == value) {
					return m;
				}
			}
			// An unknown attribute value, such as 7, falls back to PULL_FROM_START.
			return PULL_FROM_START;
		}

		boolean permitsPullToRefresh() {
			// For DISABLED and MANUAL_REFRESH_ONLY, both touch methods return false at once.
			return this != DISABLED && this != MANUAL_REFRESH_ONLY;
		}

		public boolean showHeaderLoadingLayout() {
			return this == PULL_FROM_START || this == BOTH;
		}

		public boolean showFooterLoadingLayout() {
			// MANUAL_REFRESH_ONLY gets a footer layout even though touch can't pull it.
			return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
		}
	}

	public enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
	}

	/**
	 * Told which end started a refresh.
	 */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private int mTouchSlop;
	private float mLastMotionX, mLastMotionY;
	/**
	 * The down position. pullEvent measures the pull from here to mLastMotionY.
	 */
	private float mInitialMotionX, mInitialMotionY;
	private boolean mIsBeingDragged = false;

	private State mState = State.RESET;
	private Mode mMode = Mode.PULL_FROM_START;
	/**
	 * The end used by the current or last pull. It is never BOTH, since BOTH starts as
	 * PULL_FROM_START and a drag sets a single end.
	 */
	private Mode mCurrentMode = Mode.PULL_FROM_START;

	/**
	 * Package-private so the adapter-view subclass in this package can reach the list directly.
	 */
	T mRefreshableView;
	private FrameLayout mRefreshableViewWrapper;
	/**
	 * When false, touches are taken and ignored while a refresh runs, so T can't scroll.
	 */
	private boolean mScrollingWhileRefreshingEnabled = false;
	/**
	 * Set when a refresh began before the header had a height to scroll to; onLayout then finishes
	 * the scroll.
	 */
	private boolean mPendingRefreshScroll = false;

	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;

	private OnRefreshListener2<T> mOnRefreshListener2;
	/**
	 * Only one animation runs at a time; smoothScrollTo stops the previous one.
	 */
	private SmoothScrollRunnable mCurrentSmoothScrollRunnable;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * init gets null attributes and finds no ptrMode, so the mode given here is kept.
	 */
	public PullToRefreshBase(Context context, Mode mode) {
		super(context);
		mMode = mode;
		init(context, null);
	}

	// ------------------------------------------------------------------ set-up

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		try {
			if (a.hasValue(R.styleable.PullToRefresh_ptrMode)) {
				// The default 0 is never used, because hasValue was checked.
				mMode = Mode.mapIntToValue(a.getInteger(R.styleable.PullToRefresh_ptrMode, 0));
			}
			// This runs inside PullToRefreshBase's constructor, so a subclass's own field
			// initialisers have not run yet when createRefreshableView is called.
			mRefreshableView = createRefreshableView(context, attrs);
			addRefreshableView(context, mRefreshableView);

			// The loading layouts read their attributes from the same TypedArray, so they must be
			// built before recycle.
			mHeaderLayout = new LoadingLayout(context, true, a);
			mFooterLayout = new LoadingLayout(context, false, a);

			// ptrRefreshableViewBackground wins over ptrAdapterViewBackground when both are set.
			if (a.hasValue(R.styleable.PullToRefresh_ptrRefreshableViewBackground)) {
				Drawable background = a.getDrawable(R.styleable.PullToRefresh_ptrRefreshableViewBackground);
				if (background != null) {
					mRefreshableView.setBackgroundDrawable(background);
				}
			} else if (a.hasValue(R.styleable.PullToRefresh_ptrAdapterViewBackground)) {
				Drawable background = a.getDrawable(R.styleable.PullToRefresh_ptrAdapterViewBackground);
				if (background != null) {
					mRefreshableView.setBackgroundDrawable(background);
				}
			}
			mScrollingWhileRefreshingEnabled = a.getBoolean(
					R.styleable.PullToRefresh_ptrScrollingWhileRefreshingEnabled, false);
		} finally {
			a.recycle();
		}
		mCurrentMode = mMode != Mode.BOTH ? mMode : Mode.PULL_FROM_START;
		// At this point getHeight() is 0, so the header and footer get size 0 until onSizeChanged
		// sets their real size.
		updateUIForMode();
	}

	private void addRefreshableView(Context context, T refreshableView) {
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// super.addView is used because this class's addView sends children into T.
		super.addView(mRefreshableViewWrapper, -1,
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Children declared inside the layout tag go into the refreshable view.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// XML inflation adds the declared children through this method, so they end up inside T. A
		// T that is not a ViewGroup can't take them and throws.
		if (mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
		}
	}

	protected FrameLayout getRefreshableViewWrapper() {
		return mRefreshableViewWrapper;
	}

	/**
	 * Puts the header and footer in place for the mode and hides them above and below the view
	 * with negative padding.
	 */
	private void updateUIForMode() {
		if (mHeaderLayout.getParent() == this) {
			// Removing and adding again keeps the order header, wrapper, footer: index 0 is first
			// and −1 is last.
			removeViewInLayout(mHeaderLayout);
		}
		if (mMode.showHeaderLoadingLayout()) {
			super.addView(mHeaderLayout, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		if (mFooterLayout.getParent() == this) {
			removeViewInLayout(mFooterLayout);
		}
		if (mMode.showFooterLoadingLayout()) {
			super.addView(mFooterLayout, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		refreshLoadingViewsSize();
		// A change of mode drops the end chosen by an earlier pull.
		mCurrentMode = mMode != Mode.BOTH ? mMode : Mode.PULL_FROM_START;
	}

	private int getMaximumPullScroll() {
		// Example: a height of 800 allows a pull of 400.
		return Math.round(getHeight() / FRICTION);
	}

	/**
	 * The header and footer are as tall as the furthest pull, and hidden by padding of the same
	 * size.
	 */
	private void refreshLoadingViewsSize() {
		// Example: a height of 800 gives 400 × 1.2 = 480, so the header is 480 high and the top
		// padding is −480, which places it just above the visible area.
		int maximumPullScroll = (int) (getMaximumPullScroll() * 1.2f);
		int pTop = 0, pBottom = 0;
		if (mMode.showHeaderLoadingLayout()) {
			mHeaderLayout.setHeight(maximumPullScroll);
			pTop = -maximumPullScroll;
		}
		if (mMode.showFooterLoadingLayout()) {
			mFooterLayout.setHeight(maximumPullScroll);
			pBottom = -maximumPullScroll;
		}
		setPadding(getPaddingLeft(), pTop, getPaddingRight(), pBottom);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The real height is known only now, so the header and footer sizes are worked out again.
		refreshLoadingViewsSize();
		// The wrapped view fills this view exactly.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRefreshableViewWrapper.getLayoutParams();
		// With both paddings negative, a wrapper exactly h high fills the visible area.
		if (lp.height != h) {
			lp.height = h;
			mRefreshableViewWrapper.setLayoutParams(lp);
		}
		// Sizes change inside a layout pass, so layout again afterwards.
		post(new Runnable() {
			@Override
			public void run() {
				requestLayout();
			}
		});
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Completes a refresh started by showRefresh before the header had a size.
		if (mPendingRefreshScroll && isRefreshing() && layoutForCurrentMode().getContentSize() > 0) {
			// A refresh started before the first layout shows its header now.
			mPendingRefreshScroll = false;
			// Example: a header content of 120 scrolls to −120.
			setHeaderScroll(mCurrentMode == Mode.PULL_FROM_END ? getFooterSize() : -getHeaderSize());
		}
	}

	// ------------------------------------------------------------------ public API

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final Mode getMode() {
		return mMode;
	}

	public final void setMode(Mode mode) {
		// Setting the same mode does nothing and keeps the current layouts.
		if (mode != mMode) {
			mMode = mode;
			updateUIForMode();
		}
	}

	/**
	 * true lets the list be pulled from both ends (more pages can be loaded); false only from the
	 * top.
	 */
	public final void setMode(boolean canLoadMore) {
		setMode(canLoadMore ? Mode.BOTH : Mode.PULL_FROM_START);
	}

	public final boolean isRefreshing() {
		return mState == State.REFRESHING || mState == State.MANUAL_REFRESHING;
	}

	public final State getState() {
		return mState;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	/**
	 * Shows the header refreshing and calls onPullDownToRefresh, as a pull-down would.
	 */
	public final void showRefresh() {
		// A second call during a refresh is ignored.
		if (isRefreshing()) {
			return;
		}
		mCurrentMode = Mode.PULL_FROM_START;
		// Without a header, the mode is widened: PULL_FROM_END becomes BOTH, and any other mode
		// becomes PULL_FROM_START.
		if (!mMode.showHeaderLoadingLayout()) {
			// The header is needed to show the refresh; pulling up stays as the mode says.
			mMode = mMode == Mode.PULL_FROM_END ? Mode.BOTH : Mode.PULL_FROM_START;
			updateUIForMode();
		}
		// doScroll true animates the header in and then calls the listener.
		setState(State.MANUAL_REFRESHING, true);
	}

	/**
	 * Ends the refresh that is showing and hides the header or footer.
	 */
	public final void onLoadeComplete() {
		onRefreshComplete();
	}

	public final void onRefreshComplete() {
		if (isRefreshing()) {
			// RESET hides the header or footer through smoothScrollTo(0).
			setState(State.RESET, false);
		}
	}

	// ------------------------------------------------------------------ subclass hooks

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether T shows its very start, so a pull down can begin. */
	protected abstract boolean isReadyForPullStart();

	/** Whether T shows its very end, so a pull up can begin. */
	protected abstract boolean isReadyForPullEnd();

	// ------------------------------------------------------------------ touch

	private boolean isReadyForPull() {
		switch (mMode) {
			case PULL_FROM_START:
				return isReadyForPullStart();
			case PULL_FROM_END:
				return isReadyForPullEnd();
			case BOTH:
				// With BOTH, either end may start a pull; the direction is chosen in
				// onInterceptTouchEvent.
				return isReadyForPullEnd() || isReadyForPullStart();
			default:
				return false;
		}
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		if (!mMode.permitsPullToRefresh()) {
			return false;
		}
		final int action = event.getActionMasked();
		// The end of a gesture clears the drag without intercepting it.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			return false;
		}
		// Once a pull starts, every later event is taken from T.
		if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
			return true;
		}
		switch (action) {
			case MotionEvent.ACTION_MOVE: {
				// During a refresh without scrolling enabled, moves are taken so T can't scroll.
				if (!mScrollingWhileRefreshingEnabled && isRefreshing()) {
					return true;
				}
				if (isReadyForPull()) {
					final float y = event.getY(), x = event.getX();
					// mLastMotionY still holds the down position here, so the whole movement is
					// compared with the slop. With a slop of 8, moving 10 down and 3 sideways
					// starts a pull.
					final float diff = y - mLastMotionY;
					final float oppositeDiff = x - mLastMotionX;
					final float absDiff = Math.abs(diff);
					if (absDiff > mTouchSlop && absDiff > Math.abs(oppositeDiff)) {
						// A downward move needs the header and T at its start; an upward move
						// needs the footer and T at its end.
						if (mMode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
							// The pull in pullEvent is measured from the down position, so the
							// distance used to pass the slop already counts toward it.
							mLastMotionY = y;
							mLastMotionX = x;
							mIsBeingDragged = true;
							mCurrentMode = Mode.PULL_FROM_START;
						} else if (mMode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
							mLastMotionY = y;
							mLastMotionX = x;
							mIsBeingDragged = true;
							mCurrentMode = Mode.PULL_FROM_END;
						}
					}
				}
				break;
			}
			case MotionEvent.ACTION_DOWN: {
				// The down position is recorded only when a pull could start; otherwise the old
				// values stay.
				if (isReadyForPull()) {
					mLastMotionY = mInitialMotionY = event.getY();
					mLastMotionX = mInitialMotionX = event.getX();
					mIsBeingDragged = false;
				}
				break;
			}
			default:
				break;
		}
		// Returning true makes the framework send ACTION_CANCEL to T and pass the rest of the
		// gesture to onTouchEvent.
		return mIsBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (!mMode.permitsPullToRefresh()) {
			return false;
		}
		// While refreshing without scrolling enabled, every event is taken and ignored.
		if (!mScrollingWhileRefreshingEnabled && isRefreshing()) {
			return true;
		}
		// A down that touches a screen edge is not treated as a pull.
		if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				if (mIsBeingDragged) {
					mLastMotionY = event.getY();
					mLastMotionX = event.getX();
					pullEvent();
					return true;
				}
				break;
			case MotionEvent.ACTION_DOWN:
				if (isReadyForPull()) {
					mLastMotionY = mInitialMotionY = event.getY();
					mLastMotionX = mInitialMotionX = event.getX();
					// Returning true keeps the rest of the gesture in this view.
					return true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (mIsBeingDragged) {
					mIsBeingDragged = false;
					// Released past the content height starts a refresh, but only with a listener
					// to tell; otherwise the pull resets.
					if (mState == State.RELEASE_TO_REFRESH && mOnRefreshListener2 != null) {
						setState(State.REFRESHING, true);
						return true;
					}
					if (isRefreshing()) {
						// With scrolling enabled during a refresh, a second pull springs back to 0
						// while the state stays refreshing.
						smoothScrollTo(0);
						return true;
					}
					setState(State.RESET, false);
					return true;
				}
				break;
			default:
				break;
		}
		return false;
	}

	/**
	 * Follows the finger at half speed and arms the refresh past the content height.
	 */
	private void pullEvent() {
		final int newScrollValue;
		final int itemDimension;
		if (mCurrentMode == Mode.PULL_FROM_END) {
			// Example: down at 300 and now at 500 is a 200 px pull down, so min(−200, 0) / 2 =
			// −100, and 100 px of header shows. Pulls in the wrong direction give 0.
			newScrollValue = Math.round(Math.max(mInitialMotionY - mLastMotionY, 0) / FRICTION);
			itemDimension = getFooterSize();
		} else {
			newScrollValue = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
			itemDimension = getHeaderSize();
		}
		setHeaderScroll(newScrollValue);

		// During a refresh the pull only scrolls, and the state stays as it is.
		if (newScrollValue != 0 && !isRefreshing()) {
			// Example: a header content of 120 stays PULL_TO_REFRESH at a scroll of −100, and
			// becomes RELEASE_TO_REFRESH at −150.
			if (itemDimension >= Math.abs(newScrollValue)) {
				if (mState != State.PULL_TO_REFRESH) {
					setState(State.PULL_TO_REFRESH, false);
				}
			} else if (mState != State.RELEASE_TO_REFRESH) {
				setState(State.RELEASE_TO_REFRESH, false);
			}
		}
	}

	private int getHeaderSize() {
		return mHeaderLayout.getContentSize();
	}

	private int getFooterSize() {
		return mFooterLayout.getContentSize();
	}

	/**
	 * Scrolls this view so that -value pixels of header (value < 0) or value pixels of footer
	 * (value > 0) show.
	 */
	protected final void setHeaderScroll(int value) {
		final int maximumPullScroll = getMaximumPullScroll();
		// Clamped to the furthest pull: with a height of 800, the scroll stays between −400 and
		// 400.
		value = Math.min(maximumPullScroll, Math.max(-maximumPullScroll, value));
		// INVISIBLE rather than GONE, so the layout and padding do not change.
		mHeaderLayout.setVisibility(value < 0 ? View.VISIBLE : View.INVISIBLE);
		mFooterLayout.setVisibility(value > 0 ? View.VISIBLE : View.INVISIBLE);
		scrollTo(0, value);
	}

	// ------------------------------------------------------------------ states

	final void setState(State state, boolean doScroll) {
		// Set before the handlers run, so isRefreshing() is already true inside the listener call.
		mState = state;
		switch (state) {
			case RESET:
				onReset();
				break;
			case PULL_TO_REFRESH:
				// The pull states update only the layout of the active end, while the refreshing
				// states update both layouts.
				layoutForCurrentMode().pullToRefresh();
				break;
			case RELEASE_TO_REFRESH:
				layoutForCurrentMode().releaseToRefresh();
				break;
			case REFRESHING:
			case MANUAL_REFRESHING:
				onRefreshing(doScroll);
				break;
			default:
				break;
		}
	}

	private LoadingLayout layoutForCurrentMode() {
		// Every mode except PULL_FROM_END uses the header.
		return mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
	}

	private void onRefreshing(boolean doScroll) {
		if (mMode.showHeaderLoadingLayout()) {
			mHeaderLayout.refreshing();
		}
		if (mMode.showFooterLoadingLayout()) {
			mFooterLayout.refreshing();
		}
		if (doScroll) {
			// Before measuring, or while the content is 0 high, there is nothing to scroll to, so
			// onLayout does the scroll later.
			if (getHeight() == 0 || layoutForCurrentMode().getContentSize() == 0) {
				mPendingRefreshScroll = true;
			} else if (mCurrentMode == Mode.PULL_FROM_END) {
				smoothScrollTo(getFooterSize());
			} else {
				smoothScrollTo(-getHeaderSize());
			}
		}
		// Called even when the scroll is deferred, and directly inside setState.
		callRefreshListener();
	}

	private void callRefreshListener() {
		if (mOnRefreshListener2 != null) {
			if (mCurrentMode == Mode.PULL_FROM_END) {
				mOnRefreshListener2.onPullUpToRefresh(this);
			} else {
				mOnRefreshListener2.onPullDownToRefresh(this);
			}
		}
	}

	private void onReset() {
		mIsBeingDragged = false;
		// A reset also drops a scroll that was still waiting for a layout.
		mPendingRefreshScroll = false;
		mHeaderLayout.reset();
		mFooterLayout.reset();
		smoothScrollTo(0);
	}

	// ------------------------------------------------------------------ smooth scrolling

	private void smoothScrollTo(int newScrollValue) {
		if (mCurrentSmoothScrollRunnable != null) {
			mCurrentSmoothScrollRunnable.stop();
		}
		final int oldScrollValue = getScrollY();
		// Even with no distance to move, setHeaderScroll runs to set the header and footer
		// visibility.
		if (oldScrollValue == newScrollValue) {
			setHeaderScroll(newScrollValue);
			return;
		}
		mCurrentSmoothScrollRunnable = new SmoothScrollRunnable(oldScrollValue, newScrollValue);
		post(mCurrentSmoothScrollRunnable);
	}

	private final class SmoothScrollRunnable implements Runnable {
		private final Interpolator mInterpolator = new DecelerateInterpolator();
		private final int mScrollToY;
		private final int mScrollFromY;
		private boolean mContinueRunning = true;
		/**
		 * The clock starts on the first run, so the delay before that first frame is not counted.
		 */
		private long mStartTime = -1;

		SmoothScrollRunnable(int fromY, int toY) {
			mScrollFromY = fromY;
			mScrollToY = toY;
		}

		@Override
		public void run() {
			if (!mContinueRunning) {
				return;
			}
			long now = SystemClock.uptimeMillis();
			if (mStartTime == -1) {
				mStartTime = now;
			}
			// Example: 100 ms in, the fraction is 0.5 and the decelerate curve gives 1 − 0.5² =
			// 0.75, so a move from 0 to −120 is at −90.
			float fraction = Math.min(1f, (now - mStartTime) / (float) SMOOTH_SCROLL_DURATION_MS);
			int y = mScrollFromY + Math.round((mScrollToY - mScrollFromY) * mInterpolator.getInterpolation(fraction));
			setHeaderScroll(y);
			if (fraction < 1f) {
				postDelayed(this, SCROLL_FRAME_MS);
			} else {
				// At fraction 1 the curve gives exactly 1, so the last frame lands on the target.
				mContinueRunning = false;
			}
		}

		void stop() {
			mContinueRunning = false;
			// The flag also stops a run that is already queued when removeCallbacks is called.
			removeCallbacks(this);
		}
	}
}
