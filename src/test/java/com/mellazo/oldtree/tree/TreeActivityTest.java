/*
 * Drives the tree detail screen under Robolectric against the StubServer from TestServer.get().
 * Each test logs in a fresh user, adds a tree with two photos, and opens the screen with the slim
 * Tree a list would pass. It then waits until the screen's own model fetch has filled the photo
 * pager. Clicks on photos, comments, praise and favourite are checked twice over: by the toasts
 * and labels on screen, and by the flags and click count the server keeps, read back through
 * Screens.fetchTree or fetchGroup.
 */
package com.mellazo.oldtree.tree;

import static com.mellazo.oldtree.tree.Screens.awaitToast;
import static com.mellazo.oldtree.tree.Screens.click;
import static com.mellazo.oldtree.tree.Screens.hasText;
import static com.mellazo.oldtree.tree.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.framework.common.view.pulltorefresh.PullToRefreshBase.Mode;
import com.framework.common.view.pulltorefresh.PullToRefreshListView;
import com.framework.library.photoview.PhotoViewDialog;
import com.mellazo.oldtree.OldTreeTestRunner;
import com.mellazo.oldtree.TestServer;
import com.mellazo.oldtree.common.bean.Tree;
import com.mellazo.oldtree.common.bean.TreeComment;
import com.mellazo.oldtree.common.view.rollviewpager.RollPagerView;
import com.mellazo.oldtree.module.tree.activity.TreeActivity;
import com.mellazo.oldtree_gd.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import oldtree.server.StubServer;

@RunWith(OldTreeTestRunner.class)
public class TreeActivityTest {

	private StubServer server;
	private String name;
	private int id;

	/**
	 * Both the tree name and the login name come from Screens.unique, so rows left on the server
	 * by earlier tests or runs never match this test's tree or user.
	 */
	@Before
	public void setUp() throws Exception {
		server = TestServer.get();
		name = Screens.unique("古榕");
		Screens.login(server, Screens.unique("b5tree"));
		// Address and guess_age come back through the model fetch and show as the "越秀山" and "320年"
		// parts checked in the first test; tree_media gives exactly two photos, which open() waits
		// for.
		id = server.addTree("{\"chinese_name\":\"" + name + "\",\"tree_type\":1,\"address\":\"越秀山\",\"guess_age\":320,"
				+ "\"tree_media\":[{\"type\":1,\"original_path\":\"upload/b5/a.jpg\",\"thumb_path\":\"upload/b5/a_s.jpg\"},"
				+ "{\"type\":1,\"original_path\":\"upload/b5/b.jpg\",\"thumb_path\":\"upload/b5/b_s.jpg\"}]}");
	}

	/** Opens the tree as the lists pass it and waits for the model (4000) with its two photos. */
	private TreeActivity open() throws Exception {
		// Only id, name and type go in, so every other field on screen must come from the fetch
		// the screen makes itself.
		Tree listed = new Tree();
		listed.parse(new JSONObject().put("id", id).put("chinese_name", name).put("tree_type", 1));
		TreeActivity screen = Screens.start(TreeActivity.class, "Tree", listed);
		ViewPager photos = ((RollPagerView) screen.findViewById(R.id.view_pager)).getViewPager();
		// The adapter is null or empty until the fetched model arrives; a count of 2 shows the
		// fetch has finished.
		assertTrue(Screens.waitFor(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 2, 10000));
		return screen;
	}

	/**
	 * The comment list sits inside tree_comment_view, so listview is looked up there rather than
	 * on the whole window.
	 */
	private static PullToRefreshListView comments(TreeActivity screen) {
		return (PullToRefreshListView) screen.findViewById(R.id.tree_comment_view).findViewById(R.id.listview);
	}

	@Test
	public void treeDetailPhotosCommentsPraiseFavouriteAndClickCount() throws Exception {
		TreeActivity screen = open();
		// From setUp's JSON, the three labels join to the name, then "越秀山", then "320年", separated
		// by single spaces.
		assertEquals(name + " 越秀山 320年", text(screen, R.id.name_txt) + " " + text(screen, R.id.address_txt) + " "
				+ text(screen, R.id.true_age_txt));
		// Opening the screen should raise the server's click count from 0 to 1; fetchTree repeats
		// each round until it does or 10 s pass.
		assertTrue(Screens.waitFor(() -> Screens.fetchTree(id).getClick() == 1, 10000));

		// a tap on the second photo opens the viewer at that photo
		ViewPager photos = ((RollPagerView) screen.findViewById(R.id.view_pager)).getViewPager();
		photos.setCurrentItem(1, false);
		Screens.waitFor(() -> photos.getChildCount() == 2, 2000);
		for (int i = 0; i < photos.getChildCount(); i++) {
			// With no page margin, page i is laid out at left i times the width, so the child at
			// one width is the second photo even when children are out of order.
			if (photos.getChildAt(i).getLeft() == photos.getWidth()) {
				photos.getChildAt(i).performClick();
			}
		}
		Dialog viewer = ShadowDialog.getLatestDialog();
		assertTrue(String.valueOf(viewer), viewer instanceof PhotoViewDialog && viewer.isShowing());
		ViewPager big = ((RollPagerView) viewer.findViewById(R.id.view_pager)).getViewPager();
		assertEquals(2, big.getAdapter().getCount());
		// The viewer must open at index 1, the photo tapped, not at the first.
		assertEquals(1, big.getCurrentItem());
		viewer.findViewById(R.id.back_btn).performClick();

		// an empty comment only gives its toast; a written one is added and listed
		click(screen, R.id.comment_layout);
		// comment_layout is clicked first so that add_comment_layout is reached; the input dialog
		// is the latest one shown.
		click(screen, R.id.add_comment_layout);
		Dialog input = ShadowDialog.getLatestDialog();
		input.findViewById(R.id.btn_confirm).performClick();
		awaitToast("请输入评论内容");
		assertTrue(input.isShowing());
		((EditText) input.findViewById(R.id.dialog_text_field)).setText("  枝繁叶茂  ");
		// The text was set with spaces on both sides; the content checked below has none, so the
		// comment is trimmed before it is sent or listed.
		input.findViewById(R.id.btn_confirm).performClick();
		awaitToast("添加评论成功！");
		ListView list = comments(screen).getRefreshableView();
		assertTrue(Screens.waitFor(() -> hasText(screen, R.id.comments_txt, "1份") && list.getAdapter().getCount() == 1, 10000));
		assertEquals("枝繁叶茂", ((TreeComment) list.getAdapter().getItem(0)).getContent());

		click(screen, R.id.praise_layout);
		awaitToast("点赞成功！");
		// Each praise click flips the count shown, 0 to 1 and back to 0, after the server's
		// answer.
		assertEquals("1", text(screen, R.id.praise_txt));
		click(screen, R.id.praise_layout);
		awaitToast("取消点赞成功！");
		assertEquals("0", text(screen, R.id.praise_txt));
		click(screen, R.id.collect_layout);
		awaitToast("收藏成功！");
		assertEquals("已收藏", text(screen, R.id.collect_txt));
		// The label alone could change without the server; the fetched model proves the favourite
		// was stored.
		assertTrue(Screens.fetchTree(id).isFavorite());
		click(screen, R.id.collect_layout);
		awaitToast("取消收藏成功！");
		assertEquals("收藏", text(screen, R.id.collect_txt));
		assertTrue(!Screens.fetchTree(id).isFavorite());
	}

	@Test
	public void praiseAndFavouriteFollowTheServersFlagsAndFailWhenStale() throws Exception {
		TreeActivity first = open();
		// Both screens open before any praise, so stale still shows unpraised and unfavourited;
		// its clicks try to add them a second time.
		TreeActivity stale = open();
		click(first, R.id.praise_layout);
		awaitToast("点赞成功！");
		click(first, R.id.collect_layout);
		awaitToast("收藏成功！");

		// a screen opened before that still offers both: the server refuses, the screen stays as it was
		click(stale, R.id.praise_layout);
		awaitToast("点赞失败！");
		// After the failure the label keeps "0", not the 1 the server now holds.
		assertEquals("0", text(stale, R.id.praise_txt));
		click(stale, R.id.collect_layout);
		awaitToast("收藏失败！");
		assertEquals("收藏", text(stale, R.id.collect_txt));

		// a new screen takes both flags from the model, so its click takes the praise back
		TreeActivity again = open();
		// A screen opened after the praise reads both flags from the fetched model.
		assertTrue(hasText(again, R.id.collect_txt, "已收藏") && hasText(again, R.id.praise_txt, "1"));
		click(again, R.id.praise_layout);
		awaitToast("取消点赞成功！");
		assertTrue(!Screens.fetchTree(id).isPraise());
	}

	@Test
	public void commentsArePagedByFifteenPullUpAppendsAndPullDownReplaces() throws Exception {
		Screens.Calls calls = new Screens.Calls();
		// Sixteen comments, one more than a page of 15, are added through the app's service; each
		// await for 3014 holds back the next add until the previous one has answered.
		for (int i = 1; i <= 16; i++) {
			Screens.services().getMyService().addComment(1, id, "评论" + i, calls);
			calls.await(3014);
		}
		TreeActivity screen = open();
		PullToRefreshListView pull = comments(screen);
		ListView list = pull.getRefreshableView();
		// The first page holds 15 rows, newest first, so index 0 is "评论16".
		assertTrue(Screens.waitFor(() -> !pull.isRefreshing() && list.getAdapter().getCount() == 15, 10000));
		assertEquals("16份", text(screen, R.id.comments_txt));
		assertEquals("评论16", ((TreeComment) list.getAdapter().getItem(0)).getContent());
		assertEquals(Mode.BOTH, pull.getMode());

		// pull-up asks for page 2 and appends its one row; a short page ends pulling up
		screen.onPullUpToRefresh(pull);
		assertTrue(Screens.waitFor(() -> list.getAdapter().getCount() == 16, 10000));
		assertEquals("评论1", ((TreeComment) list.getAdapter().getItem(15)).getContent());
		// Page 2 has only 1 row, fewer than 15, so the list drops pull-up and keeps pull-down
		// only.
		assertEquals(Mode.PULL_FROM_START, pull.getMode());

		// pull-down gives page 1 again in place of the rows
		pull.showRefresh();
		// Refreshing from the top replaces the 16 rows with page 1's 15 and turns pull-up back on.
		assertTrue(Screens.waitFor(() -> !pull.isRefreshing() && list.getAdapter().getCount() == 15, 10000));
		assertEquals(Mode.BOTH, pull.getMode());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void aFavouriteGroupOpensInTheTreeScreenAndActsOnTheGroup() throws Exception {
		// The type string holds two "|" separators and is shown whole in tree_type_txt1.
		String type = Screens.unique("木兰科|含笑属|含笑");
		int group = server.addTreeGroup("{\"tree_type\":\"" + type + "\",\"counts\":9}");
		Screens.Calls calls = new Screens.Calls();
		Screens.services().getMyService().addFavorites(2, group, calls);
		calls.await(3003);
		Screens.services().getMyService().getListFavorites(1, 15, calls);
		// Results of the earlier await calls are removed, so the same Calls object can be reused;
		// the favourites list returns the group as a Tree whose type is 4.
		Tree favourite = ((List<Tree>) calls.await(3001)).get(0);
		assertEquals(4, favourite.getTreeType());

		// as MyCollectAdapter opens it: the favourite as a Tree of type 4
		TreeActivity screen = Screens.start(TreeActivity.class, "Tree", favourite);
		// A Tree of type 4 makes the screen show the group brief instead of a single tree; the
		// wait lasts until the brief is visible and the type is filled in.
		assertTrue(Screens.waitFor(() -> screen.findViewById(R.id.tree_brief_viewGroup).getVisibility() == View.VISIBLE
				&& hasText(screen, R.id.tree_type_txt1, type), 10000));
		assertEquals("9株", text(screen, R.id.counts_txt1));
		assertEquals("已收藏", text(screen, R.id.collect_txt));
		// The click count, praise and favourite are read from the group, not from any tree.
		assertTrue(Screens.waitFor(() -> Screens.fetchGroup(group).getClick() == 1, 10000));
		click(screen, R.id.praise_layout);
		awaitToast("点赞成功！");
		click(screen, R.id.collect_layout);
		awaitToast("取消收藏成功！");
		assertTrue(Screens.fetchGroup(group).isPraise() && !Screens.fetchGroup(group).isFavorite());
	}
}
