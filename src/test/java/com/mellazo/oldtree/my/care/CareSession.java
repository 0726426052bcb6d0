package com.mellazo.oldtree.my.care;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.framework.common.utils.IMD5Util;
import com.mellazo.oldtree.TestServer;
import com.mellazo.oldtree.module.aas.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import oldtree.server.StubServer;

/** What the care and favourite tests share: a new user logged in through the app, seeded trees, a picked photo. */
final class CareSession {

	final StubServer server = TestServer.get();
	final String tag = Long.toString(System.nanoTime(), 36);
	final int userId;

	/** Adds a user to the server and logs in as that user through LoginActivity. */
	CareSession(String prefix) {
		String name = prefix + tag;
		userId = server.addUser(name, IMD5Util.encode("pw123"), "护林员" + tag, "440103", 1);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(com.mellazo.oldtree_gd.R.id.account_edit)).setText(name);
		((TextView) login.findViewById(com.mellazo.oldtree_gd.R.id.password_edit)).setText("pw123");
		login.findViewById(com.mellazo.oldtree_gd.R.id.login_btn).performClick();
		assertTrue("login", TestServer.waitFor(login::isFinishing, 10000));
	}

	/** Seeds an approved tree owned by this user; returns its id. */
	int tree(String code, String name) throws Exception {
		return server.addTree("{\"tree_code\":\"" + code + "\",\"chinese_name\":\"" + name
				+ "\",\"tree_type\":1,\"guess_age\":120,\"address\":\"村口\",\"user_id\":" + userId + "}");
	}

	/** Starts the activity the given one started last. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Picks a real JPEG from the album through the screen's media button and MediaChooseDialog. */
	static void pickPhoto(Activity screen, int mediaButton) throws Exception {
		screen.findViewById(mediaButton).performClick();
		Dialog chooser = ShadowDialog.getLatestDialog();
		chooser.findViewById(com.mellazo.oldtree_gd.R.id.btn_album).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivity();
		File jpg = File.createTempFile("photo", ".jpg");
		BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		img.setRGB(3, 3, 0x22aa44);
		ImageIO.write(img, "jpg", jpg);
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
	}

	static void set(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(android.view.View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
