/*
 * Opens the offline-map screen from settings and checks that it lists exactly what AMap's
 * OfflineMapManager reports. The test builds its own manager and turns each province and its
 * cities into a "name:city,city," string. It renders each group and child view of the screen's
 * expandable list into the same form and compares the two lists. It then merges the downloading
 * and downloaded cities without repeats and checks the task list's row count and the empty-state
 * view against that merge.
 */
package com.mellazo.oldtree.my.offline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapProvince;
import com.mellazo.oldtree.OldTreeTestRunner;
import com.mellazo.oldtree.TestServer;
import com.mellazo.oldtree.module.my.activity.OffLineMapActivity;
import com.mellazo.oldtree.module.my.activity.SettingActivity;
import com.mellazo.oldtree_gd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(OldTreeTestRunner.class)
public class OffLineMapActivityTest {

	@Before
	public void setUp() {
		TestServer.get();
	}

	@Test
	public void settingsOpensOfflineMapsListingWhatTheManagerLists() {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.ofline_map_layout).performClick();
		Intent open = shadowOf(setting).getNextStartedActivity();
		assertEquals(OffLineMapActivity.class.getName(), open.getComponent().getClassName());
		// The intent the settings click started is used to build the screen, as the system would
		// start it.
		OffLineMapActivity screen = Robolectric.buildActivity(OffLineMapActivity.class, open).setup().get();

		// A second manager with no listener supplies the expected data; any null list it returns
		// counts as empty.
		OfflineMapManager manager = new OfflineMapManager(RuntimeEnvironment.getApplication(), null);
		List<OfflineMapProvince> provinces = manager.getOfflineMapProvinceList();
		List<String> expected = new ArrayList<String>();
		for (OfflineMapProvince p : provinces == null ? new ArrayList<OfflineMapProvince>() : provinces) {
			List<OfflineMapCity> cities = p.getCityList() == null ? new ArrayList<OfflineMapCity>() : p.getCityList();
			StringBuilder row = new StringBuilder(p.getProvinceName()).append(':');
			// A province with more than one city is expected to list itself as its first child
			// before its cities, and one with a single city lists only that city: cities A and B
			// under P give "P:P,A,B,".
			if (cities.size() > 1) {
				row.append(p.getProvinceName()).append(',');
			}
			for (OfflineMapCity c : cities) {
				row.append(c.getCity()).append(',');
			}
			expected.add(row.toString());
		}
		ExpandableListView all = (ExpandableListView) screen.findViewById(R.id.province_download_list);
		ExpandableListAdapter adapter = all.getExpandableListAdapter();
		List<String> shown = new ArrayList<String>();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			// Group and child views are built straight from the adapter, so rows that would be off
			// screen are compared too.
			View group = adapter.getGroupView(g, false, null, all);
			StringBuilder row = new StringBuilder(((TextView) group.findViewById(R.id.group_text)).getText()).append(':');
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				View child = adapter.getChildView(g, c, false, null, all);
				row.append(((TextView) child.findViewById(R.id.name)).getText()).append(',');
			}
			shown.add(row.toString());
		}
		assertEquals(expected, shown);

		List<String> downloaded = new ArrayList<String>();
		// A city in both the downloading and the downloaded list is counted once, and the task
		// list must hold one row per distinct city name.
		for (List<OfflineMapCity> l : new List[] { manager.getDownloadingCityList(), manager.getDownloadOfflineMapCityList() }) {
			for (OfflineMapCity c : l == null ? new ArrayList<OfflineMapCity>() : l) {
				if (!downloaded.contains(c.getCity())) {
					downloaded.add(c.getCity());
				}
			}
		}
		screen.findViewById(R.id.downloaded_list_text).performClick();
		ListView tasks = (ListView) screen.findViewById(R.id.downloaded_map_list);
		ListAdapter taskAdapter = tasks.getAdapter();
		assertEquals(downloaded.size(), taskAdapter.getCount());
		// The no-task view must show only when that merged list is empty.
		assertEquals(downloaded.isEmpty() ? View.VISIBLE : View.GONE, screen.findViewById(R.id.no_task).getVisibility());
		manager.destroy();
	}
}
