/*
 * String helpers for blank checks, two-digit padding and decoding text with HTML escapes.
 */
package com.framework.common.utils;

/**
 * 字符串工具
 */
public class IStringUtil {

	/**
	 * null、长度为 0 或只含空白字符时为 true
	 */
	public static boolean isNullOrEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 整数补足两位，用于日期：5 为 "05"，12 为 "12"，2016 为 "2016"
	 */
	public static String intToDoubleStr(int value) {
		// Negative numbers are not padded, so -5 stays "-5".
		if (value >= 0 && value < 10) {
			return "0" + value;
		}
		return String.valueOf(value);
	}

	/**
	 * 把服务器转义过的文本还原成可显示的文字：HTML 实体还原，&lt;br&gt; 换成换行。null 为 ""。
	 */
	public static String replaceString(String str) {
		if (str == null) {
			return "";
		}
		// "&amp;" is replaced last so "&amp;lt;" becomes "&lt;" and not "<". Escaped line breaks
		// such as "&lt;br/&gt;" become "<br/>" before the regex turns them into newlines.
		return str.replace("&nbsp;", " ")
				.replace("&lt;", "<")
				.replace("&gt;", ">")
				.replaceAll("(?i)<br\\s*/?>", "\n")
				.replace("&quot;", "\"")
				.replace("&#39;", "'")
				.replace("&amp;", "&");
	}
}
