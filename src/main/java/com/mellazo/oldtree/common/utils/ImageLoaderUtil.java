/*
 * Configures Universal-Image-Loader and builds the DisplayImageOptions used to show images.
 * initImageLoader must run before any ImageLoader call and before getGifMemoryCache is used,
 * because it sets up the ImageLoader singleton and the static GIF cache. Every create method
 * starts from getBuilder(false), which fixes caching, EXIF handling, RGB_565 decoding and exact
 * scaling. Each then adds a displayer and, in most of them, one placeholder image used for an
 * empty URI, a failure and loading alike.
 */
package com.mellazo.oldtree.common.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.framework.common.utils.IImageUtil;
import com.framework.library.gif.GifMemoryCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.mellazo.oldtree_gd.R;

public class ImageLoaderUtil {

	/**
	 * Stays null until initImageLoader runs. A second initImageLoader call replaces it, even
	 * though the loader keeps its first configuration.
	 */
	private static GifMemoryCache gifMemoryCache;

	/**
	 * The GIF cache made by initImageLoader; null before it has run.
	 */
	public static GifMemoryCache getGifMemoryCache() {
		return gifMemoryCache;
	}
	
	/**
	 * Returns a new listener on each call, and its two true flags pause loading both while a list
	 * scrolls and while it flings.
	 */
	public static PauseOnScrollListener getPauseOnScrollListener() {
		return new PauseOnScrollListener(ImageLoader.getInstance(), true,
                true);
	}
	
	/**
	 * Three loader threads run at Thread.NORM_PRIORITY - 1, which is 4, and take tasks first in,
	 * first out. denyCacheImageMultipleSizesInMemory keeps one decoded size per URI in memory, and
	 * the LRU cache holds 10*1024*1024 = 10,485,760 bytes.
	 */
	public static void initImageLoader(Context mContext) {
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
				mContext)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(10*1024*1024));
		// Universal-Image-Loader 1.9.5 has no GIF cache, so it is kept here beside the loader.
		gifMemoryCache = new GifMemoryCache(10*1024*1024); // 添加对gif缓存的支持
		// The disk cache is limited to 512*1024*1024 = 536,870,912 bytes and to 1000 files.
		// BaseImageDecoder(false) turns off the decoder's own logging, while writeDebugLogs turns
		// on the loader's.
		ImageLoaderConfiguration option = builder
				.memoryCacheSize(20 * 1024 * 1024) // 修改内存缓存大小CacheSize
				.memoryCacheSizePercentage(13) // 或 设置可用内存的13% ，与setMemoryCacheSize二选一
				.diskCacheSize(512 * 1024 * 1024) // 限制最大硬盘缓存
				.diskCacheFileCount(1000) // 硬盘缓存的文件数量上限，本设置为1000个
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator()) // 用URI的hashCode命名缓存文件
				.imageDecoder(new BaseImageDecoder(false))
				.imageDownloader(new ServerImageDownloader(mContext)) // 按 oldtree.server 设置取图
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.writeDebugLogs() 
				.build();
		// The loader singleton accepts init only once, and later calls are ignored with a warning
		// unless it is destroyed first.
		ImageLoader.getInstance().init(option);
	}
	
	/**
	 * isReset decides whether the view is cleared before a load begins, and every caller here
	 * passes false, so the old image stays until the new one arrives. RGB_565 uses 2 bytes per
	 * pixel instead of 4, so a 200x200 bitmap takes 80,000 bytes rather than 160,000.
	 */
	public static DisplayImageOptions.Builder getBuilder(boolean isReset) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.considerExifParams(true);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);	
		builder.resetViewBeforeLoading(isReset);
		// EXACTLY scales the image down until its width, its height or both equal the target size.
		builder.imageScaleType(ImageScaleType.EXACTLY);
		return builder;
	}
	
	public static DisplayImageOptions createRoundedOption(Context mContext, int dip) {
		DisplayImageOptions.Builder builder = getBuilder(false);
		// The corner radius comes in dip and is turned into pixels by dip2px before the displayer
		// gets it.
		RoundedBitmapDisplayer bitmapDisplayer = new RoundedBitmapDisplayer(IImageUtil.dip2px(mContext, dip));
		builder.displayer(bitmapDisplayer);
		return builder.build();
	}
	
	/**
	 * Crops to a circle and sets no placeholder images, unlike createHeadOption.
	 */
	public static DisplayImageOptions createCircleOption(Context mContext) {
		DisplayImageOptions.Builder builder = getBuilder(false);
		CircleBitmapDisplayer bitmapDisplayer = new CircleBitmapDisplayer();
		builder.displayer(bitmapDisplayer);
		return builder.build();
	}
	
	/**
	 * Uses the same circle crop as createCircleOption, with icon_head as the placeholder for an
	 * empty URI, a failure and loading.
	 */
	public static DisplayImageOptions createHeadOption(Context mContext) {
		DisplayImageOptions.Builder builder = getBuilder(false);
		CircleBitmapDisplayer bitmapDisplayer = new CircleBitmapDisplayer();
		builder.displayer(bitmapDisplayer);
		builder.showImageForEmptyUri(R.mipmap.icon_head);
		builder.showImageOnFail(R.mipmap.icon_head);
		builder.showImageOnLoading(R.mipmap.icon_head);
		return builder.build();
	}
	
	/**
	 * Differs from createHeadOption only in using icon_my_head.
	 */
	public static DisplayImageOptions createMyHeadOption(Context mContext) {
		DisplayImageOptions.Builder builder = getBuilder(false);
		CircleBitmapDisplayer bitmapDisplayer = new CircleBitmapDisplayer();
		builder.displayer(bitmapDisplayer);
		builder.showImageForEmptyUri(R.mipmap.icon_my_head);
		builder.showImageOnFail(R.mipmap.icon_my_head);
		builder.showImageOnLoading(R.mipmap.icon_my_head);
		return builder.build();
	}
	
	/**
	 * Builds the same options as createTreeOption: a plain display with icon_tree_default as every
	 * placeholder.
	 */
	public static DisplayImageOptions createSimpleOption() {
		DisplayImageOptions.Builder builder = getBuilder(false);
		SimpleBitmapDisplayer bitmapDisplayer = new SimpleBitmapDisplayer();
		builder.displayer(bitmapDisplayer);
		builder.showImageForEmptyUri(R.mipmap.icon_tree_default);
		builder.showImageOnFail(R.mipmap.icon_tree_default);
		builder.showImageOnLoading(R.mipmap.icon_tree_default);
		return builder.build();
	}
	
	/**
	 * Plain display with icon_tree_pest as every placeholder.
	 */
	public static DisplayImageOptions createPestOption() {
		DisplayImageOptions.Builder builder = getBuilder(false);
		SimpleBitmapDisplayer bitmapDisplayer = new SimpleBitmapDisplayer();
		builder.displayer(bitmapDisplayer);
		builder.showImageForEmptyUri(R.mipmap.icon_tree_pest);
		builder.showImageOnFail(R.mipmap.icon_tree_pest);
		builder.showImageOnLoading(R.mipmap.icon_tree_pest);
		return builder.build();
	}
	
	public static DisplayImageOptions createTreeOption() {
		DisplayImageOptions.Builder builder = getBuilder(false);
		SimpleBitmapDisplayer bitmapDisplayer = new SimpleBitmapDisplayer();
		builder.displayer(bitmapDisplayer);
		builder.showImageForEmptyUri(R.mipmap.icon_tree_default);
		builder.showImageOnFail(R.mipmap.icon_tree_default);
		builder.showImageOnLoading(R.mipmap.icon_tree_default);
		return builder.build();
	}
	
	/**
	 * Differs from createTreeOption only in its icon_tree_default1 placeholder, and
	 * createTreeOption2 likewise uses icon_tree_default2.
	 */
	public static DisplayImageOptions createTreeOption1() {
		DisplayImageOptions.Builder builder = getBuilder(false);
		SimpleBitmapDisplayer bitmapDisplayer = new SimpleBitmapDisplayer();
		builder.displayer(bitmapDisplayer);
		builder.showImageForEmptyUri(R.mipmap.icon_tree_default1);
		builder.showImageOnFail(R.mipmap.icon_tree_default1);
		builder.showImageOnLoading(R.mipmap.icon_tree_default1);
		return builder.build();
	}
	
	public static DisplayImageOptions createTreeOption2() {
		DisplayImageOptions.Builder builder = getBuilder(false);
		SimpleBitmapDisplayer bitmapDisplayer = new SimpleBitmapDisplayer();
		builder.displayer(bitmapDisplayer);
		builder.showImageForEmptyUri(R.mipmap.icon_tree_default2);
		builder.showImageOnFail(R.mipmap.icon_tree_default2);
		builder.showImageOnLoading(R.mipmap.icon_tree_default2);
		return builder.build();
	}
	
	/**
	 * Uses icon_treegroup_default for all three placeholders.
	 */
	public static DisplayImageOptions createTreeGroupOption() {
		DisplayImageOptions.Builder builder = getBuilder(false);
		SimpleBitmapDisplayer bitmapDisplayer = new SimpleBitmapDisplayer();
		builder.displayer(bitmapDisplayer);
		builder.showImageForEmptyUri(R.mipmap.icon_treegroup_default);
		builder.showImageOnFail(R.mipmap.icon_treegroup_default);
		builder.showImageOnLoading(R.mipmap.icon_treegroup_default);
		return builder.build();
	}
}
