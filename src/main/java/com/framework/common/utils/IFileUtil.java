/*
 * File helpers for creating, deleting, copying and saving bitmaps, plus name and extension
 * parsing. Stream methods close everything through close() in finally blocks and report failure as
 * false instead of throwing IOException. isImage and isVideo both go through getExtension, which
 * IImageUtil.isGif also uses.
 */
package com.framework.common.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * 文件工具
 */
public class IFileUtil {

	/**
	 * The entries are lower case because getExtension lower-cases what it returns before the
	 * comparison.
	 */
	private static final String[] IMAGE_EXT = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};
	private static final String[] VIDEO_EXT = {"mp4", "3gp", "avi", "mov", "mkv", "rmvb", "wmv", "flv", "m4v"};

	/**
	 * 外部存储已挂载且可写时为 true
	 */
	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 在 dir 下新建名为 name 的空文件（目录不存在时先建目录，已有同名文件时清空重建），返回该文件
	 */
	public static File createNewFile(String dir, String name) {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File file = new File(folder, name);
		try {
			if (file.exists()) {
				// Deleting first means any old content is gone, even if createNewFile then fails.
				file.delete();
			}
			// The return value and any IOException are not passed on; the File is returned even if
			// nothing was created.
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * 删除文件或整个目录；路径不存在时返回 false
	 */
	public static boolean deleteFile(String path) {
		if (path == null) {
			return false;
		}
		return deleteFile(new File(path));
	}

	private static boolean deleteFile(File file) {
		if (!file.exists()) {
			return false;
		}
		if (file.isDirectory()) {
			// Each child is deleted first because File.delete cannot remove a directory that is
			// not empty. A child that fails only makes the final delete return false.
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		return file.delete();
	}

	/**
	 * 复制文件，目标目录不存在时先建立；成功为 true
	 */
	public static boolean copyFile(String srcPath, String destPath) {
		File src = new File(srcPath);
		// isFile is false for both directories and missing paths, so nothing is opened in those
		// cases.
		if (!src.isFile()) {
			return false;
		}
		File dest = new File(destPath);
		if (dest.getParentFile() != null && !dest.getParentFile().exists()) {
			dest.getParentFile().mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dest);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.flush();
			// This value is returned only after the finally block has closed both streams.
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	/**
	 * 把位图按 JPEG（质量 100）存到 path，目录不存在时先建立；成功为 true
	 */
	public static boolean saveBitmap(Bitmap bitmap, String path) {
		if (bitmap == null || path == null) {
			return false;
		}
		File file = new File(path);
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// The format follows the extension, not the method comment: a path ending in ".png",
			// in any case, is saved as PNG, and any other path as JPEG.
			Bitmap.CompressFormat format = path.toLowerCase(Locale.US).endsWith(".png")
					? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
			boolean ok = bitmap.compress(format, 100, out);
			out.flush();
			return ok;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
		}
	}

	/**
	 * 路径或网址中的文件名，不带扩展名："http://a/b/v123.mp4" 为 "v123"；null 为 ""
	 */
	public static String getFileName1(String path) {
		if (path == null) {
			return "";
		}
		String name = path;
		int q = name.indexOf('?');
		if (q >= 0) {
			name = name.substring(0, q);
		}
		// Both separators are checked so that Windows-style paths also lose their folders.
		int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		if (slash >= 0) {
			name = name.substring(slash + 1);
		}
		int dot = name.lastIndexOf('.');
		// dot > 0 keeps names that start with a dot whole, so ".nomedia" stays ".nomedia".
		if (dot > 0) {
			name = name.substring(0, dot);
		}
		return name;
	}

	/**
	 * 由网址得出缓存文件名：网址的 MD5 加上 suffix，同一网址总是得到同一个文件名
	 */
	public static String getFileNameFromUrl(String url, String suffix) {
		// A null url is hashed as an empty string, so it still yields a fixed file name.
		return IMD5Util.encode(url == null ? "" : url) + (suffix == null ? "" : suffix);
	}

	public static boolean isImage(File file) {
		return file != null && hasExt(file.getName(), IMAGE_EXT);
	}

	public static boolean isVideo(File file) {
		return file != null && hasExt(file.getName(), VIDEO_EXT);
	}

	static String getExtension(String name) {
		if (name == null) {
			return "";
		}
		int q = name.indexOf('?');
		if (q >= 0) {
			name = name.substring(0, q);
		}
		int dot = name.lastIndexOf('.');
		// A dot that comes before the last slash belongs to a folder, so "a.b/c" has no extension.
		if (dot < 0 || dot < name.lastIndexOf('/')) {
			return "";
		}
		return name.substring(dot + 1).toLowerCase(Locale.US);
	}

	private static boolean hasExt(String name, String[] exts) {
		String ext = getExtension(name);
		for (String e : exts) {
			if (e.equals(ext)) {
				return true;
			}
		}
		return false;
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}
}
