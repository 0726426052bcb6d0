/*
 * A String-to-Object HashMap whose put returns the map itself, so a call starting from build() can
 * add entries in one chained expression.
 */
package com.mellazo.oldtree.common.utils;

import java.util.HashMap;

public class MapBuilder extends HashMap<String, Object> {

	private static final long serialVersionUID = -1989983875392506323L;

	private MapBuilder() {
	}

	public static MapBuilder build() {
		return new MapBuilder();
	}

	@Override
	public MapBuilder put(String key, Object value) {
		super.put(key, value);
		return this;
	}

	/**
	 * Adds the entry only when isAdd is true and still returns this, so optional parameters can
	 * stay in the chain.
	 */
	public MapBuilder put(boolean isAdd, String key, Object value) {
		if (isAdd) {
			super.put(key, value);
		}
		return this;
	}

}
