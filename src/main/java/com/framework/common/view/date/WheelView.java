/*
 * Shows items from a WheelAdapter with the current one centred, and lets the user change it by
 * dragging, flinging or tapping. Every movement goes through doScroll. doScroll adds to
 * scrollingOffset, the number of pixels the rows are moved from their resting place, and turns
 * each whole item height into a change of currentItem through setCurrentItem, which tells the
 * listeners. justify then snaps what remains of the offset back to zero. A fling runs on a
 * Scroller that flingTask steps every 16 ms, feeding the deltas to doScroll, and it justifies once
 * the Scroller stops.
 */
package com.framework.common.view.date;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: shows visible items around the current one, which sits between two lines
 * in the middle. Dragging scrolls the items, a fling keeps them turning, and on release the wheel
 * settles on the nearest item. A cyclic wheel wraps from the last item to the first.
 */
public class WheelView extends View {

	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	/**
	 * About one frame at 60 frames per second.
	 */
	private static final int FLING_FRAME_MS = 16;

	/** Text size in pixels; 0 or less uses 18sp. */
	public int TEXT_SIZE = 0;

	private WheelAdapter adapter;
	private int currentItem;
	/**
	 * Fixed at 5; it sets the measured height and, in onDraw, how many rows are drawn.
	 */
	private final int visibleItems = DEFAULT_VISIBLE_ITEMS;
	private boolean cyclic;
	private String label;

	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Stays within one item height of 0 after doScroll. A positive value moves the rows down and
	 * brings earlier items toward the middle.
	 */
	private float scrollingOffset;
	private float lastTouchY;
	/**
	 * Where the gesture went down; used only to test the touch slop.
	 */
	private float downY;
	private boolean dragging;
	private VelocityTracker velocityTracker;
	private final Scroller scroller;
	/**
	 * The Scroller position at the last fling step; only differences between steps are used.
	 */
	private int lastFlingY;
	private final int touchSlop;
	private final int minFlingVelocity;
	private final int maxFlingVelocity;

	/**
	 * Copied before notifying, so a listener may add listeners during the call.
	 */
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final Runnable flingTask = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				int y = scroller.getCurrY();
				// The Scroller reports an absolute position, so each step turns it into the
				// distance since the step before.
				int delta = y - lastFlingY;
				lastFlingY = y;
				// doScroll returns false at the end of a non-cyclic wheel, which stops the fling
				// at once.
				if (delta != 0 && !doScroll(delta)) {
					scroller.forceFinished(true);
				}
			}
			if (scroller.isFinished()) {
				// After the last step, the offset the fling left is snapped to the nearest item.
				justify();
			} else {
				postDelayed(this, FLING_FRAME_MS);
			}
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		minFlingVelocity = vc.getScaledMinimumFlingVelocity();
		maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
		itemPaint.setColor(0xff888888);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		centerPaint.setColor(Color.BLACK);
		centerPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(0xffcccccc);
		// The separator lines are at least 1 px wide at any density.
		linePaint.setStrokeWidth(Math.max(1, context.getResources().getDisplayMetrics().density));
		setClickable(true);
	}

	// ------------------------------------------------------------------ items

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = getItemsCount();
		// A smaller adapter moves the selection to its last item, and an empty one moves it to 0.
		// This change does not notify the listeners.
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		scrollingOffset = 0;
		// The width depends on the adapter's getMaximumLength, so the view is measured again.
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		// The label adds to the measured width.
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Selects index, wrapped on a cyclic wheel and clamped on another, and tells the changing
	 * listeners when the item differs.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			// The double modulo also wraps negative numbers: with 12 items, −1 becomes 11 and 13
			// becomes 1.
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(count - 1, index));
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				l.onChanged(this, old, index);
			}
		}
		// Redraws even when the index did not change, so a cleared offset still shows.
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	// ------------------------------------------------------------------ sizes

	private float textSizePx() {
		if (TEXT_SIZE > 0) {
			return TEXT_SIZE;
		}
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
	}

	private int getItemHeight() {
		// Example: 18 sp at density 2 is 36 px, so an item is 79 px high.
		return (int) (textSizePx() * 2.2f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float ts = textSizePx();
		itemPaint.setTextSize(ts);
		int maxLen = adapter == null ? 2 : Math.max(1, adapter.getMaximumLength());
		StringBuilder sample = new StringBuilder();
		// The width is measured on a string of '0's as long as the longest item, plus the label,
		// plus one text size on each side. This reserves room for the widest expected number.
		for (int i = 0; i < maxLen; i++) {
			sample.append('0');
		}
		if (label != null) {
			sample.append(label);
		}
		int desiredWidth = (int) Math.ceil(itemPaint.measureText(sample.toString()) + ts * 2)
				+ getPaddingLeft() + getPaddingRight();
		// Wants exactly five rows, plus padding.
		int desiredHeight = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
	}

	// ------------------------------------------------------------------ drawing

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		int itemHeight = getItemHeight();
		float ts = textSizePx();
		itemPaint.setTextSize(ts);
		centerPaint.setTextSize(ts);
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;

		if (count > 0) {
			Paint.FontMetrics fm = itemPaint.getFontMetrics();
			float baselineShift = -(fm.ascent + fm.descent) / 2f;
			// half is 3, so seven rows are drawn. The extra row at each end fills the space opened
			// while the rows move by up to one item height.
			int half = visibleItems / 2 + 1;
			for (int i = -half; i <= half; i++) {
				int index = currentItem + i;
				if (cyclic) {
					index = ((index % count) + count) % count;
				} else if (index < 0 || index >= count) {
					continue;
				}
				String text = adapter.getItem(index);
				if (text == null) {
					continue;
				}
				// y is the centre of the row, shifted with all the others by scrollingOffset.
				float y = centerY + i * itemHeight + scrollingOffset;
				if (y < -itemHeight || y > getHeight() + itemHeight) {
					continue;
				}
				// Only the row within half an item height of the middle uses the dark centre paint
				// at full opacity.
				boolean center = Math.abs(y - centerY) < itemHeight / 2f;
				Paint p = center ? centerPaint : itemPaint;
				// Opacity falls with distance, down to 20%. Example: height 395 and item height
				// 79, one row from the middle: 1 − 79/(197.5 + 79) ≈ 0.71, so the alpha is 182.
				int alpha = (int) (255 * Math.max(0.2f, 1f - Math.abs(y - centerY) / (getHeight() / 2f + itemHeight)));
				p.setAlpha(center ? 255 : alpha);
				canvas.drawText(text, centerX, y + baselineShift, p);
			}
			if (label != null && label.length() > 0) {
				centerPaint.setAlpha(255);
				// The label starts just right of the current item's text, which is measured at
				// full size. The paint is then shrunk to 0.8 of the text size and left-aligned,
				// and both are set back afterwards for the next draw.
				String sample = adapter.getItem(currentItem);
				float w = sample == null ? 0 : centerPaint.measureText(sample);
				centerPaint.setTextSize(ts * 0.8f);
				centerPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(label, centerX + w / 2f + ts * 0.2f, centerY + baselineShift, centerPaint);
				centerPaint.setTextAlign(Paint.Align.CENTER);
				centerPaint.setTextSize(ts);
			}
		}

		// The two lines are one item height apart around the middle and are drawn even when there
		// are no items.
		float top = centerY - itemHeight / 2f;
		float bottom = centerY + itemHeight / 2f;
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
	}

	// ------------------------------------------------------------------ touch and scroll

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled or empty wheel does not take the touch, so it can reach views behind it.
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Touching stops any running fling, and the wheel stays where it is until the
				// gesture ends.
				scroller.forceFinished(true);
				removeCallbacks(flingTask);
				lastTouchY = downY = event.getY();
				dragging = false;
				if (getParent() != null) {
					// Stops a scrolling parent from taking over the vertical drag.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return true;

			case MotionEvent.ACTION_MOVE: {
				float y = event.getY();
				// lastTouchY moves on every event, so the movement inside the touch slop is
				// dropped and scrolling starts from where the slop was passed.
				if (!dragging && Math.abs(y - downY) > touchSlop) {
					dragging = true;
				}
				if (dragging) {
					doScroll(y - lastTouchY);
				}
				lastTouchY = y;
				return true;
			}

			case MotionEvent.ACTION_UP: {
				if (dragging) {
					velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
					int vy = (int) velocityTracker.getYVelocity();
					if (Math.abs(vy) > minFlingVelocity) {
						lastFlingY = 0;
						// Starts at 0 within very wide bounds; lastFlingY was reset to 0 to match,
						// and only the step differences matter.
						scroller.fling(0, 0, 0, vy, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
						postDelayed(flingTask, FLING_FRAME_MS);
					} else {
						justify();
					}
				} else {
					// A tap above or below the middle moves one item that way.
					float dy = event.getY() - getHeight() / 2f;
					// Rounds to the nearest item. With items 79 px high, a tap 100 px below the
					// middle gives (100 + 39.5) / 79 = 1.77, so 1 step; a tap 30 px below gives
					// 0.88, so none.
					int steps = (int) ((dy + (dy > 0 ? 1 : -1) * getItemHeight() / 2f) / getItemHeight());
					if (steps != 0) {
						setCurrentItem(currentItem + steps);
					}
					// Clears any offset a small move inside the slop left behind.
					justify();
					performClick();
				}
				releaseTracker();
				return true;
			}

			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture never flings; it only snaps to the nearest item.
				releaseTracker();
				justify();
				return true;

			default:
				return true;
		}
	}

	@Override
	public boolean performClick() {
		// The tap path calls performClick so click listeners and accessibility services see taps.
		return super.performClick();
	}

	private void releaseTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
		dragging = false;
	}

	/**
	 * Moves the items by delta pixels, changing the current item for each whole item passed.
	 * Returns false when a non-cyclic wheel hit its end.
	 */
	private boolean doScroll(float delta) {
		int count = getItemsCount();
		if (count == 0) {
			return false;
		}
		int itemHeight = getItemHeight();
		scrollingOffset += delta;
		// The cast truncates toward zero, so the offset left over keeps its sign and is smaller
		// than one item. Example with items 79 px high: an offset of 170 passes 2 items and leaves
		// 12.
		int passed = (int) (scrollingOffset / itemHeight);
		int pos = currentItem - passed;
		boolean moved = true;
		if (!cyclic) {
			// At an end of a non-cyclic wheel, the move stops on the first or last item. Example:
			// currentItem 1 and an offset of 170 gives pos −1, so passed becomes 1, pos becomes 0,
			// and the offset 91 is then cut to 0.
			if (pos < 0) {
				passed = currentItem;
				pos = 0;
			} else if (pos >= count) {
				passed = currentItem - (count - 1);
				pos = count - 1;
			}
		}
		float offset = scrollingOffset - passed * itemHeight;
		if (!cyclic) {
			// No pulling past the first or the last item.
			if (pos == 0 && offset > 0) {
				offset = 0;
				moved = false;
			} else if (pos == count - 1 && offset < 0) {
				offset = 0;
				moved = false;
			}
		}
		if (pos != currentItem) {
			// Listeners hear about one change per call, even when several items were passed in one
			// step.
			setCurrentItem(pos);
		}
		scrollingOffset = offset;
		invalidate();
		return moved;
	}

	/**
	 * Settles on the item nearest the middle.
	 */
	private void justify() {
		// Past half an item, the wheel scrolls the rest of the way to the next item. Example with
		// items 79 px high: an offset of 50 scrolls 29 more, and doScroll moves the selection one
		// item earlier. An offset of 30 is simply dropped, and the item stays.
		int itemHeight = getItemHeight();
		if (scrollingOffset > itemHeight / 2f) {
			doScroll(itemHeight - scrollingOffset);
		} else if (scrollingOffset < -itemHeight / 2f) {
			doScroll(-itemHeight - scrollingOffset);
		}
		scrollingOffset = 0;
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the fling when the view leaves the window, so flingTask is not posted again.
		removeCallbacks(flingTask);
		scroller.forceFinished(true);
		super.onDetachedFromWindow();
	}
}
