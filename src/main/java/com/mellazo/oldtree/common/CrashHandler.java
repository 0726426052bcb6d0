/*
 * Installs itself as the process-wide default handler for uncaught exceptions and keeps the
 * handler that was there before. On a crash it builds a text report with the time, app version,
 * device model, SDK level, thread name and stack trace. It logs the report, writes it to a new
 * file under CRASH_DIR, and then passes the exception on to the previous handler. It is a lazily
 * created singleton, and the version lines appear only after init has supplied a context.
 */
package com.mellazo.oldtree.common;

import android.content.Context;
import android.os.Build;

import com.framework.common.utils.IAppUtil;
import com.framework.common.utils.ILog;
import com.mellazo.oldtree.logic.manager.CacheManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃日志：未捕获的异常先写到 SD卡/OldTree/crash 下的日志文件，再交给原来的默认处理器（系统照常结束进程）。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";

	/** 日志目录 */
	public static final String CRASH_DIR = CacheManager.SD_ROOT_DIR + File.separator + "crash";

	/**
	 * Created on the first getInstance; the method is synchronized so concurrent callers get the
	 * same object.
	 */
	private static CrashHandler instance;

	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * 成为默认的未捕获异常处理器；重复调用不会把自己当成原来的处理器
	 */
	public void init(Context context) {
		// Keeps the application context when there is one, so the handler does not hold on to an
		// Activity.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Comparing with this stops a second init from saving itself as the previous handler,
		// which would make uncaughtException call itself forever.
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			// Any Throwable from saving is swallowed, so the original exception still reaches the
			// previous handler.
			saveCrashInfo(thread, ex);
		} catch (Throwable t) {
			// 写日志失败不能影响原来的处理
		}
		// With no previous handler, nothing more is done after saving.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 写一份日志，返回文件；写不了时返回 null
	 */
	File saveCrashInfo(Thread thread, Throwable ex) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		pw.println("time=" + time);
		if (context != null) {
			pw.println("versionName=" + IAppUtil.getVersionName(context));
			pw.println("versionCode=" + IAppUtil.getVersionCode(context));
		}
		pw.println("model=" + Build.MODEL);
		pw.println("sdk=" + Build.VERSION.SDK_INT);
		pw.println("thread=" + (thread == null ? "" : thread.getName()));
		ex.printStackTrace(pw);
		pw.flush();
		String text = sw.toString();
		ILog.e(TAG, text);

		File dir = new File(CRASH_DIR);
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		// The name is crash-yyyyMMddHHmmss-N.log, where N is the current millisecond from 0 to
		// 999, so two crashes in the same second rarely share a file.
		File file = new File(dir, "crash-" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date())
				+ "-" + System.currentTimeMillis() % 1000 + ".log");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Written as UTF-8 whatever the platform's default charset is.
			out.write(text.getBytes("UTF-8"));
			// The file is returned only after a successful write; the finally block still closes
			// the stream and ignores any close error.
			return file;
		} catch (Exception e) {
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					// ignore
				}
			}
		}
	}
}
