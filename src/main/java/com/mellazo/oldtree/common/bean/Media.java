/*
 * Plain holder of a picture's remote url and local path. It only stores them; the choice between
 * the two is left to the code that shows the picture.
 */
package com.mellazo.oldtree.common.bean;

import java.io.Serializable;

/**
 * 一张要显示的图片：网络地址 url，或本地文件路径 localPath（url 为空时才用）。
 */
public class Media implements Serializable {

	private static final long serialVersionUID = 2010353606645395823L;

	private String url;
	private String localPath;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
}
