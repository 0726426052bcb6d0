package com.mellazo.oldtree.my.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.framework.common.utils.IMD5Util;
import com.framework.common.view.pulltorefresh.PullToRefreshListView;
import com.mellazo.oldtree.TestServer;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.module.ANewMain;
import com.mellazo.oldtree_gd.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** What the my-tree tests do as a user: log in, open screens, work dialogs, pickers and lists. */
public final class TreeScreens {

	private TreeScreens() {
	}

	/** A county-scope user (天河区) added to the server, logged in on the 我的 tab, base data downloaded. */
	static ANewMain login(String name) {
		TestServer.get().addUser(name, IMD5Util.encode("pw123"), "调查员" + name.substring(name.length() - 4), "440106", 1);
		ANewMain main = Robolectric.buildActivity(ANewMain.class).setup().get();
		click(byText(main.getWindow().getDecorView(), "我的"));
		View root = main.getWindow().getDecorView();
		((TextView) root.findViewById(R.id.account_edit)).setText(name);
		((TextView) root.findViewById(R.id.password_edit)).setText("pw123");
		click(root.findViewById(R.id.login_btn));
		assertTrue("logged in", waitFor(() -> "登录成功！".equals(toast())));
		assertTrue("base data", waitFor(() -> !OldTreeController.getInstance().getCacheManager()
				.getSharedPre().read("VersionCode", "").isEmpty()));
		return main;
	}

	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("started from " + from, intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T a = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return a;
	}

	public static void idle() {
		ShadowLooper.idleMainLooper();
	}

	public static void click(View v) {
		assertNotNull(v);
		v.performClick();
		idle();
	}

	public static void setText(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Types the keyword into the list screen's search box and presses Enter. */
	public static void search(Activity a, String keyword) throws InterruptedException {
		setText(a, R.id.searchTxt, keyword);
		Thread.sleep(500); // the box takes one Enter in 500 ms
		a.findViewById(R.id.searchTxt).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		idle();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Taps the row showing the text in the latest dialog's list. */
	public static void pick(String itemText) {
		ListView list = (ListView) dialog().findViewById(R.id.listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (itemText.equals(((TextView) row.findViewById(R.id.txt)).getText().toString())) {
				list.performItemClick(row, i, list.getAdapter().getItemId(i));
				idle();
				return;
			}
		}
		throw new AssertionError("no row " + itemText);
	}

	/** Opens a picker field and taps the row. */
	static void choose(Activity a, int field, String itemText) {
		click(a.findViewById(field));
		pick(itemText);
	}

	public static void dialogButton(int id) {
		click(dialog().findViewById(id));
	}

	public static View byText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = byText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Gives the platform a GPS fix, as a device would. */
	public static void gpsFix(double lat, double lng, double altitude) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lng);
		loc.setAltitude(altitude);
		loc.setAccuracy(5);
		loc.setTime(System.currentTimeMillis());
		loc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(lm).simulateLocation(loc);
	}

	/**
	 * Gives the platform GPS fixes, as a device would, until the location client has used one.
	 * The looper's clock keeps pace with the real one: AMap's client decides on its own thread
	 * whether the GPS has a fix before it reports a network locating error.
	 */
	public static boolean gpsFixUntil(double lat, double lng, double altitude, java.util.function.BooleanSupplier used) {
		return TestServer.waitFor(() -> {
			gpsFix(lat, lng, altitude);
			return used.getAsBoolean();
		}, 20000);
	}

	/** A small JPEG the album hands back. */
	public static Uri albumPicture(String name, int color) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return Uri.fromFile(f);
	}

	/** Through 添加多媒体 → 相册: the album returns the picture as the system would. */
	static void addAlbumPhoto(Activity a, Uri picture) {
		click(a.findViewById(R.id.btn_media));
		dialogButton(R.id.btn_album);
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		idle();
	}

	/** The system gives the surface view its surface, as a device does once the window shows it. */
	static void surfaceCreated(android.view.SurfaceView view) {
		org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for (android.view.SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
		idle();
	}

	/** The list of the pager's page (0 local, 1 cloud) of a MyTreeFragmentActivity. */
	static ListView list(FragmentActivity a, int page) {
		Fragment f = a.getSupportFragmentManager().getFragments().get(page);
		return ((PullToRefreshListView) f.getView().findViewById(R.id.listview)).getRefreshableView();
	}

	/** The names the list shows. */
	static List<String> names(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row != null && row.findViewById(R.id.name_txt) != null) {
				out.add(((TextView) row.findViewById(R.id.name_txt)).getText().toString());
			}
		}
		return out;
	}

	/** The row whose view (name_txt unless given) shows the text. */
	static View row(ListView list, String text) {
		return row(list, R.id.name_txt, text);
	}

	static View row(ListView list, int id, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView t = row == null ? null : (TextView) row.findViewById(id);
			if (t != null && text.equals(t.getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no row " + text + " in " + names(list));
	}

	/**
	 * Waits for the condition while the app's replies arrive; the services hand results to the
	 * main looper 500 ms later, so the looper's clock moves on too.
	 */
	static boolean waitFor(java.util.function.BooleanSupplier condition) {
		return TestServer.waitFor(() -> {
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			return condition.getAsBoolean();
		}, 10000);
	}
}
