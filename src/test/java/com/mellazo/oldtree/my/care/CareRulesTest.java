/*
 * Checks the rules of the care-log, pest and favourite screens under Robolectric. Each add form
 * refuses to submit until its fields are filled in a fixed order and its date is not after today.
 * The manage-log and favourite lists load fifteen rows, then fetch the rest on pull-up. Favourites
 * follow add and delete and belong to one user. Each test logs a fresh user in through
 * CareSession, seeds data through MyService or the stub server, drives the activities, and polls
 * with TestServer.waitFor for the asynchronous server replies.
 */
package com.mellazo.oldtree.my.care;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.framework.common.view.date.WheelView;
import com.framework.common.view.pulltorefresh.PullToRefreshBase;
import com.framework.common.view.pulltorefresh.PullToRefreshListView;
import com.mellazo.oldtree.OldTreeTestRunner;
import com.mellazo.oldtree.TestServer;
import com.mellazo.oldtree.common.bean.ManageLog;
import com.mellazo.oldtree.common.bean.Tree;
import com.mellazo.oldtree.common.listener.ServiceListener;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.logic.service.MyService;
import com.mellazo.oldtree.module.my.activity.AddManageLogActivity;
import com.mellazo.oldtree.module.my.activity.AddPestActivity;
import com.mellazo.oldtree.module.my.activity.ManageLogActivity;
import com.mellazo.oldtree.module.my.activity.MyCollectActivity;
import com.mellazo.oldtree_gd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/** The rules the care and favourite jobs rest on: form checks, paging, the favourite list. */
@RunWith(OldTreeTestRunner.class)
public class CareRulesTest {

	@Before
	public void setUp() {
		// Called only for its effect before each test; the returned server is not kept here.
		TestServer.get();
	}

	/**
	 * Taps the title-bar submit button, then asserts two things: the latest toast is the expected
	 * refusal, and the form is still open, which is how a refused submit shows.
	 */
	private static void submitExpecting(Activity form, String toast) {
		form.findViewById(R.id.right_btn).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
	}

	@Test
	public void formsStopAtTheFirstEmptyFieldRefuseFutureDatesAndUnknownTreeCodes() {
		// The tag makes "NONE" plus tag a tree code that no tree seeded by this run carries.
		CareSession s = new CareSession("b10chk");
		AddManageLogActivity log = Robolectric.buildActivity(AddManageLogActivity.class).setup().get();
		// With every field empty the tree code is checked first; each later step fills one field
		// and expects the next toast, which pins the check order as code, content, date.
		submitExpecting(log, "请输入古树编号！");
		CareSession.set(log, R.id.tree_code_edit, "NONE" + s.tag);
		submitExpecting(log, "请输入管护内容！");
		CareSession.set(log, R.id.contents_edit, "浇水");
		submitExpecting(log, "请选择添加日期！");
		log.findViewById(R.id.add_time_layout).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		WheelView year = (WheelView) picker.findViewById(R.id.year);
		// The year wheel is moved one item past where it opened, so the confirm is expected to
		// refuse the date and leave the date field empty.
		year.setCurrentItem(year.getCurrentItem() + 1);
		picker.findViewById(R.id.btn_confirm).performClick();
		assertEquals("不可选今天之后的日期", ShadowToast.getTextOfLatestToast());
		assertEquals("", CareSession.text(log, R.id.add_time_txt));
		log.findViewById(R.id.add_time_layout).performClick();
		// The picker and wheel references from the first opening are reused, which relies on the
		// screen showing the same dialog again; stepping back one item gives a date the confirm
		// accepts.
		year.setCurrentItem(year.getCurrentItem() - 1);
		picker.findViewById(R.id.btn_confirm).performClick();
		assertFalse(CareSession.text(log, R.id.add_time_txt).isEmpty());
		// a code no tree has: the server refuses it, the form stays filled for a retry
		log.findViewById(R.id.right_btn).performClick();
		// The server answers asynchronously, so the failure toast is polled for up to 10 s instead
		// of read right after the click.
		assertTrue(TestServer.waitFor(() -> "添加失败，请检查古树编号是否正确！".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(log.isFinishing());
		assertEquals("浇水", CareSession.text(log, R.id.contents_edit));

		AddPestActivity pest = Robolectric.buildActivity(AddPestActivity.class).setup().get();
		submitExpecting(pest, "请输入古树编号！");
		CareSession.set(pest, R.id.tree_id_edit, "NONE" + s.tag);
		submitExpecting(pest, "请输入病虫害内容！");
		CareSession.set(pest, R.id.contents_edit, "叶斑病");
		submitExpecting(pest, "请选择调查日期！");
		pest.findViewById(R.id.handle_time_layout).performClick();
		// Confirming without touching any wheel takes the date the picker opened on, which passes
		// the date rule.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		submitExpecting(pest, "请选择是否处理！");
		pest.findViewById(R.id.handle_txt).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 0, 0);
		assertEquals("未处理", CareSession.text(pest, R.id.handle_txt));
		assertEquals(View.GONE, pest.findViewById(R.id.handle_layout).getVisibility());
	}

	/** Runs count service calls at once and waits for all their successes. */
	private static void run(int count, java.util.function.BiConsumer<Integer, ServiceListener> call) {
		// Successes go into an AtomicInteger so counts from the callback threads are not lost.
		AtomicInteger done = new AtomicInteger();
		ServiceListener listener = new ServiceListener() {
			public void serviceBefore(boolean isClear, int actionType, Object obj) {
			}

			public void serviceSuccess(int actionType, Object data, Object obj) {
				done.incrementAndGet();
			}

			public void serviceFailure(int actionType, int errorCode, Object errorMsg) {
				// A failure throws instead of counting, so the count never reaches the target, the
				// wait below times out and the assert fails.
				throw new AssertionError("call " + actionType + " failed");
			}
		};
		// All calls start before any wait, so they run side by side; the method returns only after
		// every one has succeeded, within 15 s.
		for (int i = 0; i < count; i++) {
			call.accept(i, listener);
		}
		assertTrue(TestServer.waitFor(() -> done.get() == count, 15000));
	}

	/** Opens the list, checks the first page of 15, pulls up for the rest; returns the rows' titles. */
	@SuppressWarnings("unchecked")
	private static Set<String> pageThrough(Activity list, int total, java.util.function.Function<Object, String> title) {
		PullToRefreshListView ptr = (PullToRefreshListView) list.findViewById(R.id.listview);
		ListView rows = ptr.getRefreshableView();
		// The first load must settle with exactly 15 rows, and mode BOTH means a further page can
		// still be pulled.
		assertTrue(TestServer.waitFor(() -> !ptr.isRefreshing() && rows.getAdapter().getCount() == 15, 10000));
		assertEquals(PullToRefreshBase.Mode.BOTH, ptr.getMode());
		((PullToRefreshBase.OnRefreshListener2<ListView>) list).onPullUpToRefresh(ptr);
		assertTrue(TestServer.waitFor(() -> rows.getAdapter().getCount() == total, 10000));
		// Once the last page is in, the mode falls back to PULL_FROM_START, turning pull-up off;
		// with total 16 the second page adds just one row.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, ptr.getMode());
		Set<String> titles = new HashSet<String>();
		for (int i = 0; i < total; i++) {
			titles.add(title.apply(rows.getAdapter().getItem(i)));
		}
		// A set as large as total proves no row was loaded twice across the two pages.
		assertEquals(total, titles.size());
		return titles;
	}

	@Test
	public void listsLoadFifteenAPageAndTheFavouriteListFollowsAddAndDelete() throws Exception {
		CareSession s = new CareSession("b10page");
		MyService my = OldTreeController.getInstance().getServiceManager().getMyService();
		s.tree("PG" + s.tag, "樟树");
		// Sixteen logs is one more than a page, so the second page must bring exactly the one with
		// contents suffixed 15.
		run(16, (i, l) -> {
			ManageLog m = new ManageLog();
			m.setTreeCode("PG" + s.tag);
			m.setContents("巡查" + i);
			m.setAddTime("2024-05-01");
			my.addManageLog(m, l);
		});
		ManageLogActivity logs = Robolectric.buildActivity(ManageLogActivity.class).setup().get();
		assertTrue(pageThrough(logs, 16, o -> ((ManageLog) o).getContents()).contains("巡查15"));

		// Seventeen trees are seeded but only the first sixteen are favourited, keeping tree 16
		// for the add after the delete.
		int[] trees = new int[17];
		for (int i = 0; i < trees.length; i++) {
			trees[i] = s.tree("FP" + i + s.tag, "古树" + i);
		}
		run(16, (i, l) -> my.addFavorites(1, trees[i], l));
		MyCollectActivity favs = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
		Set<String> names = pageThrough(favs, 16, o -> ((Tree) o).getChineseName());
		assertTrue(names.contains("古树0") && names.contains("古树15"));

		// one removed, one added: the reloaded first page has the new one and not the removed one
		run(1, (i, l) -> my.deleteFavorites(1, trees[3], l));
		// run waits for its call to succeed, so this add reaches the server only after the delete
		// has finished.
		run(1, (i, l) -> my.addFavorites(1, trees[16], l));
		PullToRefreshListView ptr = (PullToRefreshListView) favs.findViewById(R.id.listview);
		ListView rows = ptr.getRefreshableView();
		// showRefresh reloads from the first page; the newly added tree is expected in row 0,
		// ahead of the older favourites.
		ptr.showRefresh();
		assertTrue(TestServer.waitFor(() -> !ptr.isRefreshing() && rows.getAdapter().getCount() == 15, 10000));
		assertEquals("古树16", ((Tree) rows.getAdapter().getItem(0)).getChineseName());
		for (int i = 0; i < 15; i++) {
			assertFalse("古树3".equals(((Tree) rows.getAdapter().getItem(i)).getChineseName()));
		}
		// favourites are per user
		new CareSession("b10other");
		MyCollectActivity other = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
		PullToRefreshListView otherPtr = (PullToRefreshListView) other.findViewById(R.id.listview);
		assertTrue(TestServer.waitFor(() -> !otherPtr.isRefreshing(), 10000));
		assertEquals(0, otherPtr.getRefreshableView().getAdapter().getCount());
	}
}
