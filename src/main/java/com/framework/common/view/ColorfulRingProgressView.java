/*
 * Draws a ring progress. The constructor reads colors, percent, start angle and stroke width from
 * attributes, with defaults. onSizeChanged fits the ring's bounds inside the padding and builds a
 * vertical gradient for them. onDraw then strokes a full background circle and a gradient arc over
 * it. The percent can change at runtime through setPercent, but the other settings are fixed after
 * construction.
 */
package com.framework.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.mellazo.oldtree_gd.R;

/**
 * Ring progress: a bgColor ring with a percent arc (0..100) running clockwise from startAngle
 * (degrees from 12 o'clock), shaded from fgColorStart to fgColorEnd.
 */
public class ColorfulRingProgressView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	private float percent;
	private float strokeWidth;
	private int bgColor;
	private int fgColorStart;
	private int fgColorEnd;
	private float startAngle;
	/**
	 * Created in updateOval from the current bounds, so it is null until the view has been laid
	 * out.
	 */
	private LinearGradient shader;

	public ColorfulRingProgressView(Context context) {
		this(context, null);
	}

	public ColorfulRingProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ColorfulRingProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorfulRingProgressView);
		try {
			bgColor = a.getColor(R.styleable.ColorfulRingProgressView_bgColor, 0xffe1e1e1);
			fgColorStart = a.getColor(R.styleable.ColorfulRingProgressView_fgColorStart, 0xff00b150);
			fgColorEnd = a.getColor(R.styleable.ColorfulRingProgressView_fgColorEnd, 0xff66d197);
			// Out-of-range attribute values are clamped, so 150 draws a full ring and -10 draws no
			// arc.
			percent = clamp(a.getFloat(R.styleable.ColorfulRingProgressView_percent, 0));
			// Canvas angles start at 3 o'clock; the attribute counts from 12 o'clock.
			startAngle = a.getFloat(R.styleable.ColorfulRingProgressView_startAngle, 0) - 90;
			// The default width is 4 dp, for example 6 px at density 1.5.
			strokeWidth = a.getDimension(R.styleable.ColorfulRingProgressView_strokeWidth, 4 * density);
		} finally {
			a.recycle();
		}
		paint.setStyle(Paint.Style.STROKE);
		// Round caps reach half a stroke width past each end of the arc, so a very small percent
		// still shows a dot.
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	private static float clamp(float p) {
		return p < 0 ? 0 : (p > 100 ? 100 : p);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 64 dp is the size used when the parent gives no exact size; resolveSize keeps it within
		// an AT_MOST limit and uses an EXACTLY size as given.
		int def = (int) (64 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(def, widthMeasureSpec), resolveSize(def, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateOval();
	}

	private void updateOval() {
		// Insetting by half the stroke width keeps the stroke inside the view, because a stroke is
		// centered on the oval's edge.
		float half = strokeWidth / 2f;
		oval.set(getPaddingLeft() + half, getPaddingTop() + half,
				getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
		// The gradient runs from the top of the oval to the bottom, so the arc's color depends on
		// its height, not on its progress.
		shader = new LinearGradient(oval.left, oval.top, oval.left, oval.bottom,
				fgColorStart, fgColorEnd, Shader.TileMode.MIRROR);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// When padding and stroke use up all the space, nothing is drawn.
		if (oval.width() <= 0 || oval.height() <= 0) {
			return;
		}
		paint.setStrokeWidth(strokeWidth);
		// The shader is cleared first so that the background ring uses bgColor and not the
		// gradient from the last frame.
		paint.setShader(null);
		paint.setColor(bgColor);
		canvas.drawArc(oval, 0, 360, false, paint);
		if (percent > 0) {
			paint.setShader(shader);
			// The sweep is 3.6 degrees per percent, so 25 gives 90 degrees. With startAngle 0 the
			// arc starts at -90, which is 12 o'clock.
			canvas.drawArc(oval, startAngle, percent * 3.6f, false, paint);
		}
	}

	/**
	 * Sets the filled part in percent, clamped to 0..100, and redraws.
	 */
	public void setPercent(float percent) {
		this.percent = clamp(percent);
		// invalidate schedules onDraw, so the new value is drawn on the next frame.
		invalidate();
	}
}
