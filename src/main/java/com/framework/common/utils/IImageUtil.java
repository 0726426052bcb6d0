/*
 * Image helpers. checkImgSize reads only the image bounds first, then shrinks large images in two
 * steps: a power-of-two sampled decode, then an exact scale. It saves the result as a new JPEG and
 * decodes a smaller preview for the ImageView. The screen-size fields are overwritten by
 * IDisplayUtil.init.
 */
package com.framework.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.framework.manager.ICacheManager;

import java.io.File;

/**
 * 图片工具
 */
public class IImageUtil {

	/** 屏幕宽度（像素），与 IDisplayUtil.SCREEN_W 相同 */
	public static int SCREEN_W = Resources.getSystem().getDisplayMetrics().widthPixels;

	/** 屏幕高度（像素），与 IDisplayUtil.SCREEN_H 相同 */
	public static int SCREEN_H = Resources.getSystem().getDisplayMetrics().heightPixels;

	/** 上传图片的最长边（像素） */
	private static final int MAX_SIDE = 1280;

	/** 不超过此大小且最长边不超过 MAX_SIDE 的图片原样使用 */
	private static final long MAX_BYTES = 300 * 1024;

	/** 预览图的最长边（像素） */
	private static final int PREVIEW_SIDE = 300;

	public static int dip2px(Context context, int dip) {
		return IDisplayUtil.dip2px(context, dip);
	}

	/**
	 * 地址以 .gif 结尾（不论大小写，忽略 ? 之后的参数）时为 true
	 */
	public static boolean isGif(String url) {
		// getExtension removes any query string and lower-cases the result, so "a.GIF?x=1" counts
		// as a gif.
		return "gif".equals(IFileUtil.getExtension(url));
	}

	/**
	 * 检查所选图片的大小：最长边超过 1280 像素或文件超过 300KB 时，缩到最长边 1280 像素以内并以
	 * JPEG（质量 80）另存到 ICacheManager.SD_IMAGE_DIR，返回新文件的路径；否则返回原路径。
	 * 同时把缩小后的预览图显示在 imageView 中。文件读不出时返回原路径，imageView 不变。
	 */
	public static String checkImgSize(String path, ImageView imageView) {
		if (IStringUtil.isNullOrEmpty(path)) {
			return path;
		}
		File file = new File(path);
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only the width and height are read and no pixels are
		// loaded; a file that cannot be read leaves them 0 or -1.
		BitmapFactory.decodeFile(path, bounds);
		int w = bounds.outWidth;
		int h = bounds.outHeight;
		if (w <= 0 || h <= 0) {
			return path;
		}

		String resultPath = path;
		int longest = Math.max(w, h);
		// MAX_BYTES is 300 * 1024 = 307200 bytes, so a small image of 307201 bytes is also
		// re-encoded.
		if (longest > MAX_SIDE || file.length() > MAX_BYTES) {
			Bitmap big = decodeSampled(path, longest, MAX_SIDE);
			if (big != null) {
				Bitmap scaled = scaleToFit(big, MAX_SIDE);
				// The file name comes from the current time in milliseconds, so each call writes a
				// new file instead of reusing one.
				String newPath = ICacheManager.SD_IMAGE_DIR + File.separator
						+ System.currentTimeMillis() + ".jpg";
				File out = new File(newPath);
				if (out.getParentFile() != null && !out.getParentFile().exists()) {
					out.getParentFile().mkdirs();
				}
				java.io.FileOutputStream fos = null;
				try {
					fos = new java.io.FileOutputStream(out);
					if (scaled.compress(Bitmap.CompressFormat.JPEG, 80, fos)) {
						// If compression fails the original path is kept, and a partly written
						// file may be left on disk.
						resultPath = newPath;
					}
				} catch (java.io.IOException e) {
					e.printStackTrace();
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (java.io.IOException e) {
							// ignore
						}
					}
				}
				// scaleToFit returns its input when no scaling is needed, so this check stops the
				// same bitmap from being recycled twice.
				if (scaled != big) {
					big.recycle();
				}
				scaled.recycle();
			}
		}

		if (imageView != null) {
			if (!resultPath.equals(path)) {
				// bounds still has inJustDecodeBounds set, so this reads only the size of the new
				// file for the preview sampling.
				BitmapFactory.decodeFile(resultPath, bounds);
				longest = Math.max(bounds.outWidth, bounds.outHeight);
			}
			Bitmap preview = decodeSampled(resultPath, longest, PREVIEW_SIDE);
			if (preview != null) {
				imageView.setImageBitmap(preview);
			}
		}
		return resultPath;
	}

	/**
	 * 按 2 的幂取样解码，使最长边不小于 target 的前提下尽量小
	 */
	private static Bitmap decodeSampled(String path, int longest, int target) {
		int sample = 1;
		// For a longest side of 4000 and a target of 1280: 4000/2 = 2000 is at least 1280, so the
		// sample becomes 2, while 4000/4 = 1000 is not, so the decode is 2000 pixels long.
		while (longest / (sample * 2) >= target) {
			sample *= 2;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		try {
			return BitmapFactory.decodeFile(path, opts);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	private static Bitmap scaleToFit(Bitmap bitmap, int maxSide) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int longest = Math.max(w, h);
		if (longest <= maxSide) {
			return bitmap;
		}
		// Both sides get the same factor to keep the aspect ratio, and each side is at least 1
		// pixel.
		float scale = maxSide / (float) longest;
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)),
				Math.max(1, Math.round(h * scale)), true);
	}

	/**
	 * 取视频的一帧并裁成 width x height；取不到时返回 null
	 */
	public static Bitmap getVideoThumbnail(String videoPath, int width, int height) {
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath,
				MediaStore.Images.Thumbnails.MINI_KIND);
		if (bitmap == null) {
			return null;
		}
		// OPTIONS_RECYCLE_INPUT lets extractThumbnail recycle the full frame once the cropped copy
		// exists.
		return ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/**
	 * 把位图存为 path（按扩展名选 PNG 或 JPEG），成功返回 path，失败返回 null
	 */
	public static String saveImage(Bitmap bitmap, String path) {
		return IFileUtil.saveBitmap(bitmap, path) ? path : null;
	}
}
