/*
 * Defines the app's directories on external storage, all under one root folder, and creates any
 * missing ones when an instance is constructed. The paths are computed once, when the class loads,
 * from the external storage directory at that moment.
 */
package com.framework.manager;

import android.os.Environment;

import java.io.File;

/**
 * 缓存目录：都在外部存储的 OldTree 目录下（“SD卡/OldTree/...”）。构造时建立缺少的目录。
 */
public class ICacheManager {

	/** 根目录 SD卡/OldTree */
	public static final String SD_ROOT_DIR = Environment.getExternalStorageDirectory().getPath()
			+ File.separator + "OldTree";

	/** JSON 等数据缓存 */
	public static final String SD_CACHE_DIR = SD_ROOT_DIR + File.separator + "cache";

	/** 压缩、裁剪、缩略图等图片 */
	public static final String SD_IMAGE_DIR = SD_ROOT_DIR + File.separator + "image";

	/** 录制和缓存的视频 */
	public static final String SD_VIDEO_DIR = SD_ROOT_DIR + File.separator + "video";

	/** 用户保存的图片、下载的视频和安装包 */
	public static final String SD_SAVE_DIR = SD_ROOT_DIR + File.separator + "save";

	/** 下载的基础数据库 */
	public static final String SD_DATABASE_DIR = SD_ROOT_DIR + File.separator + "database";

	public ICacheManager() {
		makeDirs();
	}

	/**
	 * 建立缺少的缓存目录（外部存储不可写时什么也不建）
	 */
	private static void makeDirs() {
		// The root is created through mkdirs of each child. mkdirs results are ignored, so a
		// directory that fails is simply absent.
		String[] dirs = {SD_CACHE_DIR, SD_IMAGE_DIR, SD_VIDEO_DIR, SD_SAVE_DIR, SD_DATABASE_DIR};
		for (String dir : dirs) {
			File f = new File(dir);
			if (!f.exists()) {
				f.mkdirs();
			}
		}
	}
}
