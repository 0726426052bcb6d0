/*
 * Covers the tree group detail screen in one pass. A fresh user is logged in and a group with
 * three photos is added, then the screen opens with only the group's id and type. The test waits
 * for the fetched model to fill the pager and labels, then adds a comment and sets and clears
 * praise and favourite. Each step is checked by its toast and label; the stored flags and the
 * click count are read back from the server.
 */
package com.mellazo.oldtree.tree;

import static com.mellazo.oldtree.tree.Screens.awaitToast;
import static com.mellazo.oldtree.tree.Screens.click;
import static com.mellazo.oldtree.tree.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.mellazo.oldtree.OldTreeTestRunner;
import com.mellazo.oldtree.TestServer;
import com.mellazo.oldtree.common.bean.TreeGroup;
import com.mellazo.oldtree.common.view.rollviewpager.RollPagerView;
import com.mellazo.oldtree.module.treegroup.activity.TreeGroupActivity;
import com.mellazo.oldtree_gd.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import oldtree.server.StubServer;

@RunWith(OldTreeTestRunner.class)
public class TreeGroupActivityTest {

	@Test
	public void groupDetailCommentPraiseFavouriteAndClickCount() throws Exception {
		StubServer server = TestServer.get();
		String type = Screens.unique("樟科|樟属|樟树");
		Screens.login(server, Screens.unique("b5group"));
		// The three photos have empty thumb_path values, and all three must still reach the pager.
		int id = server.addTreeGroup("{\"tree_type\":\"" + type + "\",\"address\":\"白云山\",\"counts\":36,\"old\":150,"
				+ "\"area\":2.5,\"tree_media\":[{\"type\":1,\"original_path\":\"upload/b5/g1.jpg\",\"thumb_path\":\"\"},"
				+ "{\"type\":1,\"original_path\":\"upload/b5/g2.jpg\",\"thumb_path\":\"\"},"
				+ "{\"type\":1,\"original_path\":\"upload/b5/g3.jpg\",\"thumb_path\":\"\"}]}");
		// Only id and type are passed, so address, counts, age and area can appear only after the
		// screen's own fetch.
		TreeGroup listed = new TreeGroup();
		listed.parse(new JSONObject().put("id", id).put("tree_type", type));
		TreeGroupActivity screen = Screens.start(TreeGroupActivity.class, "TreeGroup", listed);

		ViewPager photos = ((RollPagerView) screen.findViewById(R.id.view_pager)).getViewPager();
		// The pager count reaching 3 marks that the fetched model has arrived, so the labels
		// checked next are already filled.
		assertTrue(Screens.waitFor(() -> photos.getAdapter().getCount() == 3, 10000));
		assertEquals(type, text(screen, R.id.name_txt));
		// Each label adds its unit to the JSON value: 36 gives "36株", 150 gives "150年", 2.5 gives
		// "2.5公顷".
		assertEquals("白云山 36株 150年 2.5公顷", text(screen, R.id.address_txt) + " " + text(screen, R.id.counts_txt)
				+ " " + text(screen, R.id.old_txt) + " " + text(screen, R.id.area_txt));
		// Opening the screen should bring the group's click count to 1; the wait repeats the fetch
		// until it does.
		assertTrue(Screens.waitFor(() -> Screens.fetchGroup(id).getClick() == 1, 10000));

		click(screen, R.id.comment_layout);
		click(screen, R.id.add_comment_layout);
		// The dialog shown by add_comment_layout; confirming with text should add the comment and
		// raise the count label to "1份".
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.dialog_text_field)).setText("成片的古樟");
		input.findViewById(R.id.btn_confirm).performClick();
		awaitToast("添加评论成功！");
		assertTrue(Screens.waitFor(() -> Screens.hasText(screen, R.id.comments_txt, "1份"), 10000));

		click(screen, R.id.praise_layout);
		awaitToast("点赞成功！");
		assertEquals("1", text(screen, R.id.praise_txt));
		click(screen, R.id.collect_layout);
		awaitToast("收藏成功！");
		assertEquals("已收藏", text(screen, R.id.collect_txt));
		TreeGroup saved = Screens.fetchGroup(id);
		// Both flags must be stored on the server, not only shown on screen.
		assertTrue(saved.isPraise() && saved.isFavorite());
		click(screen, R.id.praise_layout);
		awaitToast("取消点赞成功！");
		// Taking the praise back returns the label from 1 to 0.
		assertEquals("0", text(screen, R.id.praise_txt));
		click(screen, R.id.collect_layout);
		awaitToast("取消收藏成功！");
		assertEquals("收藏", text(screen, R.id.collect_txt));
	}
}
