/*
 * Downloads an APK from a URL passed in the start intent and shows its progress in an ongoing
 * notification. When the file's signing certificates match this app's, it opens the system
 * installer for it. onStartCommand reads the URL and starts a worker thread that runs
 * downloadApkFile, which streams the response into a file and reports back through sendMsg. The
 * Handler takes those messages on the thread that built the service, then updates the
 * notification, launches the install or stops the service. The saved file's path passes from the
 * worker to the handler through mApkFileLocalPath.
 */
package com.mellazo.oldtree.common.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.framework.common.utils.IFileUtil;
import com.framework.http.HttpRequest;
import com.framework.common.utils.ILog;
import com.mellazo.oldtree.logic.manager.CacheManager;
import com.mellazo.oldtree_gd.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * <p>Title: VersionUpdateService.java</>
 * 
 * <p>Description: 下载应用软件后台服务</p>
 * 
 */
public class VersionUpdateService extends Service {
	
	private final String TAG = VersionUpdateService.class.getSimpleName();
	
	/**
	 * Set on the intent by startService; the component is already named explicitly, so the action
	 * only labels the request.
	 */
	public static final String SERVICE_ACTION = "com.mellazo.oldtree.service.versionupdate";
	
    /**
     * Extra key that carries the download URL from startService to onStartCommand.
     */
    public static final String APK_URL = "apk_url";
    private final String APK_NAME = "OldTrees.apk";
    private final int MSG_LOADING = 1;
    private final int MSG_LOAD_SUCCESS = 2;
    private final int MSG_LOAD_FAILED = 3;

    private Notification notification;
    private RemoteViews contentView;
    private NotificationManager mNotifiManager;
    /**
     * Holds the latest percentage from the worker, while mOldProcess holds the last one drawn, so
     * repeated or lower values skip the redraw.
     */
    private int mLoadingProcess;
	private int mOldProcess = 0;
    private String mApkUrl;
    /**
     * Assigned on the worker thread once the target file exists, and read by the handler when the
     * success message arrives.
     */
    private String mApkFileLocalPath;

    /**
    *启动此服务
    */
    public static void startService(Context context, String apkUrl) {
        // Explicit intent to this class with the URL as an extra; each call runs onStartCommand
        // again.
        Intent intent = new Intent(context, VersionUpdateService.class);
        intent.setAction(SERVICE_ACTION);
        intent.putExtra(APK_URL, apkUrl);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or any exception before the thread starts, ends up in the catch and stops
        // the service.
        try {
            //取得下载地址
            mApkUrl = intent.getStringExtra(APK_URL);
            //开始下载
            downLoadApk();
        } catch (Exception e) {
            e.printStackTrace();
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }
    
    /**
     * 下载apk
     */
    private void downLoadApk() {
        // Fetched here, then used by the handler to post and cancel notification id 0.
        mNotifiManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        //开启一个新的线程下载，如果使用Service同步下载，会导致ANR问题，Service本身也会阻塞
        new Thread() {
            @Override
            public void run() {
                ILog.e(TAG, "download start...");
                //真正下载的代码
                downloadApkFile();
            }
        }.start();
    }
    
    private void displayNotificationMessage(int progress) {
        // The notification and its RemoteViews are built once, on the first progress update, and
        // reused afterwards; later calls only change the bar and the text.
        if (notification == null) {
            Intent notificationIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Android 12 起 PendingIntent 必须声明可变性，不声明会抛异常
            PendingIntent contentItent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
            notification = new Notification();
            notification.icon = R.mipmap.icon_app_notify;
            notification.tickerText = "正在下载";
            // 这个参数时设置当前的notification何时被发送出去
            notification.when = System.currentTimeMillis();
            //FLAG_ONGOING_EVENT 通知属于正在进行的事件
            //FLAG_NO_CLEAR 该通知不能被状态栏的清除按钮清除
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            notification.flags |= Notification.FLAG_NO_CLEAR;

            // Custom layout whose title, progress bar and text views are filled in here and below.
            contentView = new RemoteViews(getPackageName(), R.layout.version_update_layout);
            contentView.setTextViewText(R.id.n_title, "升级提示");
            notification.contentIntent = contentItent;
        }
        // 当前进度
        contentView.setProgressBar(R.id.n_progress, 100, progress, false);
        contentView.setTextViewText(R.id.n_text, "当前进度：" + progress + "% ");
        notification.contentView = contentView;
        //最后别忘了通知一下,否则不会更新
        mNotifiManager.notify(0, notification);
    }
    
    /**
	　　 * 下载文件
	　　 */
	private void downloadApkFile() {
		InputStream is = null;
		FileOutputStream out = null;
		HttpURLConnection conn = null;
		try {
			// The stored URL goes through HttpRequest.toServerUrl before the connection opens; any
			// exception from this point on is reported as a failed download.
			URL url = new URL(HttpRequest.toServerUrl(mApkUrl));
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setUseCaches(true);// 设置缓存
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.connect();
			// Any status other than 200 ends the download before a file is created.
			if (conn.getResponseCode() == 200) {
				is = conn.getInputStream();
			} else {
				handler.sendEmptyMessage(MSG_LOAD_FAILED);
				return;
			}
			ILog.e(TAG,"Content-Length:" + conn.getHeaderField("Content-Length"));
			float count = 0;

			// This is -1 when the server sends no Content-Length; in that case no progress
			// messages are sent and the notification never appears.
			int length = conn.getContentLength();
			if (is != null) {
				// Without external storage the download is abandoned before anything is written.
				if (!IFileUtil.hasSDCard()) {
					handler.sendEmptyMessage(MSG_LOAD_FAILED);
					return;
				}
				
				File file = IFileUtil.createNewFile(CacheManager.SD_SAVE_DIR + "/", APK_NAME);
				mApkFileLocalPath = file.getAbsolutePath();
				// Passing false truncates an earlier APK of the same name instead of appending to
				// it.
				out = new FileOutputStream(file, false);
				byte buf[] = new byte[1024];
				int ch = -1;
				// Copies in 1024-byte chunks, and count keeps the running total of bytes for the
				// percentage.
				while ((ch = is.read(buf)) != -1) {
					out.write(buf, 0, ch);
					count += ch;
					// Percentage of Content-Length. For example, 300 KB of 1200 KB gives 25. It is
					// sent for every chunk when the length is known, and the handler drops values that do not increase.
					if (length > 0) {
						sendMsg(MSG_LOADING, (int) (count * 100 / length));
					}
				}
				// The written bytes are pushed out before the archive is parsed for signatures;
				// the stream itself is closed in finally.
				out.flush();
				// A file whose certificates differ from the installed app's is reported as a
				// failure, so the installer is never opened for it.
				if (!hasSameSignatures(mApkFileLocalPath)) {
					handler.sendEmptyMessage(MSG_LOAD_FAILED);
					return;
				}
				// Sent only after the whole body is saved and the signature check passes; arg1 is
				// not read for this message.
				sendMsg(MSG_LOAD_SUCCESS, 0);
			}
		} catch (Exception e) {
			handler.sendEmptyMessage(MSG_LOAD_FAILED);
			e.printStackTrace();
		} finally {
            // Each resource is released in its own try, so a close failure on one does not skip
            // the others.
            if (out != null) {
            	try {
            		out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
    
    /**
     * Compares the archive's signing certificates with the running package's as sets, so their
     * order does not matter. An unparseable archive, an archive without signatures, or a missing
     * package entry all return false. For example, an APK signed with a different key gives a
     * different set and is rejected.
     */
    private boolean hasSameSignatures(String apkPath) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo self = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (self.signatures == null) {
                return false;
            }
            Set<Signature> expected = new HashSet<Signature>(Arrays.asList(self.signatures));
            Set<Signature> actual = new HashSet<Signature>(Arrays.asList(archive.signatures));
            return expected.equals(actual);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Packs a message kind and a percentage into a Message for the handler; it is called from the
     * worker thread.
     */
    private void sendMsg(int flag,int process){
        Message msg = new Message();
        msg.what = flag;
        msg.arg1 = process;
        handler.sendMessage(msg);
    }

    /**
     * Built without a Looper argument, so it is bound to the thread that constructs the service,
     * and notification and activity calls run there rather than on the worker.
     */
    private  Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        	if (!Thread.currentThread().isInterrupted()) {
        		switch (msg.what) {
        		case MSG_LOADING:
        			mLoadingProcess = msg.arg1;
        			// Only rising values redraw the notification. Because mOldProcess starts at 0,
        			// a 0% update is never drawn; for example, 512 of 100000 bytes gives (int)
        			// 0.512 = 0, which is dropped.
        			if (mLoadingProcess > mOldProcess) {//如果当前进度大于原来的进度
        				displayNotificationMessage(mLoadingProcess);
        				mOldProcess = mLoadingProcess;
        			}
        			break;
        		case MSG_LOAD_SUCCESS:
        			// Removes the progress notification posted under id 0; nothing happens if none
        			// was posted.
        			mNotifiManager.cancel(0);
        			//下载保存完毕之后，开始安装
        			Intent intent = new Intent(Intent.ACTION_VIEW);
        			ILog.e(TAG, mApkFileLocalPath);
        			// mApkFileLocalPath was assigned on the worker before the success message was
        			// sent.
        			File apkFile = new File(mApkFileLocalPath);
        			Uri apk = Uri.fromFile(apkFile);
        			// From Android 7 a file Uri handed to another app throws; the installer gets a
        			// content Uri with read permission instead.
        			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        				// The authority must match a FileProvider declared for this package, or
        				// getUriForFile throws.
        				apk = FileProvider.getUriForFile(VersionUpdateService.this, getPackageName() + ".fileprovider", apkFile);
        				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        			}
        			intent.setDataAndType(apk, "application/vnd.android.package-archive");
        			// Needed because the activity is started from a Service context rather than an
        			// Activity.
        			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        			VersionUpdateService.this.startActivity(intent);
        			// The installer runs on its own, and the service ends as soon as the intent is
        			// sent.
        			stopSelf();
        			break;
        		case MSG_LOAD_FAILED://下载失败
        			// A failure from any stage (HTTP status, storage, exception or signature
        			// mismatch) cancels the notification, shows a toast and stops the service.
        			mNotifiManager.cancel(0);
        			Toast.makeText(VersionUpdateService.this, "下载失败", Toast.LENGTH_SHORT).show();
        			stopSelf();
        			break;
        		}
        	}
            super.handleMessage(msg);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns no interface, so the service is driven only through startService.
        return null;
    }
}
