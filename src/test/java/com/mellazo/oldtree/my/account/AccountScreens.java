package com.mellazo.oldtree.my.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.framework.common.utils.IMD5Util;
import com.mellazo.oldtree.TestServer;
import com.mellazo.oldtree.common.utils.MapBuilder;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.module.ANewMain;
import com.mellazo.oldtree_gd.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** What the account tests do as a user: start the app, open 我的, log in, drag, wait for answers. */
final class AccountScreens {

	private static int counter;

	private AccountScreens() {
	}

	static String uniqueName(String prefix) {
		return prefix + System.nanoTime() % 100000000L + (++counter);
	}

	/** A server user whose password is the MD5 of the typed one, as Register stores it. */
	static int addUser(String name, String password, String realName) {
		return TestServer.get().addUser(name, IMD5Util.encode(password), realName, "440106", 1);
	}

	/** A new process: the controller and its cached login user are built again; the app database stays. */
	static void restartProcess() {
		try {
			java.lang.reflect.Field f = OldTreeController.class.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A new process with no one logged in (the tests of a run share the app database). */
	static void freshStart() {
		TestServer.get();
		restartProcess();
		OldTreeController.getInstance().getDaoManager().getLoginUserDao().update(MapBuilder.build().put("is_login", false));
		restartProcess();
	}

	static ANewMain openMyTab() {
		return startOnMyTab().get();
	}

	static ActivityController<ANewMain> startOnMyTab() {
		ActivityController<ANewMain> controller = Robolectric.buildActivity(ANewMain.class).setup();
		click(byText(root(controller.get()), "我的"));
		return controller;
	}

	/** Types into a login form and presses 登录. */
	static void login(View root, String name, String password) {
		((TextView) root.findViewById(R.id.account_edit)).setText(name);
		((TextView) root.findViewById(R.id.password_edit)).setText(password);
		click(root.findViewById(R.id.login_btn));
	}

	/** Logs in through the 我的 tab and waits for the answer. */
	static ANewMain loggedIn(ActivityController<ANewMain> controller, String name, String password) {
		login(root(controller.get()), name, password);
		await("logged in", () -> "登录成功！".equals(toast()));
		return controller.get();
	}

	/** The activity that from started, built and resumed. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("started from " + from, intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void click(View v) {
		assertNotNull(v);
		v.performClick();
		ShadowLooper.idleMainLooper();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Runs the main looper, its clock moving on for the services' delayed answers, until cond holds. */
	static void await(String what, BooleanSupplier cond) {
		assertTrue(what, TestServer.waitFor(() -> {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			return cond.getAsBoolean();
		}, 15000));
	}

	static View byText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = byText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** A finger drag from fromY to toY (fractions of the view's height), as the touch screen reports it. */
	static void drag(View v, float fromY, float toY) {
		float x = v.getWidth() / 2f, y0 = v.getHeight() * fromY, y1 = v.getHeight() * toY;
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i <= 11; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(down, down + i * 16, action, x, y0 + (y1 - y0) * Math.min(i, 10) / 10, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
		ShadowLooper.idleMainLooper();
	}
}
