/*
 * Drives the main screen's Nearby tab under Robolectric against the test server. Trees are seeded
 * around a point, and a GPS fix is simulated through the shadow LocationManager. The fragment's
 * private marker list, map and location client are then read by reflection. The first test follows
 * one fix through to markers, the info window, the map-type button and the search and list
 * buttons. The second feeds an AMap error fix and checks that the cached position and the
 * fragment's data stay unchanged. The static helpers tree, lbs, gps, fix and find are reused by
 * NearbyListActivityTest.
 */
package com.mellazo.oldtree.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.mellazo.oldtree.OldTreeTestRunner;
import com.mellazo.oldtree.TestServer;
import com.mellazo.oldtree.common.bean.Lbs;
import com.mellazo.oldtree.common.bean.Tree;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.module.ANewMain;
import com.mellazo.oldtree.module.nearby.activity.NearbyListActivity;
import com.mellazo.oldtree.module.nearby.fragment.NearbyFragment;
import com.mellazo.oldtree.module.tree.activity.TreeActivity;
import com.mellazo.oldtree_gd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.TreeSet;

import javax.imageio.ImageIO;

/** The Nearby tab from the main screen: AMap location, GetListNear, tree markers. */
@RunWith(OldTreeTestRunner.class)
public class NearbyFragmentTest {

	@Before
	public void setUp() {
		TestServer.get();
	}

	@Test
	public void nearbyTabLocatesMarksNearTreesOpensOneAndSwitchesMapType() throws Exception {
		// The nanoTime suffix makes every seeded name unique to this run, so the name assertions
		// below pick out only this test's trees.
		String uid = "近" + System.nanoTime();
		double lat = 21.95, lng = 111.95;
		// An 8x8 all-black PNG is written into the png field and uploaded as the first tree's
		// photo, giving its tree_media entry a file that exists.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		TestServer.get().putFile("upload/b6/" + uid + ".png", png.toByteArray());
		String media = ",\"tree_media\":[{\"type\":1,\"original_path\":\"upload/b6/" + uid + ".png\"}]";
		// Offsets from the fix: 0.009 degrees north is about 1 km, and 0.015 degrees east at
		// latitude 21.95 is about 1.5 km. The third tree, 0.3 degrees north, is about 33 km away
		// and should get no marker.
		TestServer.get().addTree(tree(uid + "榕", 1, lat + 0.009, lng, media));
		TestServer.get().addTree(tree(uid + "樟", 2, lat, lng + 0.015, ""));
		TestServer.get().addTree(tree(uid + "远", 1, lat + 0.3, lng, ""));

		// The provider is enabled and permissions granted before the activity is built, so the
		// fragment can start locating as soon as the tab opens.
		LocationManager lm = gps(true);
		ActivityController<ANewMain> ctl = Robolectric.buildActivity(ANewMain.class).setup();
		ANewMain main = ctl.get();
		find(main.getWindow().getDecorView(), "附近").performClick();
		NearbyFragment f = (NearbyFragment) main.fragment;
		List<Marker> markers = ReflectionHelpers.getField(f, "treeMarker");
		// A single fix can arrive before the location client is listening, so fixes are repeated,
		// each followed by up to 1 s of waiting, for at most 20 rounds or until two markers exist.
		for (int i = 0; i < 20 && markers.size() < 2; i++) {
			fix(lm, lat, lng);
			TestServer.waitFor(() -> markers.size() >= 2, 1000);
		}
		ctl.pause();
		// location is off now; let a request still under way finish and draw its markers
		TestServer.waitFor(() -> !ReflectionHelpers.<Boolean>getField(f, "isLoadData") && markers.size() >= 2, 5000);

		// one marker per near tree, on the tree's position, carrying the tree; the far one has none
		TreeSet<String> names = new TreeSet<>();
		for (Marker m : markers) {
			Tree t = (Tree) m.getObject();
			names.add(t.getChineseName());
			assertEquals(t.getChineseName(), m.getSnippet());
			assertEquals(t.getLatitude(), m.getPosition().latitude, 1e-9);
			assertEquals(t.getLongitude(), m.getPosition().longitude, 1e-9);
		}
		// TreeSet sorts the names, so the comparison does not depend on marker order; 榕 sorts
		// before 樟 by code point.
		assertEquals("[" + uid + "榕, " + uid + "樟]", names.toString());
		// the fix came converted to AMap's coordinates and was kept as the device's position
		Lbs lbs = OldTreeController.getInstance().getCacheManager().getMyLbs();
		// The 0.01 degree tolerance allows for the coordinate conversion's small shift while still
		// proving the fix replaced whatever position was cached before.
		assertTrue(Math.abs(lbs.getLatitude() - lat) < 0.01 && Math.abs(lbs.getLongitude() - lng) < 0.01);
		assertEquals("广州市", ((TextView) f.getView().findViewById(R.id.city_txt)).getText().toString());

		// a marker click shows its tree's window; the window opens that tree
		Marker m = markers.get(0);
		// A true return tells AMap the click was handled by the fragment.
		assertTrue(f.onMarkerClick(m));
		View window = f.getInfoWindow(m);
		assertEquals(((Tree) m.getObject()).getChineseName(),
				((TextView) window.findViewById(R.id.contentTop)).getText().toString());
		window.findViewById(R.id.contentLayout).performClick();
		// getNextStartedActivity removes the intent it returns, so the null check after the empty
		// search sees only starts made since this call.
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(TreeActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(((Tree) m.getObject()).getId(), ((Tree) open.getSerializableExtra("Tree")).getId());

		AMap aMap = ReflectionHelpers.getField(f, "aMap");
		View layer = f.getView().findViewById(R.id.change_layer_btn);
		// The layer button toggles: the first press gives satellite, the second returns to normal.
		layer.performClick();
		assertEquals(AMap.MAP_TYPE_SATELLITE, aMap.getMapType());
		layer.performClick();
		assertEquals(AMap.MAP_TYPE_NORMAL, aMap.getMapType());

		// search needs text; search and list both open the list with the typed keyword
		f.getView().findViewById(R.id.search_btn).performClick();
		assertEquals("请输入搜索内容！", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		((EditText) f.getView().findViewById(R.id.search_edit)).setText(uid);
		f.getView().findViewById(R.id.change_list_btn).performClick();
		Intent list = shadowOf(main).getNextStartedActivity();
		assertEquals(NearbyListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(uid, ((NearbyListActivity.NearFiltData) list.getSerializableExtra("nearFiltData")).keyword);
		// Shuts the fragment's AMap location client down once the test has finished with it.
		ReflectionHelpers.<AMapLocationClient>getField(f, "locationClient").onDestroy();
	}

	@Test
	public void withoutLocationTheErrorFixLeavesThePositionAndAsksForNoTrees() throws Exception {
		// location refused: AMap reports an error fix (0, 0), which the code passes over
		OldTreeController.getInstance().getCacheManager().setMyLbs(lbs(30, 110));
		// With the provider off, no permissions are granted, matching a user who refused location.
		gps(false);
		ActivityController<ANewMain> ctl = Robolectric.buildActivity(ANewMain.class).setup();
		find(ctl.get().getWindow().getDecorView(), "附近").performClick();
		NearbyFragment f = (NearbyFragment) ctl.get().fragment;
		// Waits up to 20 s for the fragment to create its location client, so the error fix below
		// reaches a started fragment.
		assertTrue(TestServer.waitFor(() -> ReflectionHelpers.getField(f, "locationClient") != null, 20000));
		AMapLocation refused = new AMapLocation("lbs");
		refused.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
		f.onLocationChanged(refused);
		// The condition is never true, so this just waits the full second for any work the error
		// fix might start.
		TestServer.waitFor(() -> false, 1000);
		ctl.pause();
		Lbs lbs = OldTreeController.getInstance().getCacheManager().getMyLbs();
		assertEquals(30, lbs.getLatitude(), 0);
		assertEquals(110, lbs.getLongitude(), 0);
		// No near answer was stored, so no tree request was made for the error fix.
		assertNull(ReflectionHelpers.getField(f, "near"));
		// The city label still shows its locating placeholder, since no usable fix arrived.
		assertEquals("定位中", ((TextView) f.getView().findViewById(R.id.city_txt)).getText().toString());
		ReflectionHelpers.<AMapLocationClient>getField(f, "locationClient").onDestroy();
	}

	/**
	 * JUnit builds a new test instance per test, so each test writes into an empty buffer.
	 */
	private final ByteArrayOutputStream png = new ByteArrayOutputStream();

	/**
	 * Builds one tree's JSON with fixed grade and cun; more is pasted in as is, so it must be
	 * empty or begin with a comma. For example, tree("X", 1, 22.0, 113.0, "") yields
	 * {"chinese_name":"X","tree_type":1,"grade":1,"cun":"440106001001","latitude":22.0,"longitude":113.0}.
	 */
	static String tree(String name, int type, double lat, double lng, String more) {
		return "{\"chinese_name\":\"" + name + "\",\"tree_type\":" + type + ",\"grade\":1,\"cun\":\"440106001001\","
				+ "\"latitude\":" + lat + ",\"longitude\":" + lng + more + "}";
	}

	static Lbs lbs(double lat, double lng) {
		Lbs lbs = new Lbs();
		lbs.setLatitude(lat);
		lbs.setLongitude(lng);
		return lbs;
	}

	/** The platform's GPS provider on (location allowed) or off (location refused). */
	static LocationManager gps(boolean on) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Turning the provider off does not revoke permissions granted earlier; it only leaves
		// them ungranted on this path.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
		if (on) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION);
		}
		return lm;
	}

	/** A fresh GPS fix; the clock moves on so the next one is not dropped as too fast. */
	static void fix(LocationManager lm, double lat, double lng) {
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lng);
		// A 10 m accuracy and the current wall and elapsed times make the fix look fresh and
		// precise.
		loc.setAccuracy(10);
		loc.setTime(System.currentTimeMillis());
		loc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(lm).simulateLocation(loc);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
	}

	/**
	 * Depth-first, children in index order, returns the first TextView whose text equals text, or
	 * null if none does; contentEquals compares against any CharSequence, including styled text.
	 */
	static View find(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View r = find(((ViewGroup) v).getChildAt(i), text);
			if (r != null) {
				return r;
			}
		}
		return null;
	}
}
