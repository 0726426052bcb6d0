/*
 * Downloads queued video files one at a time on a single worker thread. addTask registers each
 * address once in tasks and puts it on queue. run polls queue, skips any task not WAITING, records
 * it as currentTask and calls download. download resumes from an existing .tmp file with a Range
 * request, appends to or rewrites that file, and renames it to the save path when done. Nothing is
 * downloaded until startManage starts the worker; close ends the loop, asks currentTask to pause
 * and interrupts the worker. Each callback is posted to the main looper.
 */
package com.framework.library.media.download;

import com.framework.http.HttpRequest;
import android.os.Handler;
import android.os.Looper;

import com.framework.common.utils.IFileUtil;
import com.mellazo.oldtree.logic.manager.CacheManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 视频下载管理：任务排队，由一个后台线程依次用 HTTP 下载到
 * CacheManager.SD_VIDEO_DIR/（由地址得到的文件名）.mp4；已下载的部分保留在 .tmp 文件里，
 * 继续时用 Range 请求续传。进度、暂停、失败、完成都在主线程回调 DownloadTaskListener。
 */
public class DownloadThread implements Runnable {

	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;
	/** 两次进度回调的最小间隔（毫秒） */
	private static final long PROGRESS_INTERVAL = 200;

	/**
	 * Every task ever added, keyed by address, in insertion order, guarded by this object's lock.
	 * Tasks are never removed, so hasTask stays true after completion.
	 */
	private final Map<String, DownloadTask> tasks = new LinkedHashMap<String, DownloadTask>();
	/**
	 * A task can sit in the queue more than once; run skips any task no longer in WAITING.
	 */
	private final LinkedBlockingQueue<DownloadTask> queue = new LinkedBlockingQueue<DownloadTask>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * running and worker together decide whether a loop continues. A loop whose thread is no
	 * longer worker exits, so after close and startManage only the new worker downloads.
	 */
	private volatile boolean running;
	private volatile Thread worker;
	private volatile DownloadTask currentTask;

	/**
	 * 由下载地址得到本地保存路径。
	 */
	private static String getSavePath(String url) {
		return CacheManager.SD_VIDEO_DIR + File.separator + IFileUtil.getFileNameFromUrl(url, ".mp4");
	}

	public synchronized boolean hasTask(String url) {
		return tasks.containsKey(url);
	}

	/**
	 * 新增一个下载任务并排队（同一地址已有任务时不再新增）。
	 */
	public synchronized DownloadTask addTask(String url, DownloadTaskListener listener) {
		// For an address already added, the existing task is returned and keeps its original
		// listener.
		DownloadTask task = tasks.get(url);
		if (task == null) {
			task = new DownloadTask(url, getSavePath(url), listener);
			tasks.put(url, task);
			queue.offer(task);
		}
		return task;
	}

	/**
	 * 继续一个已暂停或失败的任务（重新排队，从已下载的位置续传）。
	 */
	public synchronized void continueTask(String url) {
		DownloadTask task = tasks.get(url);
		if (task == null) {
			return;
		}
		DownloadTask.State state = task.getState();
		if (state == DownloadTask.State.PAUSE || state == DownloadTask.State.FAILURE) {
			// Clearing the request stops the resumed download from pausing again at its first
			// chunk.
			task.pauseRequested = false;
			task.setState(DownloadTask.State.WAITING);
			queue.offer(task);
		} else if (state == DownloadTask.State.COMPLETE) {
			// A completed task whose file is gone is downloaded again. If the file is still there,
			// the listener gets the complete callback again.
			if (!new File(task.getSavePath()).exists()) {
				task.setState(DownloadTask.State.WAITING);
				queue.offer(task);
			} else {
				notifyListener(task);
			}
		}
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * 启动后台下载线程。
	 */
	public synchronized void startManage() {
		// A second call while running does nothing, so only one worker is started.
		if (running) {
			return;
		}
		running = true;
		worker = new Thread(this, "DownloadThread");
		worker.start();
	}

	/**
	 * 停止下载线程，下载中的任务暂停（不再回调）。
	 */
	public synchronized void close() {
		// Clearing worker makes the loop exit at its next check. The interrupt wakes it from
		// queue.poll, and pauseRequested stops an active download after its current chunk.
		running = false;
		DownloadTask task = currentTask;
		if (task != null) {
			task.pauseRequested = true;
		}
		Thread t = worker;
		worker = null;
		if (t != null) {
			t.interrupt();
		}
	}

	@Override
	public void run() {
		while (running && worker == Thread.currentThread()) {
			DownloadTask task;
			try {
				// The 500 ms timeout lets the loop recheck running and worker even when the queue
				// is empty.
				task = queue.poll(500, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				break;
			}
			if (task == null || task.getState() != DownloadTask.State.WAITING) {
				continue;
			}
			synchronized (this) {
				// If close ran after the poll, the task goes back on the queue for a later worker
				// instead of being lost.
				if (worker != Thread.currentThread()) {
					queue.offer(task);
					break;
				}
				currentTask = task;
			}
			download(task);
			synchronized (this) {
				if (currentTask == task) {
					currentTask = null;
				}
			}
		}
		synchronized (this) {
			// Only the current worker clears running, so an old worker exiting after a restart
			// cannot stop the new one.
			if (worker == Thread.currentThread()) {
				running = false;
			}
		}
	}

	private void download(DownloadTask task) {
		task.setState(DownloadTask.State.DOWNLOADING);
		File saveFile = new File(task.getSavePath());
		File tmpFile = new File(task.getSavePath() + ".tmp");
		File dir = saveFile.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}

		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			// The .tmp file's length is the resume point. For example, 300000 bytes sends "Range:
			// bytes=300000-".
			long existing = tmpFile.exists() ? tmpFile.length() : 0;
			conn = (HttpURLConnection) new URL(HttpRequest.toServerUrl(task.getUrl())).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			if (existing > 0) {
				conn.setRequestProperty("Range", "bytes=" + existing + "-");
			}
			int code = conn.getResponseCode();
			long length = parseLength(conn.getHeaderField("Content-Length"));
			boolean append;
			// A 206 reply to a resume means the body starts at existing, so existing 300000 plus
			// Content-Length 700000 gives a total of 1000000. A 200 reply is the whole file, so
			// the .tmp file is rewritten from the start. Any other status, including 206 with
			// nothing on disk, fails.
			if (code == HttpURLConnection.HTTP_PARTIAL && existing > 0) {
				append = true;
				task.setTotalSize(length > 0 ? existing + length : 0);
			} else if (code == HttpURLConnection.HTTP_OK) {
				append = false;
				existing = 0;
				task.setTotalSize(Math.max(length, 0));
			} else {
				throw new IOException("HTTP " + code + " " + task.getUrl());
			}
			task.setDownloadSize(existing);
			// The first callback reports the starting size while the state is DOWNLOADING.
			notifyListener(task);

			in = conn.getInputStream();
			out = new FileOutputStream(tmpFile, append);
			byte[] buffer = new byte[8192];
			long lastNotify = System.currentTimeMillis();
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				task.setDownloadSize(task.getDownloadSize() + n);
				// The pause check runs after each whole chunk is written, so the .tmp file can be
				// resumed from its length. A pause caused by close posts no callback.
				if (task.pauseRequested) {
					out.close();
					out = null;
					task.setState(DownloadTask.State.PAUSE);
					if (running) {
						notifyListener(task);
					}
					return;
				}
				long now = System.currentTimeMillis();
				// Progress callbacks come at most once every 200 ms.
				if (now - lastNotify >= PROGRESS_INTERVAL) {
					lastNotify = now;
					notifyListener(task);
				}
			}
			out.close();
			out = null;
			// A short file with a known total counts as a failure; the .tmp file is kept, so
			// continueTask resumes from it.
			if (task.getTotalSize() > 0 && tmpFile.length() < task.getTotalSize()) {
				throw new IOException("incomplete download " + task.getUrl());
			}
			// The finished file replaces any existing file at the save path.
			if (saveFile.exists()) {
				saveFile.delete();
			}
			if (!tmpFile.renameTo(saveFile)) {
				throw new IOException("cannot save " + saveFile);
			}
			// Both sizes are set to the saved length, so the percentage reads 100.
			task.setTotalSize(saveFile.length());
			task.setDownloadSize(saveFile.length());
			task.setState(DownloadTask.State.COMPLETE);
			notifyListener(task);
		} catch (Exception e) {
			e.printStackTrace();
			// An error after close asked for a pause ends as PAUSE with no callback; any other
			// error becomes FAILURE and notifies the listener.
			if (task.pauseRequested && !running) {
				task.setState(DownloadTask.State.PAUSE);
			} else {
				task.setState(DownloadTask.State.FAILURE);
				notifyListener(task);
			}
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Returns -1 for a missing or non-numeric header, which the callers treat as an unknown
	 * length.
	 */
	private static long parseLength(String value) {
		if (value == null) {
			return -1;
		}
		try {
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * 在主线程按任务当前状态回调监听者。
	 */
	private void notifyListener(final DownloadTask task) {
		final DownloadTaskListener listener = task.getListener();
		if (listener == null) {
			return;
		}
		// The state is captured now, not when the runnable runs, so each callback reports the
		// state at the time of the event. WAITING produces no callback.
		final DownloadTask.State state = task.getState();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				switch (state) {
					case DOWNLOADING:
						listener.downloadProcess(task);
						break;
					case PAUSE:
						listener.downloadPause(task);
						break;
					case FAILURE:
						listener.downloadFailure(task);
						break;
					case COMPLETE:
						listener.downloadComplete(task);
						break;
					default:
						break;
				}
			}
		});
	}
}
