/*
 * Checks that the Handpick tab, the first screen ANewMain shows, lists a recommended tree, tree
 * group and article seeded on the shared server, and that each slot opens the matching screen.
 * Names are passed through Screens.unique before seeding, and each test waits with Screens.waitFor
 * until the tab shows them. The banner is tapped through raw touch events, and every screen it
 * opens is built from the intent it started, then closed by its back button. Other slots are
 * clicked through open, which clears earlier started intents so each check reads only the one its
 * click started.
 */
package com.mellazo.oldtree.handpick;

import static com.mellazo.oldtree.tree.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.mellazo.oldtree.OldTreeTestRunner;
import com.mellazo.oldtree.TestServer;
import com.mellazo.oldtree.common.bean.Article;
import com.mellazo.oldtree.common.bean.Tree;
import com.mellazo.oldtree.common.bean.TreeGroup;
import com.mellazo.oldtree.common.view.rollviewpager.RollPagerView;
import com.mellazo.oldtree.module.ANewMain;
import com.mellazo.oldtree.module.tree.activity.TreeActivity;
import com.mellazo.oldtree.tree.Screens;
import com.mellazo.oldtree_gd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import oldtree.server.StubServer;

@RunWith(OldTreeTestRunner.class)
public class HandpickFragmentTest {

	/** Clicks v in the Handpick tab; the intent of the screen it opens. */
	private static Intent open(ANewMain main, View v) {
		// Clearing first means a click that starts nothing returns null, rather than an intent
		// left over from an earlier click.
		shadowOf(main).clearNextStartedActivities();
		v.performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	private static String screen(Intent intent) {
		// The greedy pattern drops everything up to the last dot, so
		// ".module.tree.activity.TreeActivity" becomes "TreeActivity".
		return intent.getComponent().getShortClassName().replaceFirst(".*\\.", "");
	}

	@Test
	public void bannerAndRecommendedTreesGroupsAndArticleOpenTheirScreens() throws Exception {
		StubServer server = TestServer.get();
		String treeName = Screens.unique("精选古树");
		String groupType = Screens.unique("桑科|榕属|细叶榕");
		String title = Screens.unique("古树保护之");
		int treeId = server.addTree("{\"chinese_name\":\"" + treeName + "\",\"tree_type\":1,\"is_tj\":1,\"tj_time\":\""
				+ Screens.topTjTime() + "\"}");
		int groupId = server.addTreeGroup("{\"tree_type\":\"" + groupType + "\",\"is_tj\":1,\"tj_time\":\""
				+ Screens.topTjTime() + "\"}");
		int articleId = server.addArticle("{\"title\":\"" + title + "\",\"content\":\"正文\",\"is_tj\":1}");

		ANewMain main = Robolectric.buildActivity(ANewMain.class).setup().get();
		// main.fragment is the fragment shown at start, the Handpick tab.
		View tab = main.fragment.getView();
		RollPagerView banner = (RollPagerView) tab.findViewById(R.id.view_pager);
		// All three slots and the banner adapter must be filled before anything is clicked.
		assertTrue(Screens.waitFor(() -> treeName.equals(text(tab, R.id.tree_name_01))
				&& groupType.equals(text(tab, R.id.treegroup_name_01)) && title.equals(text(tab, R.id.read_center_txt))
				&& banner.getViewPager().getAdapter() != null, 10000));
		// The banner has three pages, matching the three titles checked below.
		assertEquals(3, banner.getViewPager().getAdapter().getCount());

		// a tap on each banner page opens its info screen, whose back button closes it
		String[] titles = { "寻找树灵", "古树概况", "认识古树" };
		for (int page = 0; page < 3; page++) {
			shadowOf(main).clearNextStartedActivities();
			// Without animation, so the page changes at once.
			banner.getViewPager().setCurrentItem(page, false);
			long t = SystemClock.uptimeMillis();
			// A down and an up at the same point, 50 ms apart, make a tap on the current banner
			// page.
			banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
			banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
			Intent next = shadowOf(main).getNextStartedActivity();
			// The started screen's class is loaded by name from the intent and built with that
			// same intent.
			Activity info = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
			assertEquals(titles[page], text(info, R.id.title_txt));
			// left_img is the back button, and it must finish the screen.
			info.findViewById(R.id.left_img).performClick();
			assertTrue(info.isFinishing());
		}

		Intent tree = open(main, tab.findViewById(R.id.treespirit_01));
		// The tree slot is checked by the id of its Tree extra; its screen is opened at the end.
		assertEquals(treeId, ((Tree) tree.getSerializableExtra("Tree")).getId());
		Intent group = open(main, tab.findViewById(R.id.treegroup_01));
		assertEquals("TreeGroupActivity", screen(group));
		assertEquals(groupId, ((TreeGroup) group.getSerializableExtra("TreeGroup")).getId());
		Intent article = open(main, tab.findViewById(R.id.read_center_txt));
		assertEquals("ArticleActivity", screen(article));
		assertEquals(articleId, ((Article) article.getSerializableExtra("Article")).getId());
		// Both "more" layouts open their list screens.
		assertEquals("TreeMoreActivity", screen(open(main, tab.findViewById(R.id.tree_more_layout))));
		assertEquals("TreeGroupMoreActivity", screen(open(main, tab.findViewById(R.id.treegroup_more_layout))));

		TreeActivity treeScreen = Robolectric.buildActivity(TreeActivity.class, tree).setup().get();
		// The tree screen, built from the slot's intent, must go on to show the tree's name.
		assertTrue(Screens.waitFor(() -> Screens.hasText(treeScreen, R.id.name_txt, treeName), 10000));
	}

	@Test
	public void fiveRecommendedGroupsFillTheFiveGroupSlotsAndTheLastOpensItsGroup() throws Exception {
		StubServer server = TestServer.get();
		java.util.Set<String> types = new java.util.HashSet<>();
		for (int i = 0; i < 5; i++) {
			String type = Screens.unique("桑科|榕属|细叶榕" + i);
			types.add(type);
			// Five groups with different types, each seeded to rank among the newest
			// recommendations.
			server.addTreeGroup("{\"tree_type\":\"" + type + "\",\"is_tj\":1,\"tj_time\":\"" + Screens.topTjTime() + "\"}");
		}
		ANewMain main = Robolectric.buildActivity(ANewMain.class).setup().get();
		View tab = main.fragment.getView();
		int[] slots = { R.id.treegroup_name_01, R.id.treegroup_name_02, R.id.treegroup_name_03, R.id.treegroup_name_04,
				R.id.treegroup_name_05 };
		assertTrue(Screens.waitFor(() -> {
			java.util.Set<String> shown = new java.util.HashSet<>();
			for (int slot : slots) {
				shown.add(text(tab, slot));
			}
			// Set equality checks that every seeded type is shown, in any order, and nothing else.
			return shown.equals(types);
		}, 10000));
		Intent group = open(main, tab.findViewById(R.id.treegroup_05));
		// The fifth slot's group must have the same type as its label.
		assertEquals(text(tab, R.id.treegroup_name_05), ((TreeGroup) group.getSerializableExtra("TreeGroup")).getTreeType());
	}
}
