/*
 * Stand-in for xUtils' com.lidroid.xutils.HttpUtils (xUtils is served by no registry here): a
 * real file download over HTTP(S) on a background thread, with start, progress, success and
 * failure callbacks delivered on the main looper (callers touch views in them).
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	private static final int TIMEOUT = 15 * 1000;

	/** onLoading is posted at most this often (ms), plus once at the end. */
	private static final long LOADING_RATE = 300;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public HttpUtils() {
	}

	/**
	 * Downloads url into the file target.
	 *
	 * @param autoResume when target already holds part of the file, asks for the rest with a
	 *            Range header; a server that answers 200 instead sends it all again
	 * @param autoRename when the reply names the file (Content-Disposition filename), the finished
	 *            file is renamed to that name in the same folder
	 */
	public void download(final String url, final String target, final boolean autoResume,
			final boolean autoRename, final RequestCallBack<File> callBack) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				post(new Runnable() {
					@Override
					public void run() {
						callBack.onStart();
					}
				});
				try {
					final File file = doDownload(url, new File(target), autoResume, autoRename, callBack);
					final long length = file.length();
					post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<File>(file, 200, length));
						}
					});
				} catch (final HttpException e) {
					post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, e.getMessage());
						}
					});
				}
			}
		}, "HttpUtils-download");
		thread.setDaemon(true);
		thread.start();
	}

	private void post(Runnable r) {
		mainHandler.post(r);
	}

	private File doDownload(String url, File target, boolean autoResume, boolean autoRename,
			final RequestCallBack<File> callBack) throws HttpException {
		HttpURLConnection conn = null;
		InputStream is = null;
		OutputStream os = null;
		try {
			File dir = target.getAbsoluteFile().getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			long existing = autoResume && target.isFile() ? target.length() : 0;
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setInstanceFollowRedirects(true);
			if (existing > 0) {
				conn.setRequestProperty("Range", "bytes=" + existing + "-");
			}
			int status = conn.getResponseCode();
			if (status == 416 && existing > 0) {
				// the part we have is already the whole file
				return target;
			}
			if (status < 200 || status >= 300) {
				throw new HttpException("HTTP " + status + " " + conn.getResponseMessage());
			}
			boolean append = existing > 0 && status == 206;
			long current = append ? existing : 0;
			long length = conn.getContentLength();
			final long total = length < 0 ? -1 : length + current;

			is = conn.getInputStream();
			os = new FileOutputStream(target, append);
			byte[] buf = new byte[8192];
			int n;
			long lastPost = 0;
			while ((n = is.read(buf)) != -1) {
				os.write(buf, 0, n);
				current += n;
				long now = System.currentTimeMillis();
				if (now - lastPost >= LOADING_RATE) {
					lastPost = now;
					postLoading(callBack, total, current);
				}
			}
			os.flush();
			postLoading(callBack, total, current);

			if (autoRename) {
				String name = fileNameOf(conn.getHeaderField("Content-Disposition"));
				if (name != null) {
					os.close();
					os = null;
					File renamed = new File(target.getAbsoluteFile().getParentFile(), name);
					if (!renamed.equals(target.getAbsoluteFile()) && target.renameTo(renamed)) {
						return renamed;
					}
				}
			}
			return target;
		} catch (IOException e) {
			throw new HttpException(e);
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void postLoading(final RequestCallBack<File> callBack, final long total, final long current) {
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}

	/** filename="a.mp4" or filename=a.mp4 from a Content-Disposition header; null when absent. */
	private static String fileNameOf(String disposition) {
		if (disposition == null) {
			return null;
		}
		int i = disposition.toLowerCase().indexOf("filename=");
		if (i < 0) {
			return null;
		}
		String name = disposition.substring(i + "filename=".length()).trim();
		int semi = name.indexOf(';');
		if (semi >= 0) {
			name = name.substring(0, semi).trim();
		}
		if (name.startsWith("\"") && name.endsWith("\"") && name.length() >= 2) {
			name = name.substring(1, name.length() - 1);
		}
		name = new File(name).getName();
		return name.length() == 0 ? null : name;
	}
}
