/*
 * Hashes text into an MD5 hex string, used by IFileUtil.getFileNameFromUrl to name cache files.
 */
package com.framework.common.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class IMD5Util {

	/**
	 * 文字按 UTF-8 取 MD5，返回 32 位小写十六进制；null 返回 null
	 */
	public static String encode(String text) {
		if (text == null) {
			return null;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Masking with 0xff makes the byte unsigned, so -1 becomes 255, which is "ff".
				int v = b & 0xff;
				if (v < 16) {
					// Values under 16 get a leading zero, so each of the 16 bytes gives two
					// characters: 5 becomes "05".
					sb.append('0');
				}
				sb.append(Integer.toHexString(v));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// MD5 and UTF-8 are required on every Java platform, so these exceptions are turned
			// into unchecked ones.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
