/*
 * Tests NearbyListActivity and NearbyListMapActivity against the test server. Trees are seeded at
 * measured distances north of a cached position, and the list adapter's rows are read by
 * reflection. Each test opens the activity through open, which sets that position and a unique
 * keyword so only this test's trees match. The first test checks nearest-first order, the 15-row
 * first page, paging by a simulated pull-up, opening a row and mapping the loaded trees. The
 * second checks that the type tabs, filter panel and search box change which trees come back.
 * expect waits for a refresh to end before comparing rows.
 */
package com.mellazo.oldtree.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.model.Marker;
import com.framework.common.view.pulltorefresh.PullToRefreshListView;
import com.mellazo.oldtree.OldTreeTestRunner;
import com.mellazo.oldtree.TestServer;
import com.mellazo.oldtree.common.bean.Near;
import com.mellazo.oldtree.common.bean.Tree;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.module.nearby.activity.NearbyListActivity;
import com.mellazo.oldtree.module.nearby.activity.NearbyListMapActivity;
import com.mellazo.oldtree.module.tree.activity.TreeActivity;
import com.mellazo.oldtree_gd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** NearbyListActivity against GetListNear, and its map NearbyListMapActivity. */
@RunWith(OldTreeTestRunner.class)
public class NearbyListActivityTest {

	/** Degrees of latitude per metre on the server's 6371 km sphere. */
	private static final double DEG_PER_M = 180 / (Math.PI * 6371000);

	@Before
	public void setUp() {
		TestServer.get();
	}

	@Test
	public void listShowsNearTreesNearestFirstPagesOpensRowsAndMapsThem() throws Exception {
		String uid = "列" + System.nanoTime();
		double lat = 22.35, lng = 112.45;
		// 17 trees 1 km to 9 km north, stored out of order, and one beyond the 10 km reach
		for (int i : new int[] {16, 3, 0, 9, 12, 1, 5, 14, 7, 2, 11, 4, 15, 6, 13, 8, 10}) {
			// Tree i sits 1000 + 500·i metres north, so i = 0 is 1 km and i = 16 is 9 km. Its
			// letter 'A' + i makes alphabetical order equal distance order.
			TestServer.get().addTree(NearbyFragmentTest.tree(uid + (char) ('A' + i), 1, lat + (1000 + 500 * i) * DEG_PER_M, lng, ""));
		}
		// At 12 km this tree lies beyond the 10 km reach and must never appear, even after paging.
		TestServer.get().addTree(NearbyFragmentTest.tree(uid + "远", 1, lat + 12000 * DEG_PER_M, lng, ""));

		NearbyListActivity list = open(uid, lat, lng);
		// The first answer is one page of 15 rows, trees A to O.
		assertTrue(TestServer.waitFor(() -> rows(list).size() == 15, 10000));
		assertEquals(names(uid, 0, 15), rows(list));
		// Row 0 is tree A at 1000 m, shown as 1.00 km; row 14 is tree O at 1000 + 500·14 = 8000 m,
		// shown as 8.00 km.
		assertEquals("距离：1.00千米", rowText(list, 0, R.id.distance_txt));
		assertEquals("距离：8.00千米", rowText(list, 14, R.id.distance_txt));

		// pulling up asks for page 2, which adds the last two; the far tree never comes
		pullUp(list);
		// Page 2 brings only trees P and Q, at 8.5 and 9 km, for 17 rows in all.
		assertTrue(TestServer.waitFor(() -> rows(list).size() == 17, 10000));
		assertEquals(names(uid, 0, 17), rows(list));

		// a row opens its tree
		adapter(list).getView(3, null, listView(list)).performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(TreeActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(uid + "D", ((Tree) open.getSerializableExtra("Tree")).getChineseName());

		// the map button shows the last loaded trees on NearbyListMapActivity, one marker each
		list.findViewById(R.id.to_map_btn).performClick();
		Intent toMap = shadowOf(list).getNextStartedActivity();
		assertEquals(NearbyListMapActivity.class.getName(), toMap.getComponent().getClassName());
		Near near = (Near) toMap.getSerializableExtra("near");
		NearbyListMapActivity map = Robolectric.buildActivity(NearbyListMapActivity.class, toMap).setup().get();
		// The map screen's location client is shut down right after setup, so only the markers
		// built from the near extra are checked.
		ReflectionHelpers.<AMapLocationClient>getField(map, "locationClient").onDestroy();
		List<Marker> markers = ReflectionHelpers.getField(map, "treeMarker");
		// Markers follow the near extra's tree list one to one and in the same order, so index i
		// compares tree i.
		assertEquals(near.getTreeList().size(), markers.size());
		for (int i = 0; i < markers.size(); i++) {
			Tree t = near.getTreeList().get(i);
			assertEquals(t.getChineseName(), ((Tree) markers.get(i).getObject()).getChineseName());
			assertEquals(t.getLatitude(), markers.get(i).getPosition().latitude, 1e-9);
		}
		assertEquals("广州市", ((TextView) map.findViewById(R.id.city_txt)).getText().toString());
		assertTrue(map.onMarkerClick(markers.get(0)));
		map.getInfoWindow(markers.get(0)).findViewById(R.id.contentLayout).performClick();
		assertEquals(near.getTreeList().get(0).getId(),
				((Tree) shadowOf(map).getNextStartedActivity().getSerializableExtra("Tree")).getId());
	}

	@Test
	public void typeTabsFilterPanelAndSearchAreSentAndApplied() throws Exception {
		String uid = "筛" + System.nanoTime();
		double lat = 22.75, lng = 112.85;
		// Rows are, in order, 1 km to 5 km: two old trees at grades 1 and 2, two famous trees with
		// plant_type 2 and 1, and one tree of kind 3 at grade 3.
		String[][] trees = { // name, tree_type, grade, plant_type, metres away
				{ "甲", "1", "1", "0", "1000" }, { "乙", "1", "2", "0", "2000" }, { "丙", "2", "0", "2", "3000" },
				{ "丁", "2", "0", "1", "4000" }, { "戊", "3", "3", "0", "5000" } };
		for (String[] t : trees) {
			TestServer.get().addTree("{\"chinese_name\":\"" + uid + t[0] + "\",\"tree_type\":" + t[1] + ",\"grade\":" + t[2]
					+ ",\"plant_type\":" + t[3] + ",\"latitude\":" + (lat + Integer.parseInt(t[4]) * DEG_PER_M)
					+ ",\"longitude\":" + lng + "}");
		}
		// The group sits at the centre point; it shows up only through the group tab's request,
		// which still lists no rows.
		TestServer.get().addTreeGroup("{\"name\":\"" + uid + "群\",\"latitude\":" + lat + ",\"longitude\":" + lng + "}");

		NearbyListActivity list = open(uid, lat, lng);
		// With no filter, all five trees come back, nearest first.
		expect(list, uid, "甲乙丙丁戊");
		// the panel's counts come from the first answer: 2 old, 2 famous, 1 other tree; the group is not
		// among the kinds the all entry lists
		assertEquals("5", panelText(list, R.id.all_count_txt));
		assertEquals("2", panelText(list, R.id.old_tree_count_txt));
		assertEquals("1", panelText(list, R.id.tree_level_1_count_txt));
		assertEquals("1", panelText(list, R.id.friendship_tree_count_txt));
		assertEquals("1", panelText(list, R.id.tree_mu_level_3_count_txt));

		// tree tab opens the panel; a kind alone sends nothing, its level does
		click(list, R.id.type_tree_view);
		assertEquals(View.VISIBLE, list.findViewById(R.id.tree_type_layout).getVisibility());
		click(list, R.id.filt_tree_type_old_tree_layout);
		// Level 1 of the old kind keeps only 甲, the grade-1 old tree.
		click(list, R.id.tree_level_1_layout);
		expect(list, uid, "甲");
		assertEquals("一级古树", ((TextView) list.findViewById(R.id.type_tree_txt)).getText().toString());
		// the kind's "all" level drops the grade, and the tab shows the kind's name
		click(list, R.id.tree_level_0_layout);
		expect(list, uid, "甲乙");
		assertEquals("古树", ((TextView) list.findViewById(R.id.type_tree_txt)).getText().toString());
		click(list, R.id.filt_tree_type_ming_mu_layout);
		// The friendship entry keeps only 丙, the one tree with plant_type 2.
		click(list, R.id.friendship_tree_layout);
		expect(list, uid, "丙");
		click(list, R.id.filt_tree_type_tree_mu_layout);
		// Level 3 of kind 3 keeps 戊, the one kind-3 tree.
		click(list, R.id.tree_mu_level_3_layout);
		expect(list, uid, "戊");
		// "all kinds" sends tree_type 1,2,3 at once
		click(list, R.id.filt_tree_type_all_layout);
		expect(list, uid, "甲乙丙丁戊");

		// the group tab asks for kind 4: groups, which this list of trees leaves out
		click(list, R.id.type_treegroup_view);
		// The group tab hides the tree-kind panel, and the answer holds no tree rows.
		assertEquals(View.GONE, list.findViewById(R.id.tree_type_layout).getVisibility());
		expect(list, uid, "");
		click(list, R.id.type_all_view);
		expect(list, uid, "甲乙丙丁戊");

		((EditText) list.findViewById(R.id.search_edit)).setText(uid + "丁");
		click(list, R.id.search_btn);
		// The typed search text replaces the opening keyword, so only the tree with that exact
		// name is listed.
		expect(list, uid, "丁");
	}

	private static NearbyListActivity open(String keyword, double lat, double lng) {
		// The cached position is set before the activity is built, so its first request searches
		// around lat and lng.
		OldTreeController.getInstance().getCacheManager().setMyLbs(NearbyFragmentTest.lbs(lat, lng));
		NearbyListActivity.NearFiltData filt = new NearbyListActivity.NearFiltData();
		filt.keyword = keyword;
		Intent intent = new Intent().putExtra("nearFiltData", filt);
		return Robolectric.buildActivity(NearbyListActivity.class, intent).setup().get();
	}

	/**
	 * Each character of marks names one expected tree; for example, "甲乙" expects [uid甲, uid乙], and
	 * "" expects no rows.
	 */
	private static void expect(NearbyListActivity list, String uid, String marks) {
		List<String> want = new ArrayList<>();
		for (char c : marks.toCharArray()) {
			want.add(uid + c);
		}
		// The wait's result is ignored; the assertion after it reports the actual rows if they
		// never matched.
		TestServer.waitFor(() -> !listView(list).isRefreshing() && rows(list).equals(want), 10000);
		assertEquals(want, rows(list));
	}

	private static void click(NearbyListActivity list, int id) {
		list.findViewById(id).performClick();
	}

	private static String panelText(NearbyListActivity list, int id) {
		return ((TextView) list.findViewById(id)).getText().toString();
	}

	private static PullToRefreshListView listView(NearbyListActivity list) {
		return (PullToRefreshListView) list.findViewById(R.id.listview);
	}

	private static ListAdapter adapter(NearbyListActivity list) {
		// Reads the activity's private adapter by reflection, so the rows can be checked without
		// scrolling.
		return ReflectionHelpers.getField(list, "mAdapter");
	}

	private static List<String> rows(NearbyListActivity list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < adapter(list).getCount(); i++) {
			out.add(((Tree) adapter(list).getItem(i)).getChineseName());
		}
		return out;
	}

	private static String rowText(NearbyListActivity list, int row, int id) {
		return ((TextView) adapter(list).getView(row, null, listView(list)).findViewById(id)).getText().toString();
	}

	/**
	 * Builds names for trees from to to − 1; for example, names(u, 0, 3) gives [uA, uB, uC].
	 */
	private static List<String> names(String uid, int from, int to) {
		String[] out = new String[to - from];
		for (int i = from; i < to; i++) {
			out[i - from] = uid + (char) ('A' + i);
		}
		return Arrays.asList(out);
	}

	/** Scrolls to the end and drags the list up past its footer, as a finger would. */
	private static void pullUp(NearbyListActivity list) {
		PullToRefreshListView ptr = listView(list);
		ListView lv = ptr.getRefreshableView();
		// The list is scrolled to its last row first, and 100 ms is allowed for layout, so the
		// drag starts at the list's end.
		lv.setSelection(lv.getCount() - 1);
		TestServer.waitFor(() -> false, 100);
		float x = ptr.getWidth() / 2f;
		// The touch starts 10 px above the bottom and moves up 40 px every 10 ms for ten steps,
		// ending 400 px higher, before it is released.
		float y = ptr.getHeight() - 10;
		long t = android.os.SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 400, 0));
	}
}
