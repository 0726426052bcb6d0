package com.mellazo.oldtree.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 图片裁剪
 */
public class ImageUtil {

	/** 裁剪后输出的边长（像素） */
	private static final int OUTPUT_SIZE = 300;

	/**
	 * 调用系统的裁剪界面，裁好的位图以 "data" 附加数据返回给 activity 的 onActivityResult(requestCode)。
	 *
	 * @param uri         要裁剪的图片
	 * @param requestCode 返回时的请求码
	 * @param activity    发起裁剪的界面
	 * @param isSquare    true 时按 1:1 裁剪并输出 300x300（头像）；false 时自由比例
	 */
	public static void startPhotoZoom(Uri uri, int requestCode, Activity activity, boolean isSquare) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		if (isSquare) {
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", OUTPUT_SIZE);
			intent.putExtra("outputY", OUTPUT_SIZE);
		}
		intent.putExtra("scale", true);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (android.content.ActivityNotFoundException e) {
			// 设备上没有裁剪界面
			e.printStackTrace();
		}
	}
}
