package com.mellazo.oldtree.common.view.date;

import android.view.View;

import com.framework.common.view.date.NumericWheelAdapter;
import com.framework.common.view.date.OnWheelChangedListener;
import com.framework.common.view.date.WheelView;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Drives the five wheels of the date and time picker: year, month (shown 1 to 12), day (as many
 * as the chosen month has), hour and minute. getDateTime() reports the shown value to listener
 * with a month from 1 to 12.
 */
public class WheelMain {

	private static final int START_YEAR = 1900;
	private static final int END_YEAR = 2100;

	/** Screen height in pixels; it sets the wheels' text size. */
	public int screenheight;

	/** Told the picked value by getDateTime(). */
	public DateTimePickerDialog.DateTimePickerListener listener;

	private final WheelView wv_year;
	private final WheelView wv_month;
	private final WheelView wv_day;
	private final WheelView wv_hours;
	private final WheelView wv_mins;
	private final boolean hasSelectTime;

	public WheelMain(WheelView wv_year, WheelView wv_month, WheelView wv_day, WheelView wv_hours,
			WheelView wv_mins, boolean hasSelectTime) {
		this.wv_year = wv_year;
		this.wv_month = wv_month;
		this.wv_day = wv_day;
		this.wv_hours = wv_hours;
		this.wv_mins = wv_mins;
		this.hasSelectTime = hasSelectTime;
	}

	/**
	 * Shows the given moment; month is zero-based as in Calendar.MONTH.
	 */
	public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
		year = Math.max(START_YEAR, Math.min(END_YEAR, year));

		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		wv_year.setCyclic(false);
		wv_year.setLabel("年");
		wv_year.setCurrentItem(year - START_YEAR);

		wv_month.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		wv_month.setCurrentItem(month);

		wv_day.setCyclic(true);
		wv_day.setLabel("日");
		updateDays();
		wv_day.setCurrentItem(day - 1);

		wv_hours.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		wv_hours.setCyclic(true);
		wv_hours.setLabel("时");
		wv_hours.setCurrentItem(hour);

		wv_mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		wv_mins.setCyclic(true);
		wv_mins.setLabel("分");
		wv_mins.setCurrentItem(minute);

		OnWheelChangedListener daysFollow = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wv_year.addChangingListener(daysFollow);
		wv_month.addChangingListener(daysFollow);

		int visibility = hasSelectTime ? View.VISIBLE : View.GONE;
		wv_hours.setVisibility(visibility);
		wv_mins.setVisibility(visibility);

		if (screenheight > 0) {
			int textSize = (screenheight / 100) * 3;
			wv_year.TEXT_SIZE = textSize;
			wv_month.TEXT_SIZE = textSize;
			wv_day.TEXT_SIZE = textSize;
			wv_hours.TEXT_SIZE = textSize;
			wv_mins.TEXT_SIZE = textSize;
		}
	}

	/**
	 * Gives the day wheel as many days as the shown month has, keeping the day where it fits.
	 */
	private void updateDays() {
		int year = START_YEAR + wv_year.getCurrentItem();
		int month = wv_month.getCurrentItem();
		int days = new GregorianCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
		int currentDay = wv_day.getCurrentItem();
		wv_day.setAdapter(new NumericWheelAdapter(1, days, "%02d"));
		wv_day.setCurrentItem(Math.min(currentDay, days - 1));
	}

	/**
	 * Reports the shown value to listener (month 1 to 12; hour and minute 0 when the time wheels
	 * are hidden) and returns it as "yyyy-MM-dd HH:mm".
	 */
	public String getDateTime() {
		int year = START_YEAR + wv_year.getCurrentItem();
		int month = wv_month.getCurrentItem() + 1;
		int day = wv_day.getCurrentItem() + 1;
		int hour = hasSelectTime ? wv_hours.getCurrentItem() : 0;
		int minute = hasSelectTime ? wv_mins.getCurrentItem() : 0;
		if (listener != null) {
			listener.dateTimePicker(year, month, day, hour, minute);
		}
		return String.format("%04d-%02d-%02d %02d:%02d", year, month, day, hour, minute);
	}
}
