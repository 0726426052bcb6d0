/*
 * Makes 200x200 video thumbnails and hands them to IImageUtil.saveImage under the framework's SD
 * image directory. loadThumbnail and setImgThumbnailNetwork decode on an AsyncTask background
 * thread. In onPostExecute each one saves the bitmap as a .jpg named from the current time in
 * milliseconds and passes that path to the registered listener. loadThumbnail goes through
 * ThumbnailUtils, while setImgThumbnailNetwork goes through MediaMetadataRetriever, which also
 * takes remote URLs. When no frame is obtained, neither saves anything nor calls the listener.
 */
package com.mellazo.oldtree.common.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;

import com.framework.common.utils.IImageUtil;
import com.framework.manager.ICacheManager;

import java.util.HashMap;

public class ThumbnailUtil {
	
	OnThumbnailLoadListener loadListener;
	
	/**
	 * createVideoThumbnail returns null for a file it cannot read, and getWidth then throws
	 * NullPointerException, which loadThumbnail catches. extractThumbnail crops the centre to
	 * width by height, and OPTIONS_RECYCLE_INPUT recycles the full-size frame.
	 */
	public static Bitmap getVideoThumbnail(final String videoPath, int width,
			int height, int kind) throws Exception {
		Bitmap bitmap = null;
		// 获取视频的缩略图
		bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		System.out.println("w" + bitmap.getWidth());
		System.out.println("h" + bitmap.getHeight());
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}
	
	/**
	 * The listener is read in onPostExecute, so it only has to be set before the task ends.
	 * Without one, the file is still saved.
	 */
	public void setOnThumbnailLoadListener(OnThumbnailLoadListener loadListener) {
		this.loadListener = loadListener;
	}
	
	/**
	 * 生成视频缩略图并保存到本地
	 * 
	 * @param path
	 */
	public void loadThumbnail(final String path) {
		new AsyncTask<Void, Void, Bitmap>() {

			@Override
			protected Bitmap doInBackground(Void... params) {
				Bitmap bitmap = null;
				try {
					bitmap = getVideoThumbnail(path, 200, 200, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				if (result != null) {
					String path = ICacheManager.SD_IMAGE_DIR + "/"
							+ System.currentTimeMillis() + ".jpg";
					IImageUtil
							.saveImage(result, path);
					if (ThumbnailUtil.this.loadListener != null) {
						ThumbnailUtil.this.loadListener.onLoad(path);
					}
				}

			}

		}.execute();
	}

	/**
	 * 为视频添加缩略图
	 * 
	 * @param context
	 * @param path
	 */
	public void setImgThumbnailNetwork(final Context context, final String path) {
		new AsyncTask<Void, Void, Bitmap>() {

			@Override
			protected Bitmap doInBackground(Void... params) {
				Bitmap bitmap = null;
				try {
					bitmap = createVideoThumbnail(path, 200, 200);
				} catch (Exception e) {
					e.printStackTrace();	
				}
				return bitmap;
			}
			
			@Override
            protected void onPostExecute(Bitmap result) {
				if (result != null) {
					String path = ICacheManager.SD_IMAGE_DIR + "/"
							+ System.currentTimeMillis() + ".jpg";
					IImageUtil
							.saveImage(result,
									path);
					if (ThumbnailUtil.this.loadListener != null) {
						ThumbnailUtil.this.loadListener.onLoad(path);
					}
				}
				
			}
			
		}.execute();
	}

	/**
	 * 获取视频的缩略图
	 * 
	 * @param url
	 *            视频的路径
	 * @param width
	 *            指定输出视频缩略图的宽度
	 * @param height
	 *            指定输出视频缩略图的高度度
	 * @return 指定大小的视频缩略图
	 */
	@TargetApi(14)
	public Bitmap createVideoThumbnail(final String url, final int width,
			final int height) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		// kind is fixed at MICRO_KIND, so the later check comes down to bitmap != null.
		int kind = MediaStore.Images.Thumbnails.MICRO_KIND;
		try {
			// From API 14 the overload taking a header map, empty here, is used, and it accepts
			// network URLs. Older versions get the plain path form.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				retriever.setDataSource(url, new HashMap<String, String>());
			} else {
				retriever.setDataSource(url);
			}
			// With no time given, getFrameAtTime picks a representative frame. Any failure leaves
			// bitmap null, and release still runs in finally.
			bitmap = retriever.getFrameAtTime();
		} catch (IllegalArgumentException ex) {
			// Assume this is a corrupt video file
		} catch (RuntimeException ex) {
			// Assume this is a corrupt video file.
		} finally {
			try {
				retriever.release();
			} catch (Exception ex) {
				// Ignore failures while cleaning up.
			}
		}

		if (kind == MediaStore.Images.Thumbnails.MICRO_KIND && bitmap != null) {
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}
		return bitmap;
	}
	
	public static interface OnThumbnailLoadListener {
		public void onLoad(String imagePath);
	}
	
}
