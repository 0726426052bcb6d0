/*
 * Supplies the numbers from minValue to maxValue, both included, as item texts for a WheelView.
 */
package com.framework.common.view.date;

/**
 * Whole numbers from minValue to maxValue, optionally padded with zeros by a format such as
 * "%02d".
 */
public class NumericWheelAdapter implements WheelAdapter {

	private final int minValue;
	private final int maxValue;
	private final String format;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		// Both ends count: 1..12 gives 12 items.
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			int value = minValue + index;
			// Example: minValue 1 with "%02d" turns index 0 into "01".
			return format != null ? String.format(format, value) : Integer.toString(value);
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		// Counts the digits of the larger magnitude, plus one for a minus sign: −5..12 gives 2 + 1
		// = 3.
		int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
		int len = Integer.toString(max).length();
		if (minValue < 0) {
			len++;
		}
		return len;
	}
}
