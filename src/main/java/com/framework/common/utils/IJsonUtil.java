/*
 * JSON read and write helpers over org.json. The getters pass defaults to the opt methods, and put
 * and newJSONObject catch JSONException, so callers test the return value instead of catching.
 */
package com.framework.common.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 读写工具：所有读取方法都容忍 null 对象和缺少的键，返回默认值而不抛异常。
 */
public class IJsonUtil {

	public static JSONObject newJSONObject() {
		return new JSONObject();
	}

	/**
	 * 解析 JSON 文本；为 null、空或不是 JSON 对象时返回 null
	 */
	public static JSONObject newJSONObject(String json) {
		// A string of only spaces counts as empty and is not parsed.
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static JSONArray newJSONArray() {
		return new JSONArray();
	}

	/**
	 * 键不存在或值不是整数时返回 0
	 */
	public static int getInt(String key, JSONObject json) {
		if (json == null || key == null) {
			return 0;
		}
		// optInt also turns numeric strings such as "12" into numbers and truncates decimals, so
		// 3.9 reads as 3.
		return json.optInt(key, 0);
	}

	/**
	 * 键不存在或值不是数字时返回 0
	 */
	public static double getDouble(String key, JSONObject json) {
		if (json == null || key == null) {
			return 0;
		}
		return json.optDouble(key, 0);
	}

	/**
	 * 键不存在时返回 ""；JSON 的 null 值按 org.json 的规则读成 "null"
	 */
	public static String getString(String key, JSONObject json) {
		if (json == null || key == null) {
			return "";
		}
		// The default "" is returned only when the key is missing; values of other types come back
		// in string form.
		return json.optString(key, "");
	}

	public static JSONObject getJSONObject(String key, JSONObject json) {
		if (json == null || key == null) {
			return null;
		}
		// A value that is present but not a JSON object also gives null, the same as a missing
		// key.
		return json.optJSONObject(key);
	}

	public static JSONObject getJSONObject(int index, JSONArray jsonAry) {
		if (jsonAry == null) {
			return null;
		}
		// An index outside the array gives null instead of throwing.
		return jsonAry.optJSONObject(index);
	}

	public static JSONArray getJSONArray(String key, JSONObject json) {
		if (json == null || key == null) {
			return null;
		}
		return json.optJSONArray(key);
	}

	/**
	 * 写入键值；json 为 null 时什么也不做。value 为 null 时写入 JSONObject.NULL，键仍然出现。
	 */
	public static void put(JSONObject json, String key, Object value) {
		if (json == null || key == null) {
			return;
		}
		try {
			json.put(key, value == null ? JSONObject.NULL : value);
		} catch (JSONException e) {
			// For example, a NaN or infinite double makes put throw, and the key is then not
			// written.
			e.printStackTrace();
		}
	}
}
