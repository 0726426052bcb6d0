/*
 * Shows a GIF in a GifImageView by letting Universal Image Loader fetch it as a still bitmap. Once
 * loading completes, the still is replaced with a GifDrawable decoded from the loader's disk cache
 * file. The new drawable is stored in a shared GIF memory cache keyed by URI. The still is then
 * recycled and evicted from the loader's memory cache.
 */
package com.framework.library.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.mellazo.oldtree.common.utils.ImageLoaderUtil;

import java.io.File;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GifPlay {

	/**
	 * Does nothing unless the view is a GifImageView, and only a completed load leads to a GIF
	 * swap.
	 */
	public static void displayGif(final Context mContext, String uri, ImageView imageView)
	{
		if (imageView instanceof GifImageView)
		{

			DisplayImageOptions options = ImageLoaderUtil.createSimpleOption();

			ImageLoader.getInstance().displayImage(uri, imageView, options, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

				}

				@Override
				public void onLoadingComplete(final String uri, final View view, final Bitmap loadedImage) {

					loadGifImage(uri, view, loadedImage);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});
		}
	}

	/**
	 * Returns true only when a GifDrawable was built from an existing disk cache file and set on
	 * the view. A non-GIF view, a missing file or a decode error gives false.
	 */
	public static boolean loadGifImage(String uri, View view, Bitmap bitmap)
	{
		boolean loadGifResult = false;

		if (view instanceof GifImageView)
		{
			try {

				GifImageView imageView = (GifImageView) view;
				final ImageLoader imageLoader = ImageLoader.getInstance();

				// Both branches decode a new drawable from the disk cache file, so a memory-cache
				// hit is replaced rather than reused.
				final GifDrawable mGifDrawable = ImageLoaderUtil.getGifMemoryCache().get(uri);
				if (mGifDrawable != null)
				{
					// 设置缓存的 gif 图片并重新开始播放
					File mNewCache = imageLoader.getDiskCache().get(uri);

					if (mNewCache != null && mNewCache.exists()) {

						GifDrawable gifDrawable = new GifDrawable(mNewCache);
						imageView.setImageDrawable(gifDrawable);
						ImageLoaderUtil.getGifMemoryCache().put(uri, gifDrawable);

						loadGifResult = true;
					}
				}
				else{
					File mOldCache = imageLoader.getDiskCache().get(uri);
					if (mOldCache != null && mOldCache.exists())
					{
						GifDrawable gifDrawable = new GifDrawable(mOldCache);
						imageView.setImageDrawable(gifDrawable);
						ImageLoaderUtil.getGifMemoryCache().put(uri, gifDrawable);

						loadGifResult = true;
					}
				}

				// Once a GIF is set, the decoded still is recycled and evicted, so it must not
				// be reused after this call.
				if (loadGifResult && bitmap != null && !bitmap.isRecycled())
				{
					bitmap.recycle();

					imageLoader.getMemoryCache().remove(uri);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return loadGifResult;
	}
}
