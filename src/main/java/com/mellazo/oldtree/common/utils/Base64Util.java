/*
 * Reads the whole file into memory and encodes it in one step, so the raw bytes and the encoded
 * text are both held at once.
 */
package com.mellazo.oldtree.common.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base64 编码，用于把上传的图片、视频放进 SOAP 参数
 */
public class Base64Util {

	/**
	 * 把文件内容编码成一行 Base64 文字（不换行）；文件读不出时返回 ""
	 */
	public static String encodeFile(File file) {
		if (file == null || !file.isFile()) {
			return "";
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			// The buffer is sized to the file length, capped below Integer.MAX_VALUE so the int
			// cast cannot overflow; it still grows if the file turns out longer.
			ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.min(file.length(), Integer.MAX_VALUE - 8));
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}
}
