package com.mellazo.oldtree.module;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mellazo.oldtree.OldTreeTestRunner;
import com.mellazo.oldtree.TestServer;
import com.mellazo.oldtree.common.service.VersionUpdateService;
import com.mellazo.oldtree.common.view.AppDialog;
import com.mellazo.oldtree.logic.manager.CacheManager;
import com.mellazo.oldtree.module.my.activity.AboutActivity;
import com.mellazo.oldtree_gd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import oldtree.server.StubServer;

/** The version check: ANewMain asks the server 3 s after start, AboutActivity on a tap. */
@RunWith(OldTreeTestRunner.class)
public class VersionCheckTest {

	/** versionCode and versionName of the app's manifest, what the server offers at start. */
	private static final int APP_VERSION = 1;

	@Before
	public void setUp() {
		TestServer.get();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void newerVersionOffersUpdateThatDownloadsPackage_sameVersionOffersNone() throws Exception {
		StubServer server = TestServer.get();
		try {
			// none newer: ANewMain stays quiet, AboutActivity says so
			server.setAppVersion(APP_VERSION, "1.0", "首个版本");
			Robolectric.buildActivity(ANewMain.class).setup();
			ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
			AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
			about.findViewById(R.id.sys_version_layout).performClick();
			await("about answered", () -> "已是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse("no update dialog", TestServer.waitFor(() -> {
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				return updateDialog() != null;
			}, 1000));

			// newer: the confirm dialog with the server's update log
			server.setAppVersion(APP_VERSION + 1, "2.0", "修复了地图定位");
			ANewMain main = Robolectric.buildActivity(ANewMain.class).setup().get();
			ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
			await("update dialog", () -> updateDialog() != null);
			View dialog = updateDialog().getWindow().getDecorView();
			assertEquals("版本更新", text(dialog, R.id.dialog_title));
			assertEquals("修复了地图定位", text(dialog, R.id.dialog_message));
			assertEquals("取消", text(dialog, R.id.btn_cancel));
			assertEquals("立即更新", text(dialog, R.id.btn_confirm));

			// 立即更新 starts the update service with the package's address
			dialog.findViewById(R.id.btn_confirm).performClick();
			ShadowLooper.idleMainLooper();
			assertFalse(updateDialog().isShowing());
			Intent start;
			do {
				start = shadowOf(main).getNextStartedService();
				assertNotNull("update service started", start);
			} while (!VersionUpdateService.class.getName().equals(start.getComponent().getClassName()));
			String url = start.getStringExtra(VersionUpdateService.APK_URL);
			assertTrue(url, url.startsWith(server.getBaseUrl() + "/"));

			// the service downloads it with its progress notification; the stand-in package is no
			// APK signed like the app, so the service refuses to install it
			File apk = new File(CacheManager.SD_SAVE_DIR, "OldTrees.apk");
			apk.delete();
			ShadowToast.reset();
			NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification[] shown = new Notification[1];
			Robolectric.buildService(VersionUpdateService.class, start).create().startCommand(0, 1);
			// the download's messages run one at a time, so the progress notification is seen before
			// the failure takes it away
			ShadowLooper looper = shadowOf(Looper.getMainLooper());
			for (long end = System.currentTimeMillis() + 45000; !"下载失败".equals(ShadowToast.getTextOfLatestToast())
					&& System.currentTimeMillis() < end;) {
				if (looper.isIdle()) {
					Thread.sleep(10);
					continue;
				}
				looper.runOneTask();
				if (shadowOf(nm).getNotification(0) != null) {
					shown[0] = shadowOf(nm).getNotification(0);
				}
			}
			assertEquals("download ended", "下载失败", ShadowToast.getTextOfLatestToast());
			assertNull("no notification left", shadowOf(nm).getNotification(0));
			byte[] served;
			try (InputStream in = new URL(url).openStream()) {
				served = in.readAllBytes();
			}
			assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
			Notification progress = shown[0];
			assertNotNull("progress notification", progress);
			assertEquals("正在下载", String.valueOf(progress.tickerText));
			View content = progress.contentView.apply(RuntimeEnvironment.getApplication(),
					new FrameLayout(RuntimeEnvironment.getApplication()));
			assertEquals("当前进度：100% ", text(content, R.id.n_text));
		} finally {
			server.setAppVersion(APP_VERSION, "1.0", "首个版本");
		}
	}

	private static AppDialog updateDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof AppDialog ? (AppDialog) d : null;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Runs the main looper with its clock moving on (the services answer 500 ms late) until cond holds. */
	static void await(String what, BooleanSupplier cond) {
		assertTrue(what, TestServer.waitFor(() -> {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			return cond.getAsBoolean();
		}, 15000));
	}
}
