/*
 * Draws a filled bar from the left edge, with a width in pixels set by setWidth and clipped to the
 * view's width. setProgressColor redraws at once, but setWidth does not, so callers must
 * invalidate after it.
 */
package com.framework.library.media.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 进度条：从左边起画一段给定宽度（像素）的色条，宽度由 setWidth 设定，调用 invalidate() 后重画。
 */
public class ProgressView extends View {

	private final Paint paint = new Paint();
	private int progressWidth = 0;

	public ProgressView(Context context) {
		this(context, null);
	}

	public ProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setStyle(Paint.Style.FILL);
		// Default bar color as an opaque ARGB value.
		paint.setColor(0xff00b050);
	}

	/**
	 * 设置色条宽度（像素），小于 0 按 0、超过控件宽度按控件宽度画。
	 */
	public void setWidth(int width) {
		progressWidth = Math.max(0, width);
	}

	public void setProgressColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Example: a width of 300 on a 200-pixel view fills 0 to 200, and a width of 0 draws
		// nothing.
		int right = Math.min(progressWidth, getWidth());
		if (right > 0) {
			canvas.drawRect(0, 0, right, getHeight(), paint);
		}
	}
}
