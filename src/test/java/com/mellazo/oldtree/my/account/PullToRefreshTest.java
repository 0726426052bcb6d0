/*
 * Tests the pull-to-refresh list widget on its own, on a plain activity holding 40 text rows, and
 * records in calls which refresh callback fires. The first test checks four things: a pull shorter
 * than the header springs back, and a long pull enters REFRESHING with the header held open. It
 * also checks that a repeated pull or showRefresh during loading adds no callback, and that
 * onLoadeComplete returns the list to RESET. The second test checks that setMode(false) stops
 * pull-up at the end of the list and setMode(true) allows it. settle runs after drags so that
 * scrolling finishes before state is read.
 */
package com.mellazo.oldtree.my.account;

import static com.mellazo.oldtree.my.account.AccountScreens.drag;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.framework.common.view.pulltorefresh.PullToRefreshBase;
import com.framework.common.view.pulltorefresh.PullToRefreshBase.State;
import com.framework.common.view.pulltorefresh.PullToRefreshListView;
import com.framework.common.view.pulltorefresh.internal.LoadingLayout;
import com.mellazo.oldtree.OldTreeTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The paging state of the pull-to-refresh list: when a pull loads, and from which end. */
@RunWith(OldTreeTestRunner.class)
public class PullToRefreshTest {

	/**
	 * The refresh callbacks in the order they fire; each test gets a new instance, so the list
	 * starts empty.
	 */
	private final List<String> calls = new ArrayList<>();

	private PullToRefreshListView list() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefreshListView pull = new PullToRefreshListView(activity);
		List<String> rows = new ArrayList<>();
		// Forty rows are more than fit on screen, so the list can be scrolled to a real end for a
		// pull up.
		for (int i = 0; i < 40; i++) {
			rows.add("row " + i);
		}
		pull.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
		pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("down");
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("up");
			}
		});
		// Setting the widget as content and settling lays it out, so the header has a size and
		// getHeight is non-zero for the drag fractions.
		activity.setContentView(pull);
		settle();
		return pull;
	}

	private static void settle() {
		// Runs the main looper forward one second so that posted scrolls and animations complete.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	@Test
	public void onlyAPullPastTheHeaderRefreshesAndOnlyOnceUntilComplete() {
		PullToRefreshListView pull = list();
		// The header's content size is the pull distance the drags are measured against.
		int header = ((LoadingLayout) pull.getChildAt(0)).getContentSize();
		assertTrue("header laid out", header > 0);
		drag(pull, 0.1f, 0.1f + 1.5f * header / pull.getHeight()); // springs back: shorter than the header
		settle();
		// RESET with scroll 0 and no callback means the short pull had no effect.
		assertEquals(State.RESET + "|0|[]", pull.getState() + "|" + pull.getScrollY() + "|" + calls);

		drag(pull, 0.1f, 0.9f);
		settle();
		// While refreshing, the list stays scrolled by minus the header height, which keeps the
		// header open.
		assertEquals(State.REFRESHING + "|" + -header, pull.getState() + "|" + pull.getScrollY());
		drag(pull, 0.1f, 0.9f); // pulling or asking again while loading starts nothing more
		pull.showRefresh();
		assertEquals("[down]", calls.toString());
		pull.onLoadeComplete();
		settle();
		// Completing the load returns the widget to RESET and closes the header.
		assertEquals(State.RESET + "|0", pull.getState() + "|" + pull.getScrollY());
	}

	@Test
	public void pullingUpLoadsTheNextPageOnlyWhileMorePagesAreAllowed() {
		PullToRefreshListView pull = list();
		ListView list = pull.getRefreshableView();
		pull.setMode(false); // after a short last page the end of the list loads nothing
		list.setSelection(39);
		settle();
		// Dragging from 90% to 10% of the height with row 39 selected is a pull up from the end of
		// the list.
		drag(pull, 0.9f, 0.1f);
		settle();
		assertEquals(State.RESET + "|[]", pull.getState() + "|" + calls);

		pull.setMode(true); // after a full page it loads the next one
		list.setSelection(39);
		settle();
		drag(pull, 0.9f, 0.1f);
		// The assertion runs without settle, so the up callback has already been recorded by the
		// end of the drag.
		assertEquals("[up]", calls.toString());
	}
}
