/*
 * Stand-in for the QR scanner activity com.google.zxing.activity.CaptureActivity, whose source
 * (a camera-driven scanner built on zxing) is not part of the first commit and drives a camera
 * this machine does not have.
 *
 * The "camera frame" is the image file named by the system property {@code oldtree.camera.frame}.
 * It is decoded with zxing core; a QR code found in it is returned with result code 161 and the
 * text in the extra {@code qr_scan_result}, as ANewMain.onActivityResult expects. With no
 * property, no readable image or no code in it, the result is RESULT_CANCELED.
 */
package com.google.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public class CaptureActivity extends Activity {

	private static final String FRAME_PROPERTY = "oldtree.camera.frame";
	private static final int RESULT_CODE_QR_SCAN = 161;
	private static final String INTENT_EXTRA_KEY_QR_SCAN = "qr_scan_result";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = scanFrame(System.getProperty(FRAME_PROPERTY));
		if (text != null) {
			Intent data = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString(INTENT_EXTRA_KEY_QR_SCAN, text);
			data.putExtras(bundle);
			setResult(RESULT_CODE_QR_SCAN, data);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	/**
	 * @return the text of the QR code in the image file, or null
	 */
	private static String scanFrame(String path) {
		if (path == null || path.trim().isEmpty()) {
			return null;
		}
		File file = new File(path.trim());
		if (!file.isFile()) {
			return null;
		}
		LuminanceSource source = readFrame(file);
		if (source == null) {
			return null;
		}
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		MultiFormatReader reader = new MultiFormatReader();
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
			return result.getText();
		} catch (NotFoundException e) {
			try {
				reader.reset();
				Result result = reader.decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)), hints);
				return result.getText();
			} catch (NotFoundException e2) {
				return null;
			}
		}
	}

	/**
	 * Reads the frame's pixels: with the JVM's image reader where there is one (this machine),
	 * else with Android's BitmapFactory.
	 */
	private static LuminanceSource readFrame(File file) {
		try {
			java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(file);
			if (image != null) {
				int width = image.getWidth();
				int height = image.getHeight();
				int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
				return new RGBLuminanceSource(width, height, pixels);
			}
			return null;
		} catch (Throwable jvmReaderMissing) {
			// no javax.imageio: a device
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		bitmap.recycle();
		return new RGBLuminanceSource(width, height, pixels);
	}
}
