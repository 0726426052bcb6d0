/*
 * Checks the two recommended "more" lists against the stub server. The test seeds recommended
 * trees or a recommended group, builds the activity with Robolectric and waits for its
 * pull-to-refresh list to load. It then checks paging, refreshing, the row text and the intent a
 * tapped row starts. Both tests find the list through the same view id and read items straight
 * from the adapter, not from drawn rows.
 */
package com.mellazo.oldtree.handpick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.framework.common.view.pulltorefresh.PullToRefreshBase;
import com.framework.common.view.pulltorefresh.PullToRefreshListView;
import com.mellazo.oldtree.OldTreeTestRunner;
import com.mellazo.oldtree.TestServer;
import com.mellazo.oldtree.common.bean.Tree;
import com.mellazo.oldtree.common.bean.TreeGroup;
import com.mellazo.oldtree.module.handpick.activity.TreeGroupMoreActivity;
import com.mellazo.oldtree.module.handpick.activity.TreeMoreActivity;
import com.mellazo.oldtree.tree.Screens;
import com.mellazo.oldtree_gd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import oldtree.server.StubServer;

@RunWith(OldTreeTestRunner.class)
public class MoreListsTest {

	@Test
	public void recommendedTreesArePagedByFifteenWithPullToRefreshAndOpenTheTappedTree() throws Exception {
		StubServer server = TestServer.get();
		// The prefix is the same for all 16 names, so the assertions below can match rows by
		// number.
		String prefix = Screens.unique("推荐树");
		// seeded last is recommended latest, so the list starts with tree 1 and tree 16 is on page 2
		for (int i = 16; i >= 1; i--) {
			server.addTree("{\"chinese_name\":\"" + prefix + "-" + i + "\",\"tree_type\":1,\"is_tj\":1,\"tj_time\":\""
					+ Screens.topTjTime() + "\"}");
		}
		TreeMoreActivity screen = Robolectric.buildActivity(TreeMoreActivity.class).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.listview);
		ListView list = pull.getRefreshableView();
		// The first page holds 15 rows. Waiting for both the refresh to end and the count to reach
		// 15 avoids reading a half-filled adapter.
		assertTrue(Screens.waitFor(() -> !pull.isRefreshing() && list.getAdapter().getCount() == 15, 10000));
		assertEquals(prefix + "-1", ((Tree) list.getAdapter().getItem(0)).getChineseName());
		// BOTH keeps pull-down refresh and pull-up load-more on while a full page has come back.
		assertEquals(PullToRefreshBase.Mode.BOTH, pull.getMode());

		// This calls the activity's pull-up handler directly instead of simulating a drag; the
		// handler fetches the second page.
		screen.onPullUpToRefresh(pull);
		assertTrue(Screens.waitFor(() -> list.getAdapter().getCount() > 15, 10000));
		// Index 15 is the first row after page one, so tree 16 has been appended, not inserted.
		assertEquals(prefix + "-16", ((Tree) list.getAdapter().getItem(15)).getChineseName());
		// Load-more stays on only after a full page. With 16 rows, 16 % 15 = 1, so the mode must
		// have left BOTH.
		assertEquals(list.getAdapter().getCount() % 15 == 0, pull.getMode() == PullToRefreshBase.Mode.BOTH);

		// A pull-down refresh reloads from the first page, so the count falls back from 16 to 15.
		pull.showRefresh();
		assertTrue(Screens.waitFor(() -> !pull.isRefreshing() && list.getAdapter().getCount() == 15, 10000));
		assertEquals(prefix + "-1", ((Tree) list.getAdapter().getItem(0)).getChineseName());

		// getView builds row 1 outside the list, and its click runs the row's own listener.
		list.getAdapter().getView(1, null, list).performClick();
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertTrue(open.getComponent().getClassName().endsWith(".TreeActivity"));
		// Row 1 holds tree 2 because the list starts with tree 1.
		assertEquals(prefix + "-2", ((Tree) open.getSerializableExtra("Tree")).getChineseName());
	}

	@Test
	public void recommendedGroupsAreListedAndOpenTheTappedGroup() throws Exception {
		StubServer server = TestServer.get();
		String recommended = Screens.unique("推荐群|樟属|樟");
		server.addTreeGroup("{\"tree_type\":\"" + recommended + "\",\"is_tj\":1,\"old\":200,\"counts\":18,\"tj_time\":\""
				+ Screens.topTjTime() + "\"}");
		TreeGroupMoreActivity screen = Robolectric.buildActivity(TreeGroupMoreActivity.class).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.listview);
		ListView list = pull.getRefreshableView();
		assertTrue(Screens.waitFor(() -> !pull.isRefreshing() && list.getAdapter().getCount() > 0, 10000));
		assertEquals(recommended, ((TreeGroup) list.getAdapter().getItem(0)).getTreeType());
		android.view.View row = list.getAdapter().getView(0, null, list);
		// The seeded counts 18 and old 200 must appear in the two text views with their labels and
		// units.
		assertEquals("古树株数：18株 树龄: 200年", Screens.text(row, R.id.counts_txt) + " " + Screens.text(row, R.id.age_txt));
		row.performClick();
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertTrue(open.getComponent().getClassName().endsWith(".TreeGroupActivity"));
		assertEquals(recommended, ((TreeGroup) open.getSerializableExtra("TreeGroup")).getTreeType());
	}
}
