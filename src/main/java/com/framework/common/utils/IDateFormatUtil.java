/*
 * Formats and parses dates, builds elapsed-time strings and computes past dates. The two shared
 * formats are locked per call, and getFormatTime builds a new formatter each time. The three date
 * helpers count back from the current moment in the default calendar.
 */
package com.framework.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化工具。共用的 SimpleDateFormat 不是线程安全的，所以所有用到它的方法都锁住该格式对象。
 */
public class IDateFormatUtil {

	/** yyyy-MM-dd */
	public static final SimpleDateFormat yMdFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

	/** yyyy-MM-dd HH:mm */
	public static final SimpleDateFormat yMdHmFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

	/**
	 * 把日期按格式转成文字；date 为 null 时返回 ""
	 */
	public static String formatDate(SimpleDateFormat format, Date date) {
		if (format == null || date == null) {
			return "";
		}
		synchronized (format) {
			return format.format(date);
		}
	}

	/**
	 * 同 formatDate：把日期按格式转成文字
	 */
	public static String parse(SimpleDateFormat format, Date date) {
		// Despite its name this formats; it is the same as formatDate.
		return formatDate(format, date);
	}

	/**
	 * 把文字按格式解析成日期；解析失败返回 null
	 */
	public static Date parseDate(SimpleDateFormat format, String text) {
		if (format == null || text == null) {
			return null;
		}
		try {
			synchronized (format) {
				// Leading and trailing spaces are trimmed so padded input such as " 2016-05-01 "
				// still parses.
				return format.parse(text.trim());
			}
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 按给定的格式串格式化日期
	 */
	public static String getFormatTime(Date date, String pattern) {
		if (date == null || pattern == null) {
			return "";
		}
		// A new formatter is created for each call, so it needs no lock, but an invalid pattern
		// throws IllegalArgumentException.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * 把毫秒数转成 "dd:HH:mm:ss" 中被选中的几段，每段两位，用 ":" 连接。
	 * 未显示的较大单位折算进下一个显示的单位，例如只显示分秒时 1 小时 2 分 3 秒为 "62:03"。
	 */
	public static String getReplaceTime(long millis, boolean showDay, boolean showHour,
			boolean showMinute, boolean showSecond) {
		// A negative input counts as 0, and leftover milliseconds are dropped, so 1999 ms becomes
		// 1 second.
		long seconds = Math.max(0, millis) / 1000;
		// Seconds per day, hour, minute and second, in the same order as the show flags.
		long[] unit = {24L * 3600, 3600, 60, 1};
		boolean[] show = {showDay, showHour, showMinute, showSecond};
		StringBuilder sb = new StringBuilder();
		long rest = seconds;
		for (int i = 0; i < unit.length; i++) {
			if (!show[i]) {
				continue;
			}
			// 本段之后没有更小的显示单位时，余下的秒数全部算进本段（舍去零头）
			long value = rest / unit[i];
			rest = rest % unit[i];
			if (sb.length() > 0) {
				sb.append(":");
			}
			// Values of 100 or more are written in full, so 100 hours shows as "100".
			if (value < 10) {
				sb.append("0");
			}
			sb.append(value);
		}
		return sb.toString();
	}

	/**
	 * 日期不晚于当前时刻（今天及以前）时为 true；null 为 false
	 */
	public static boolean isOldDate(Date date) {
		if (date == null) {
			return false;
		}
		// A date exactly equal to now also counts as old, because after() is false for equal
		// times.
		return !date.after(new Date());
	}

	/**
	 * 一周前的此刻
	 */
	public static Date getOneWeek() {
		Calendar c = Calendar.getInstance();
		// Calendar.add rolls into earlier months and years, so 3 March minus 7 days falls in
		// February.
		c.add(Calendar.DAY_OF_MONTH, -7);
		return c.getTime();
	}

	/**
	 * 半个月（15 天）前的此刻
	 */
	public static Date getHalfMonth() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -15);
		return c.getTime();
	}

	/**
	 * 半年（6 个月）前的此刻，是“半年内”的起点
	 */
	public static Date getHalfYearStartTime() {
		Calendar c = Calendar.getInstance();
		// When the day does not exist in the target month, Calendar.add moves to that month's last
		// day, so 31 August gives 28 or 29 February.
		c.add(Calendar.MONTH, -6);
		return c.getTime();
	}
}
