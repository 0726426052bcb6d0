/*
 * Lets Universal Image Loader fetch network images. Each URI passes through
 * HttpRequest.toServerUrl before the base downloader opens the stream, and everything else is
 * inherited.
 */
package com.mellazo.oldtree.common.utils;

import android.content.Context;

import com.framework.http.HttpRequest;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片下载器：网络图片地址同服务接口一样按 oldtree.server 设置指向服务器。
 */
public class ServerImageDownloader extends BaseImageDownloader {

	public ServerImageDownloader(Context context) {
		super(context);
	}

	@Override
	protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
		return super.getStreamFromNetwork(HttpRequest.toServerUrl(imageUri), extra);
	}
}
