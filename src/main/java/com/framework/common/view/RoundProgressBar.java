/*
 * Draws a circular progress indicator from progress/max, with colours and sizes read from XML
 * attributes that have density-based defaults. setProgress stores a clamped value and requests a
 * redraw; onDraw works out the geometry from the current size each time, so the ring follows any
 * resize. One Paint and one RectF are shared by all draw steps, so each step first sets the paint
 * fields it needs.
 */
package com.framework.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mellazo.oldtree_gd.R;

/**
 * Round progress: a ring in roundColor with the done part in roundProgressColor, drawn clockwise
 * from 12 o'clock, and the percentage in the middle. Style STROKE (0) draws an arc, FILL (1) a
 * filled sector.
 */
public class RoundProgressBar extends View {

	public static final int STROKE = 0;
	public static final int FILL = 1;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Kept as a field so onDraw makes no new objects on each frame.
	 */
	private final RectF oval = new RectF();

	private int roundColor;
	private int roundProgressColor;
	private int textColor;
	private float textSize;
	private float roundWidth;
	/**
	 * Always greater than 0 after the constructor, so the divisions in onDraw stay defined.
	 */
	private int max;
	private int progress;
	private boolean textIsDisplayable;
	private int style;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		try {
			// The default ring colour is white at alpha 0x66, about 40% opacity.
			roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.argb(0x66, 0xff, 0xff, 0xff));
			roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.WHITE);
			textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.WHITE);
			// getDimension returns pixels, so the defaults are scaled by density: 12 and 3 units
			// become 24 and 6 px at density 2.
			textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 12 * density);
			roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 3 * density);
			max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
			textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
			style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		} finally {
			a.recycle();
		}
		if (max <= 0) {
			max = 100;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for 48 dp in each direction; resolveSize keeps an exact size and caps this request
		// at an AT_MOST limit.
		int def = (int) (48 * getResources().getDisplayMetrics().density);
		int w = resolveSize(def, widthMeasureSpec);
		int h = resolveSize(def, heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The radius is pulled in by half the stroke so the ring stays inside the view. For
		// example, a 100×80 view with roundWidth 6 gives min(50, 40) − 3 = 37.
		float radius = Math.min(cx, cy) - roundWidth / 2f;
		if (radius <= 0) {
			return;
		}

		// Background ring.
		paint.setShader(null);
		paint.setColor(roundColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		canvas.drawCircle(cx, cy, radius, paint);

		// Done part.
		float sweep = 360f * progress / max;
		paint.setColor(roundProgressColor);
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		if (style == FILL) {
			// FILL_AND_STROKE keeps the stroke width, so the sector reaches the ring's outer edge
			// even though the radius was pulled in by half the stroke.
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			if (progress != 0) {
				canvas.drawArc(oval, -90, sweep, true, paint);
			}
		} else {
			// Without the centre the arc is only stroked, using the STROKE style and width still
			// set for the background ring.
			canvas.drawArc(oval, -90, sweep, false, paint);
		}

		// Percentage text, only for the ring style.
		if (textIsDisplayable && style == STROKE) {
			// Truncates: progress 2 of max 3 shows 66%.
			int percent = (int) (100f * progress / max);
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			paint.setTextAlign(Paint.Align.CENTER);
			Paint.FontMetrics fm = paint.getFontMetrics();
			// Ascent is negative and descent positive, so subtracting their mean centres the
			// glyphs vertically on cy.
			float baseline = cy - (fm.ascent + fm.descent) / 2f;
			canvas.drawText(percent + "%", cx, baseline, paint);
		}
	}

	/**
	 * Sets the progress, clamped to 0..max, and redraws. Safe to call from any thread.
	 */
	public synchronized void setProgress(int progress) {
		// Example with max 100: −5 is drawn as 0 and 140 as 100. postInvalidate, unlike
		// invalidate, may be called off the UI thread.
		if (progress < 0) {
			progress = 0;
		}
		if (progress > max) {
			progress = max;
		}
		this.progress = progress;
		postInvalidate();
	}
}
