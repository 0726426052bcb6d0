package com.framework.common.view.date;

/**
 * Items shown by a WheelView.
 */
public interface WheelAdapter {

	int getItemsCount();

	/**
	 * Text of the item at index, or null when there is none.
	 */
	String getItem(int index);

	/**
	 * Length of the longest item text, used to size the wheel.
	 */
	int getMaximumLength();
}
