/*
 * Runs the care jobs against the test server. A protection log and a handled pest report are each
 * added with one photo, found in their lists and opened with the detail screen and photo viewer.
 * Two trees and a tree group are added to favourites, listed, and one tree is then removed from
 * its own screen. A CareSession made per test supplies a tag, the server, a user id and tree
 * creation, plus helpers to fill fields, pick a photo and follow started activities. rows,
 * openPhoto and the favourite checks poll with TestServer.waitFor, because lists and details load
 * asynchronously.
 */
package com.mellazo.oldtree.my.care;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.framework.common.view.pulltorefresh.PullToRefreshListView;
import com.framework.library.photoview.PhotoViewDialog;
import com.mellazo.oldtree.OldTreeTestRunner;
import com.mellazo.oldtree.TestServer;
import com.mellazo.oldtree.common.bean.ManageLog;
import com.mellazo.oldtree.common.bean.Tree;
import com.mellazo.oldtree.common.bean.TreeGroup;
import com.mellazo.oldtree.module.my.activity.AddManageLogActivity;
import com.mellazo.oldtree.module.my.activity.AddPestActivity;
import com.mellazo.oldtree.module.my.activity.ManageLogActivity;
import com.mellazo.oldtree.module.my.activity.ManageLogInfoActivity;
import com.mellazo.oldtree.module.my.activity.MyCollectActivity;
import com.mellazo.oldtree.module.my.activity.PestInfoActivity;
import com.mellazo.oldtree.module.my.activity.PestsActivity;
import com.mellazo.oldtree.module.tree.activity.TreeActivity;
import com.mellazo.oldtree.module.treegroup.activity.TreeGroupActivity;
import com.mellazo.oldtree_gd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The protection-log, pest-report and favourite jobs as a logged-in user would run them. */
@RunWith(OldTreeTestRunner.class)
public class CareJobsTest {

	/**
	 * Today's date in yyyy-MM-dd form, computed once per test instance; the date dialogs below are
	 * confirmed unchanged and expected to give this value.
	 */
	private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	@Before
	public void setUp() {
		// Only makes sure the test server is running; unlike the account tests there is no
		// freshStart, and each test builds its own data through CareSession.
		TestServer.get();
	}

	/**
	 * Waits up to 10 seconds for the list's refresh to end, failing the test if it doesn't, and
	 * returns the inner ListView whose adapter holds the loaded rows.
	 */
	private static ListView rows(android.app.Activity list) {
		PullToRefreshListView ptr = (PullToRefreshListView) list.findViewById(R.id.listview);
		assertTrue(TestServer.waitFor(() -> !ptr.isRefreshing(), 10000));
		return ptr.getRefreshableView();
	}

	/** Waits for the detail request to rebuild the photo strip, opens the photo and checks the viewer. */
	private static void openPhoto(android.app.Activity info) {
		LinearLayout photos = (LinearLayout) info.findViewById(R.id.media_layout);
		// The current first child is remembered so the wait can tell when the detail answer has
		// rebuilt the strip with new views.
		View first = photos.getChildAt(0);
		assertTrue(TestServer.waitFor(() -> photos.getChildAt(0) != first, 10000));
		// Exactly one photo was attached, so the strip holds one thumbnail and the viewer one page
		// at position 0.
		assertEquals(1, photos.getChildCount());
		photos.getChildAt(0).findViewById(R.id.photo_iv).performClick();
		Dialog viewer = ShadowDialog.getLatestDialog();
		assertTrue(viewer instanceof PhotoViewDialog && viewer.isShowing());
		android.support.v4.view.ViewPager pager = ((com.mellazo.oldtree.common.view.rollviewpager.RollPagerView) viewer
				.findViewById(R.id.view_pager)).getViewPager();
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void addProtectionLogWithPhotoThenOpenItFromTheList() throws Exception {
		CareSession s = new CareSession("b10log");
		s.tree("LOG" + s.tag, "樟树");
		// The controller is kept so that pause().resume() can later make the list load again.
		ActivityController<ManageLogActivity> listCtl = Robolectric.buildActivity(ManageLogActivity.class).setup();
		ManageLogActivity list = listCtl.get();
		// A new session has no logs yet.
		assertEquals(0, rows(list).getAdapter().getCount());

		list.findViewById(R.id.right_btn).performClick();
		AddManageLogActivity add = CareSession.next(list, AddManageLogActivity.class);
		CareSession.set(add, R.id.tree_code_edit, "LOG" + s.tag);
		CareSession.set(add, R.id.contents_edit, "修剪枯枝" + s.tag);
		add.findViewById(R.id.add_time_layout).performClick();
		// Confirming the date dialog without changing it sets today's date.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		assertEquals(today, CareSession.text(add, R.id.add_time_txt));
		// Attaches one photo through the media button; the form's strip then holds one thumbnail.
		CareSession.pickPhoto(add, R.id.btn_media);
		assertEquals(1, ((LinearLayout) add.findViewById(R.id.media_layout)).getChildCount());
		add.findViewById(R.id.right_btn).performClick();
		// Saving uploads the photo and posts the log, so the screen is given up to 15 seconds to
		// finish.
		assertTrue(TestServer.waitFor(add::isFinishing, 15000));
		assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());

		// Pausing and resuming the list is what brings the newly added entry into it.
		listCtl.pause().resume();
		ListView rows = rows(list);
		assertEquals(1, rows.getAdapter().getCount());
		ManageLog log = (ManageLog) rows.getAdapter().getItem(0);
		assertEquals("修剪枯枝" + s.tag, log.getContents());
		// The stored picture must be an upload URL on the test server ending in .jpg, which shows
		// the photo went through the upload.
		assertTrue(log.getPic(), log.getPic().matches("http://203\\.0\\.113\\.10:8070/upload/.+\\.jpg"));

		rows.getAdapter().getView(0, null, rows).performClick();
		ManageLogInfoActivity info = CareSession.next(list, ManageLogInfoActivity.class);
		assertEquals("LOG" + s.tag, CareSession.text(info, R.id.tree_code_txt));
		assertEquals(today, CareSession.text(info, R.id.add_time_txt));
		openPhoto(info);
	}

	@Test
	public void addHandledPestReportWithPhotoThenOpenItFromTheList() throws Exception {
		CareSession s = new CareSession("b10pest");
		s.tree("PST" + s.tag, "榕树");
		ActivityController<PestsActivity> listCtl = Robolectric.buildActivity(PestsActivity.class).setup();
		PestsActivity list = listCtl.get();
		assertEquals(0, rows(list).getAdapter().getCount());

		list.findViewById(R.id.right_btn).performClick();
		AddPestActivity add = CareSession.next(list, AddPestActivity.class);
		CareSession.set(add, R.id.tree_id_edit, "PST" + s.tag);
		CareSession.set(add, R.id.contents_edit, "白蚁蛀干" + s.tag);
		add.findViewById(R.id.handle_time_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		add.findViewById(R.id.handle_txt).performClick();
		ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		// Item 1 of the choice dialog is the handled state, which shows the handling fields for
		// the details entered next.
		choices.performItemClick(null, 1, 1);
		assertEquals("已处理", CareSession.text(add, R.id.handle_txt));
		assertEquals(View.VISIBLE, add.findViewById(R.id.handle_layout).getVisibility());
		CareSession.set(add, R.id.handle_info_txt, "喷药防治");
		CareSession.pickPhoto(add, R.id.btn_media);
		add.findViewById(R.id.right_btn).performClick();
		assertTrue(TestServer.waitFor(add::isFinishing, 15000));
		assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());

		listCtl.pause().resume();
		ListView rows = rows(list);
		assertEquals(1, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		// A list row shows the tree code, the survey date and the handled state, each with its
		// label.
		assertEquals("古树编号:PST" + s.tag, CareSession.text(row, R.id.name_txt));
		assertEquals("调查日期：" + today, CareSession.text(row, R.id.time_txt));
		assertEquals("已处理", CareSession.text(row, R.id.state_txt));

		row.performClick();
		PestInfoActivity info = CareSession.next(list, PestInfoActivity.class);
		assertEquals("白蚁蛀干" + s.tag, CareSession.text(info, R.id.contents_txt));
		assertEquals("已处理", CareSession.text(info, R.id.handle_txt));
		assertEquals("喷药防治", CareSession.text(info, R.id.handle_info_txt));
		openPhoto(info);
	}

	/** Opens the tree's screen the way the lists do and taps its favourite button. */
	private static TreeActivity openAndToggle(Intent intent, String expectToast, String expectLabel) {
		TreeActivity tree = Robolectric.buildActivity(TreeActivity.class, intent).setup().get();
		// Clearing the toast shadow first means the wait can only match a toast raised by this
		// tap.
		ShadowToast.reset();
		tree.findViewById(R.id.collect_layout).performClick();
		// Waits up to 10 seconds for the expected toast, then checks the favourite button's label.
		assertTrue(expectToast, TestServer.waitFor(() -> expectToast.equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(expectLabel, CareSession.text(tree, R.id.collect_txt));
		return tree;
	}

	@Test
	public void favouriteTwoTreesAndAGroupThenUnfavouriteOneFromItsScreen() throws Exception {
		CareSession s = new CareSession("b10fav");
		// The two trees are created and favourited in this order; the list below shows them in
		// reverse order, after the group.
		int[] ids = { s.tree("FVA" + s.tag, "银杏" + s.tag), s.tree("FVB" + s.tag, "古榕" + s.tag) };
		for (int id : ids) {
			Tree t = new Tree();
			// The intent carries a Tree with only its id set.
			t.setId(id);
			openAndToggle(new Intent().putExtra("Tree", t), "收藏成功！", "已收藏");
		}
		TreeGroup g = new TreeGroup();
		// Counts 30 and age 150 are what later appear as 30株 and 树龄：150年.
		g.setId(s.server.addTreeGroup("{\"guard\":\"樟科|樟属|樟树" + s.tag + "\",\"counts\":30,\"old\":150,\"user_id\":" + s.userId + "}"));
		TreeGroupActivity group = Robolectric.buildActivity(TreeGroupActivity.class,
				new Intent().putExtra("TreeGroup", g)).setup().get();
		group.findViewById(R.id.collect_layout).performClick();
		// No toast is checked for the group, so the test polls the button label instead.
		assertTrue(TestServer.waitFor(() -> "已收藏".equals(CareSession.text(group, R.id.collect_txt)), 10000));

		ActivityController<MyCollectActivity> listCtl = Robolectric.buildActivity(MyCollectActivity.class).setup();
		MyCollectActivity list = listCtl.get();
		ListView rows = rows(list);
		// Three favourites in reverse order of adding: the group first, then 古榕, then 银杏.
		assertEquals(3, rows.getAdapter().getCount());
		View groupRow = rows.getAdapter().getView(0, null, rows);
		assertEquals("古树群", CareSession.text(groupRow, R.id.type_txt));
		assertEquals("樟科|樟属|樟树" + s.tag, CareSession.text(groupRow, R.id.name_txt));
		assertEquals("树龄：150年", CareSession.text(groupRow, R.id.age_txt));
		assertEquals("古榕" + s.tag, CareSession.text(rows.getAdapter().getView(1, null, rows), R.id.name_txt));
		View firstTree = rows.getAdapter().getView(2, null, rows);
		assertEquals("古树", CareSession.text(firstTree, R.id.type_txt));
		assertEquals("银杏" + s.tag, CareSession.text(firstTree, R.id.name_txt));

		// The group row opens TreeActivity, not TreeGroupActivity, and that screen must show the
		// group's count panel and its favourite state.
		groupRow.performClick();
		TreeActivity groupScreen = CareSession.next(list, TreeActivity.class);
		assertTrue(TestServer.waitFor(() -> "30株".equals(CareSession.text(groupScreen, R.id.counts_txt1)), 10000));
		assertEquals(View.VISIBLE, groupScreen.findViewById(R.id.tree_brief_viewGroup).getVisibility());
		assertEquals("已收藏", CareSession.text(groupScreen, R.id.collect_txt));

		firstTree.performClick();
		// The intent the list started for the tree row is reused, so the tree screen opens exactly
		// as the list opens it.
		Intent open = org.robolectric.Shadows.shadowOf(list).getNextStartedActivity();
		openAndToggle(open, "取消收藏成功！", "收藏");
		// After the unfavourite, reloading the list leaves two rows.
		listCtl.pause().resume();
		assertTrue(TestServer.waitFor(() -> rows.getAdapter().getCount() == 2, 10000));
		// Neither remaining row is the unfavourited 银杏 tree.
		for (int i = 0; i < 2; i++) {
			assertFalse(((Tree) rows.getAdapter().getItem(i)).getChineseName().startsWith("银杏"));
		}
	}
}
