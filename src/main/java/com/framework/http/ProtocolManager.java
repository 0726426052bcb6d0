/*
 * Runs SOAP calls and file downloads off the main thread. Each request is queued as a task on a
 * cached pool of daemon threads and checked against network availability. It reports through the
 * request's HttpRequestCallback on that worker thread. Only download failures are posted to the
 * main thread, through the request's ServiceListener. One lazily created instance owns the pool
 * and the main-thread Handler.
 */
package com.framework.http;

import android.os.Handler;
import android.os.Looper;

import com.framework.common.utils.ILog;
import com.framework.common.utils.INetworkUtils;
import com.mellazo.oldtree.common.listener.ServiceListener;
import com.mellazo.oldtree.common.utils.SoapUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 在后台线程执行请求：requestBefore -> 发送 -> requestAfter。回调都在后台线程里，
 * 业务层（BaseService）自己把结果转到主线程给 ServiceListener。
 */
public class ProtocolManager {

	private static final String TAG = "ProtocolManager";

	private static ProtocolManager instance;

	/**
	 * Bound to the main looper, so notifyFailure's listener call runs on the UI thread no matter
	 * which worker posts it.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * A cached pool hands each request an idle or new thread, so slow requests do not queue behind
	 * each other. Daemon threads do not keep the process alive.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		private final AtomicInteger count = new AtomicInteger();

		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ProtocolManager-" + count.incrementAndGet());
			t.setDaemon(true);
			return t;
		}
	});

	private ProtocolManager() {
	}

	/**
	 * Synchronized so that two first callers cannot create two instances, and with them two thread
	 * pools.
	 */
	public static synchronized ProtocolManager getInstance() {
		if (instance == null) {
			instance = new ProtocolManager();
		}
		return instance;
	}

	/**
	 * SOAP 请求。没有网络时不发送，request 记下 CODE_NO_NETWORK，requestAfter 收到
	 * new HttpResponse(CODE_NO_NETWORK)（没有 SOAP 结果），于是走业务的失败分支。
	 */
	public void submitRequest(final HttpRequest request) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				HttpRequestCallback callback = request.getCallbackListener();
				try {
					HttpResponse response;
					// When offline, requestBefore is skipped but requestAfter still runs. The
					// callback therefore sees no-network as an ordinary response without a SOAP
					// result.
					if (!INetworkUtils.getInstance().isNetworkAvailable()) {
						request.setErrorCode(HttpErrorCode.CODE_NO_NETWORK);
						response = new HttpResponse(HttpErrorCode.CODE_NO_NETWORK);
					} else {
						if (callback != null) {
							callback.requestBefore();
						}
						response = SoapUtil.sendSoapRequest(request);
					}
					if (callback != null) {
						callback.requestAfter(response);
					}
				} catch (Throwable e) {
					// Anything thrown by the callbacks or SoapUtil is logged and swallowed. If it
					// is thrown before requestAfter, that callback is never reached.
					ILog.e(TAG, request.getMethod() + " failed: " + e);
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 文件下载：GET getUrl() 存到 getDownloadDir()/getDownloadFileName()。成功后调 requestAfter；
	 * 没网或下载失败时不调 requestAfter（半截文件删掉），在主线程告诉 ServiceListener
	 * （actionType 为 0，下载请求没有自己的类型）。
	 */
	public void submitFileDownloadRequest(final HttpRequest request) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				HttpRequestCallback callback = request.getCallbackListener();
				// Unlike submitRequest, the offline path returns before either callback, so the
				// callback gets no call at all.
				if (!INetworkUtils.getInstance().isNetworkAvailable()) {
					request.setErrorCode(HttpErrorCode.CODE_NO_NETWORK);
					notifyFailure(request, HttpErrorCode.CODE_NO_NETWORK);
					return;
				}
				// An exception from requestBefore is printed, but the download still goes ahead.
				try {
					if (callback != null) {
						callback.requestBefore();
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
				// A null directory makes the target the file name alone, resolved against the
				// working directory.
				File target = new File(request.getDownloadDir(), request.getDownloadFileName());
				try {
					download(request.getUrl(), target);
				} catch (Exception e) {
					ILog.e(TAG, "download failed: " + request.getUrl() + " " + e);
					// The partial file is removed so a failed download leaves no truncated target.
					// The error code is stored before the listener is told.
					target.delete();
					request.setErrorCode(HttpErrorCode.CODE_FAILURE);
					notifyFailure(request, HttpErrorCode.CODE_FAILURE);
					return;
				}
				// A failure inside requestAfter is only printed, and the downloaded file is kept.
				try {
					if (callback != null) {
						callback.requestAfter(new HttpResponse(HttpErrorCode.CODE_SUCCESS));
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void notifyFailure(final HttpRequest request, final int errorCode) {
		// With no listener, a failure shows up only in the log and the request's error code.
		final ServiceListener listener = request.getServiceListener();
		if (listener != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.serviceFailure(0, errorCode, null);
				}
			});
		}
	}

	private static void download(String url, File target) throws IOException {
		File dir = target.getParentFile();
		// mkdirs can return false when another thread created the directory in the meantime, so
		// existence is checked again before failing.
		if (dir != null && !dir.exists() && !dir.mkdirs() && !dir.exists()) {
			throw new IOException("cannot create " + dir);
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		InputStream is = null;
		OutputStream os = null;
		try {
			conn.setConnectTimeout(HttpsUtil.TIME_OUT);
			conn.setReadTimeout(HttpsUtil.TIME_OUT);
			conn.setInstanceFollowRedirects(true);
			int status = conn.getResponseCode();
			// Only 2xx succeeds. For example, a 404, or a redirect the connection did not follow,
			// throws and ends with the target deleted.
			if (status < 200 || status >= 300) {
				throw new IOException("HTTP status " + status);
			}
			is = conn.getInputStream();
			// Append is false, so an existing file of the same name is overwritten.
			os = new FileOutputStream(target, false);
			byte[] buf = new byte[8192];
			int n;
			while ((n = is.read(buf)) != -1) {
				os.write(buf, 0, n);
			}
			os.flush();
		} finally {
			// Close errors are ignored so that both streams are still closed and the connection is
			// always disconnected.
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
			conn.disconnect();
		}
	}
}
