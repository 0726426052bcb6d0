/*
 * Wraps a ViewPager with a bottom bar that holds a HintView and keeps the two in step: page
 * selection moves the indicator, and any adapter change rebuilds it through mDataObserver.
 * Automatic paging is a self-reposting Runnable on a main-thread Handler. The playing flag is the
 * state that startPlay, stopPlay and the task share, and attachment to a window and touch events
 * gate when it runs. Taps go through a GestureDetector fed from dispatchTouchEvent, so they reach
 * the item listener even though the ViewPager children get the events too.
 */
package com.mellazo.oldtree.common.view.rollviewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mellazo.oldtree_gd.R;

/**
 * Banner pager: a ViewPager with a page indicator (HintView) in a bar along the bottom, a tap
 * listener that reports the page index, and optional automatic paging every play_delay ms
 * (0 means no automatic paging). Touching the pager pauses the automatic paging.
 *
 * Attributes (RollViewPager): rollviewpager_hint_gravity 0 left, 1 center (default), 2 right;
 * rollviewpager_hint_color and rollviewpager_hint_alpha (0..255) colour the bar;
 * rollviewpager_hint_padding* pad it; rollviewpager_play_delay in ms.
 */
public class RollPagerView extends RelativeLayout {

	private static final int GRAVITY_LEFT = 0;
	private static final int GRAVITY_CENTER = 1;
	private static final int GRAVITY_RIGHT = 2;

	private ViewPager mViewPager;
	private LinearLayout mHintBar;
	private HintView mHintView;
	private PagerAdapter mAdapter;
	private OnItemClickListener mOnItemClickListener;
	private GestureDetector mGestureDetector;

	/**
	 * Milliseconds between automatic page turns; zero or less disables playing.
	 */
	private int playDelay;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * True while a task is posted. startPlay checks it so the task is never posted twice, and a
	 * run that slips past removeCallbacks returns at once after stopPlay has cleared it.
	 */
	private boolean playing;

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			initHint();
			restartPlay();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	private final Runnable mPlayTask = new Runnable() {
		@Override
		public void run() {
			if (!playing) {
				return;
			}
			int count = mAdapter == null ? 0 : mAdapter.getCount();
			if (count > 1) {
				// Wraps to the first page without animation, so it does not scroll back across
				// every page: with 3 pages, from page 2 next is 0 and setCurrentItem(0, false)
				// jumps.
				int next = (mViewPager.getCurrentItem() + 1) % count;
				mViewPager.setCurrentItem(next, next != 0);
			}
			// Re-posts itself each time, so one post keeps paging until stopPlay clears playing
			// and removes the callback.
			mHandler.postDelayed(this, playDelay);
		}
	};

	public RollPagerView(Context context) {
		this(context, null);
	}

	public RollPagerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RollPagerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		// Default bar padding of 4dp in pixels, for example density 2 gives (int) 8.5 = 8 px on
		// each side.
		int pad = (int) (4 * density + 0.5f);
		int gravity = GRAVITY_CENTER;
		int hintColor = Color.BLACK;
		int hintAlpha = 0;
		int pl = pad, pt = pad, pr = pad, pb = pad;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RollViewPager);
		try {
			gravity = a.getInt(R.styleable.RollViewPager_rollviewpager_hint_gravity, GRAVITY_CENTER);
			hintColor = a.getColor(R.styleable.RollViewPager_rollviewpager_hint_color, Color.BLACK);
			hintAlpha = a.getInt(R.styleable.RollViewPager_rollviewpager_hint_alpha, 0);
			pl = a.getDimensionPixelSize(R.styleable.RollViewPager_rollviewpager_hint_paddingLeft, pad);
			pt = a.getDimensionPixelSize(R.styleable.RollViewPager_rollviewpager_hint_paddingTop, pad);
			pr = a.getDimensionPixelSize(R.styleable.RollViewPager_rollviewpager_hint_paddingRight, pad);
			pb = a.getDimensionPixelSize(R.styleable.RollViewPager_rollviewpager_hint_paddingBottom, pad);
			playDelay = a.getInt(R.styleable.RollViewPager_rollviewpager_play_delay, 0);
		} finally {
			a.recycle();
		}

		mViewPager = new ViewPager(context);
		mViewPager.setId(R.id.viewpager_inner);
		addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (mHintView != null) {
					mHintView.setCurrent(position);
				}
			}
		});

		mHintBar = new LinearLayout(context);
		mHintBar.setOrientation(LinearLayout.HORIZONTAL);
		mHintBar.setPadding(pl, pt, pr, pb);
		// Only the red, green and blue parts of hint_color are kept. The alpha comes from
		// hint_alpha clamped to 0..255, and its default of 0 leaves the bar transparent.
		mHintBar.setBackgroundColor(Color.argb(Math.max(0, Math.min(255, hintAlpha)),
				Color.red(hintColor), Color.green(hintColor), Color.blue(hintColor)));
		// Values other than 0 and 2 fall back to centred.
		int g = gravity == GRAVITY_LEFT ? Gravity.LEFT : (gravity == GRAVITY_RIGHT ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL);
		mHintBar.setGravity(g | Gravity.CENTER_VERTICAL);
		LayoutParams barParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		barParams.addRule(ALIGN_PARENT_BOTTOM);
		// Added after the pager, so the bar is drawn over its bottom edge.
		addView(mHintBar, barParams);

		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (mOnItemClickListener != null && mAdapter != null && mAdapter.getCount() > 0) {
					mOnItemClickListener.onItemClick(mViewPager.getCurrentItem());
				}
				// dispatchTouchEvent ignores the detector's result, so this return value has no
				// effect.
				return false;
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every event before the children do, so a tap is seen even when a page
		// view consumes it.
		mGestureDetector.onTouchEvent(ev);
		switch (ev.getActionMasked()) {
			// A finger down pauses paging. UP and CANCEL call startPlay, which restarts it only if
			// startPlay's own checks pass.
			case MotionEvent.ACTION_DOWN:
				stopPlay();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				startPlay();
				break;
			default:
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public ViewPager getViewPager() {
		return mViewPager;
	}

	/**
	 * Sets the pages and starts at the first one; the indicator gets one dot per page.
	 */
	public void setAdapter(PagerAdapter adapter) {
		if (mAdapter != null) {
			try {
				// The old adapter may no longer hold this observer, and unregistering then throws
				// IllegalStateException, which is ignored.
				mAdapter.unregisterDataSetObserver(mDataObserver);
			} catch (IllegalStateException ignored) {
			}
		}
		mAdapter = adapter;
		mViewPager.setAdapter(adapter);
		if (adapter != null) {
			adapter.registerDataSetObserver(mDataObserver);
		}
		initHint();
		// Restarting resets the timer, so a new data set gets a full delay before its first
		// automatic turn.
		restartPlay();
	}

	/**
	 * Puts hintView in the bottom bar in place of the previous indicator. hintView should be a
	 * View; any other HintView is only told of the pages.
	 */
	public void setHintView(HintView hintView) {
		mHintBar.removeAllViews();
		mHintView = hintView;
		if (hintView instanceof View) {
			View v = (View) hintView;
			// A View that already has a parent cannot be added again, so it is first detached from
			// wherever it was.
			if (v.getParent() instanceof ViewGroup) {
				((ViewGroup) v.getParent()).removeView(v);
			}
			mHintBar.addView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		initHint();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	private void initHint() {
		if (mHintView == null) {
			return;
		}
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		// Keeps the index in range for the indicator, for example count 3 and current item 5 give
		// 2, and an empty adapter gives 0.
		int current = count == 0 ? 0 : Math.min(mViewPager.getCurrentItem(), count - 1);
		mHintView.initView(count, current);
	}

	private void restartPlay() {
		stopPlay();
		startPlay();
	}

	private void startPlay() {
		// Playing is skipped when already running, disabled, with fewer than two pages, or while
		// detached from a window.
		if (playing || playDelay <= 0 || mAdapter == null || mAdapter.getCount() <= 1 || !isAttachedToWindowCompat()) {
			return;
		}
		playing = true;
		mHandler.postDelayed(mPlayTask, playDelay);
	}

	private void stopPlay() {
		playing = false;
		mHandler.removeCallbacks(mPlayTask);
	}

	private boolean isAttachedToWindowCompat() {
		return getWindowToken() != null;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Runs after super, when the window token exists, so the attachment check in startPlay
		// passes.
		startPlay();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops before detaching so no queued task fires while the view has no window.
		stopPlay();
		super.onDetachedFromWindow();
	}
}
