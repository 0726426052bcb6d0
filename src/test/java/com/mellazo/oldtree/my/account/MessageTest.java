/*
 * Checks the message list of a logged-in user. Seventeen approval notices are created on the test
 * server and shown fifteen at a time, newest first. Pulling up at the end adds the remaining two
 * and switches off further paging. Pulling down at the top reloads the first page and switches
 * paging back on, and tapping a notice opens the tree screen. Each step waits until the refresh
 * has ended before it reads the adapter.
 */
package com.mellazo.oldtree.my.account;

import static com.mellazo.oldtree.my.account.AccountScreens.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;

import com.framework.common.view.pulltorefresh.PullToRefreshBase.Mode;
import com.framework.common.view.pulltorefresh.PullToRefreshListView;
import com.mellazo.oldtree.OldTreeTestRunner;
import com.mellazo.oldtree.TestServer;
import com.mellazo.oldtree.module.ANewMain;
import com.mellazo.oldtree.module.my.activity.MessageActivity;
import com.mellazo.oldtree.module.tree.activity.TreeActivity;
import com.mellazo.oldtree_gd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(OldTreeTestRunner.class)
public class MessageTest {

	@Before
	public void setUp() {
		freshStart();
	}

	@Test
	public void messagesPageByPullingUpAndReloadByPullingDown() throws Exception {
		String name = uniqueName("msg");
		int userId = addUser(name, "pw", "消息");
		for (int i = 1; i <= 17; i++) { // a review tells the owner: 17 system notices
			// Each tree is added for the new user with status 0 and then reviewed, so every pass
			// yields one notice naming 樟树1 up to 樟树17.
			int tree = TestServer.get().addTree("{\"user_id\":" + userId + ",\"chinese_name\":\"樟树" + i + "\",\"status\":0}");
			TestServer.get().review(1, tree, 1);
		}
		ANewMain main = loggedIn(startOnMyTab(), name, "pw");
		click(root(main).findViewById(R.id.message_layout));
		MessageActivity messages = next(main, MessageActivity.class);
		PullToRefreshListView pull = (PullToRefreshListView) messages.findViewById(R.id.listview);
		ListView list = pull.getRefreshableView();
		// Fifteen rows is one full page, which leaves 2 of the 17 for the next page.
		await("first page", () -> list.getAdapter().getCount() == 15 && !pull.isRefreshing());
		// After a full page, both pull directions are enabled.
		assertEquals(Mode.BOTH, pull.getMode());
		View newest = list.getAdapter().getView(0, null, list);
		// Row 0 shows the notice for the last tree made, 樟树17, so the newest notice comes first.
		assertEquals("系统消息|你提交的古树「樟树17」已审核通过", text(newest, R.id.title_txt) + "|" + text(newest, R.id.context_txt));

		// pulled up at the end: the short second page is added and paging stops
		list.setSelection(14);
		// The wait ensures the list really shows its last row before the drag, since only a pull
		// up from the end loads more.
		await("at the end", () -> list.getLastVisiblePosition() == 14);
		// Dragging from 80% to 20% of the height is a pull up.
		drag(pull, 0.8f, 0.2f);
		await("second page", () -> list.getAdapter().getCount() == 17 && !pull.isRefreshing());
		// Two rows is short of a page, so only pull-down stays enabled; row 16 holds the oldest
		// notice, 樟树1.
		assertEquals(Mode.PULL_FROM_START, pull.getMode());
		assertEquals("你提交的古树「樟树1」已审核通过", text(list.getAdapter().getView(16, null, list), R.id.context_txt));

		// pulled down at the top: the first page replaces the list
		list.setSelection(0);
		await("at the top", () -> list.getFirstVisiblePosition() == 0);
		// Dragging from 20% to 80% from the top is a pull down.
		drag(pull, 0.2f, 0.8f);
		await("reloaded", () -> list.getAdapter().getCount() == 15 && !pull.isRefreshing());
		// The reload restores a full page, which turns pull-up back on.
		assertEquals(Mode.BOTH, pull.getMode());

		list.getAdapter().getView(3, null, list).performClick(); // a notice opens what it tells of
		next(messages, TreeActivity.class);
	}
}
