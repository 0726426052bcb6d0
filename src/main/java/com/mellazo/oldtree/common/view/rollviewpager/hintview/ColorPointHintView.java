/*
 * Implements HintView as one ImageView per page in a horizontal row. initView rebuilds the whole
 * row, and setCurrent moves the focus colour by swapping two dots' drawables, tracking the lit dot
 * in current.
 */
package com.mellazo.oldtree.common.view.rollviewpager.hintview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellazo.oldtree.common.view.rollviewpager.HintView;

/**
 * Row of round dots, one per page: the current page's dot in focusColor, the others in
 * normalColor.
 */
public class ColorPointHintView extends LinearLayout implements HintView {

	private final int focusColor;
	private final int normalColor;
	private final int dotSize;
	/**
	 * Dots are 6dp with 3dp margins on each side, so neighbouring dots sit 6dp apart.
	 */
	private final int dotMargin;
	private ImageView[] dots = new ImageView[0];
	private int current = -1;

	public ColorPointHintView(Context context, int focusColor, int normalColor) {
		super(context);
		this.focusColor = focusColor;
		this.normalColor = normalColor;
		float density = context.getResources().getDisplayMetrics().density;
		dotSize = (int) (6 * density + 0.5f);
		dotMargin = (int) (3 * density + 0.5f);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	private GradientDrawable dot(int color) {
		GradientDrawable d = new GradientDrawable();
		d.setShape(GradientDrawable.OVAL);
		d.setColor(color);
		d.setSize(dotSize, dotSize);
		return d;
	}

	@Override
	public void initView(int count, int current) {
		removeAllViews();
		// Reset so setCurrent does not repaint an index from the previous row.
		this.current = -1;
		// With count 0 or 1 the array still has count slots but they stay null, so setCurrent
		// ignores every position until the next rebuild.
		dots = new ImageView[Math.max(count, 0)];
		// A single page needs no indicator.
		if (count <= 1) {
			return;
		}
		for (int i = 0; i < count; i++) {
			ImageView iv = new ImageView(getContext());
			LayoutParams lp = new LayoutParams(dotSize, dotSize);
			lp.leftMargin = dotMargin;
			lp.rightMargin = dotMargin;
			iv.setLayoutParams(lp);
			iv.setImageDrawable(dot(normalColor));
			addView(iv);
			dots[i] = iv;
		}
		setCurrent(current);
	}

	@Override
	public void setCurrent(int position) {
		// Out-of-range positions and unbuilt dots are ignored.
		if (position < 0 || position >= dots.length || dots[position] == null) {
			return;
		}
		if (current >= 0 && current < dots.length && dots[current] != null) {
			dots[current].setImageDrawable(dot(normalColor));
		}
		dots[position].setImageDrawable(dot(focusColor));
		current = position;
	}
}
