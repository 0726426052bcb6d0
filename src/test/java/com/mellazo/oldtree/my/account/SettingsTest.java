/*
 * Walks through the settings screen of a logged-in user: clearing the image caches after a
 * confirmation, opening offline maps, and logging out. The main activity is paused while settings
 * is in front and resumed afterwards, as happens on returning from a screen. The test then checks
 * that the 我的 tab shows the login form again and that no stored login row is left. It also checks
 * that this still holds after a process restart.
 */
package com.mellazo.oldtree.my.account;

import static com.mellazo.oldtree.my.account.AccountScreens.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.view.View;

import com.mellazo.oldtree.OldTreeTestRunner;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.module.ANewMain;
import com.mellazo.oldtree.module.my.activity.OffLineMapActivity;
import com.mellazo.oldtree.module.my.activity.SettingActivity;
import com.mellazo.oldtree_gd.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;

@RunWith(OldTreeTestRunner.class)
public class SettingsTest {

	@Before
	public void setUp() {
		freshStart();
	}

	@Test
	public void settingsClearImageCacheOpenOfflineMapsAndLogOut() throws Exception {
		String name = uniqueName("set");
		addUser(name, "pw", "设置");
		ActivityController<ANewMain> mainController = startOnMyTab();
		ANewMain main = loggedIn(mainController, name, "pw");
		click(root(main).findViewById(R.id.setting_layout));
		// Pausing here lets the later resume play the part of returning to the main screen from
		// settings.
		mainController.pause();
		SettingActivity setting = next(main, SettingActivity.class);

		// clear cache: after the confirmation both image caches are empty
		ImageLoader loader = ImageLoader.getInstance();
		String url = "http://203.0.113.10:8070/upload/cached-" + name + ".jpg";
		// One bitmap in memory and one file on disk, both keyed by this user's name, so the checks
		// below look only at entries this test made.
		loader.getMemoryCache().put(url + "_8x8", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		loader.getDiskCache().save(url, new ByteArrayInputStream(new byte[] { 1, 2, 3 }), null);
		click(setting.findViewById(R.id.clear_cache_layout));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
		// The clear runs only after the dialog's confirm button is tapped, and success is reported
		// by toast.
		await("cache cleared", () -> "清除缓存成功！".equals(toast()));
		assertNull(loader.getMemoryCache().get(url + "_8x8"));
		// Passes if the disk cache has no file for the url, or if its file no longer exists.
		assertFalse(loader.getDiskCache().get(url) != null && loader.getDiskCache().get(url).exists());

		// Only the started intent is checked; the offline map screen itself is not built.
		click(setting.findViewById(R.id.ofline_map_layout));
		assertEquals(OffLineMapActivity.class.getName(),
				org.robolectric.Shadows.shadowOf(setting).getNextStartedActivity().getComponent().getClassName());

		// logout closes the screen; 我的 shows the login form again, also on the next start
		click(setting.findViewById(R.id.logout_layout));
		// Logging out finishes the settings screen.
		assertTrue(setting.isFinishing());
		// Resuming main makes the 我的 tab show its logged-out state again.
		mainController.resume();
		assertEquals(View.VISIBLE, root(main).findViewById(R.id.login_layout).getVisibility());
		assertEquals(View.GONE, root(main).findViewById(R.id.my_layout).getVisibility());
		assertNull(OldTreeController.getInstance().getDaoManager().getLoginUserDao().queryLoginUser());
		restartProcess();
		// After a restart the stored state still shows no one logged in.
		assertEquals(View.VISIBLE, root(openMyTab()).findViewById(R.id.login_layout).getVisibility());
	}
}
