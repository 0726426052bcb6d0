/*
 * Keeps decoded GIF drawables in memory, keyed by address, within a byte budget enforced by
 * Android's LruCache. get ignores a null key, and put ignores a null key or a null drawable, so
 * callers can pass values without checking them.
 */
package com.framework.library.gif;

import android.util.LruCache;

import pl.droidsonroids.gif.GifDrawable;

/**
 * GIF 动画的内存缓存（按网址存 GifDrawable），超过 maxSize 字节时淘汰最久未用的；被淘汰的不回收，
 * 因为它可能仍显示在某个 GifImageView 上。
 */
public class GifMemoryCache {

	private final LruCache<String, GifDrawable> cache;

	public GifMemoryCache(int maxSize) {
		cache = new LruCache<String, GifDrawable>(maxSize) {
			@Override
			protected int sizeOf(String key, GifDrawable value) {
				long size = value.getAllocationByteCount();
				// The size is at least 1, so every entry counts against maxSize. It is capped at
				// Integer.MAX_VALUE so the cast to int cannot wrap to a negative number.
				return (int) Math.max(1, Math.min(Integer.MAX_VALUE, size));
			}
		};
	}

	public GifDrawable get(String uri) {
		return uri == null ? null : cache.get(uri);
	}

	public void put(String uri, GifDrawable drawable) {
		if (uri != null && drawable != null) {
			cache.put(uri, drawable);
		}
	}
}
