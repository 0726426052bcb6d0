/*
 * Holds one download's address, target path, listener and progress. The download thread writes
 * these values and the main thread reads them, hence the volatile fields. The setters are
 * package-private, so only the downloader changes progress and state, and getDownloadPercent turns
 * the byte counts into a value from 0 to 100.
 */
package com.framework.library.media.download;

/**
 * 一个下载任务：下载地址、保存路径、进度和状态，进度与结果报告给 DownloadTaskListener。
 */
public class DownloadTask {

	public static enum State {WAITING, DOWNLOADING, PAUSE, FAILURE, COMPLETE}

	private final String url;
	private final String savePath;
	private final DownloadTaskListener listener;

	private volatile long downloadSize;
	private volatile long totalSize;
	private volatile State state = State.WAITING;
	/** 请求暂停：下载中的任务读完当前一块后停下 */
	volatile boolean pauseRequested;

	public DownloadTask(String url, String savePath, DownloadTaskListener listener) {
		this.url = url;
		this.savePath = savePath;
		this.listener = listener;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * 下载完成后文件所在的路径（下载过程中写入 savePath + ".tmp"）。
	 */
	public String getSavePath() {
		return savePath;
	}

	public DownloadTaskListener getListener() {
		return listener;
	}

	public long getDownloadSize() {
		return downloadSize;
	}

	void setDownloadSize(long downloadSize) {
		this.downloadSize = downloadSize;
	}

	/**
	 * 文件总大小（字节），服务器没有给出长度时为 0。
	 */
	public long getTotalSize() {
		return totalSize;
	}

	void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public State getState() {
		return state;
	}

	void setState(State state) {
		this.state = state;
	}

	/**
	 * 已下载的百分比（0 到 100），总大小未知时为 0。
	 */
	public float getDownloadPercent() {
		// With an unknown total, a completed task still reports 100.
		if (totalSize <= 0) {
			return state == State.COMPLETE ? 100f : 0f;
		}
		// Example: 512 of 2048 bytes gives 25.0. The min holds a count larger than the total at
		// 100.
		return Math.min(100f, downloadSize * 100f / totalSize);
	}
}
