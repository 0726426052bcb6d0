package com.mellazo.oldtree.my.treegroup;

import static com.mellazo.oldtree.my.tree.TreeScreens.byText;
import static com.mellazo.oldtree.my.tree.TreeScreens.click;
import static com.mellazo.oldtree.my.tree.TreeScreens.dialogButton;
import static com.mellazo.oldtree.my.tree.TreeScreens.idle;
import static com.mellazo.oldtree.my.tree.TreeScreens.pick;
import static com.mellazo.oldtree.my.tree.TreeScreens.setText;
import static com.mellazo.oldtree.my.tree.TreeScreens.text;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.framework.common.utils.IMD5Util;
import com.mellazo.oldtree.TestServer;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.module.ANewMain;
import com.mellazo.oldtree_gd.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


/** What the tree-group tests do as a user: log in, open screens, work dialogs and pickers. */
final class GroupScreens {

	private GroupScreens() {
	}

	/** A user added to the server, logged in through the 我的 tab, base data downloaded. */
	static ANewMain login(String name) {
		int id = TestServer.get().addUser(name, IMD5Util.encode("pw123"), "调查员" + name.substring(name.length() - 4),
				"440106", 1);
		// the user allowed the app to locate the device
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION);
		ANewMain main = Robolectric.buildActivity(ANewMain.class).setup().get();
		click(byText(main.getWindow().getDecorView(), "我的"));
		View root = main.getWindow().getDecorView();
		((TextView) root.findViewById(R.id.account_edit)).setText(name);
		((TextView) root.findViewById(R.id.password_edit)).setText("pw123");
		click(root.findViewById(R.id.login_btn));
		assertTrue("logged in", until(
				() -> OldTreeController.getInstance().getCacheManager().getLoginUser().isLogin(), 10000));
		assertTrue("base data", until(() -> !OldTreeController.getInstance().getCacheManager()
				.getSharedPre().read("VersionCode", "").isEmpty(), 10000));
		userId = id;
		return main;
	}

	/**
	 * Waits for the condition while the main looper's clock moves on (the app delivers service
	 * results about 500 ms after they arrive).
	 */
	static boolean until(java.util.function.BooleanSupplier cond, long ms) {
		return TestServer.waitFor(() -> {
			org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			return cond.getAsBoolean();
		}, ms);
	}

	/** The server id of the user login() added. */
	static int userId;

	/** The intent of the screen next() opened last. */
	static Intent lastStarted;

	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		lastStarted = intent;
		assertNotNull("started from " + from, intent);
		org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
		T a = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return a;
	}

	/** Through 添加多媒体 → 相册: the album returns the picture as the system would. */
	static void addAlbumPhoto(Activity a, Uri picture) {
		click(a.findViewById(R.id.btn_media));
		dialogButton(R.id.btn_album);
		Intent pick = shadowOf(a).getNextStartedActivity();
		org.junit.Assert.assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		idle();
	}
}
