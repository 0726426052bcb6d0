/*
 * Drives one uploaded tree from the user's cloud list through its detail screen and its modify
 * screen against the stub server. seedCloudTree stores a JPEG, an eight-byte video file and a full
 * tree record on the server under the new user's id. The test then opens the record, checks its
 * fields and its media row, opens the photo dialog and plays the video. Finally it changes the
 * manager through the modify screen and reopens the record to see the new value. The static
 * refresh flag is shared with the app, so it is cleared before and after the test.
 */
package com.mellazo.oldtree.my.tree;

import static com.mellazo.oldtree.my.tree.TreeScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.framework.library.media.view.VideoPlayView;
import com.framework.library.photoview.PhotoViewDialog;
import com.mellazo.oldtree.OldTreeTestRunner;
import com.mellazo.oldtree.TestServer;
import com.mellazo.oldtree.common.OldTreeApliction;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.module.my.activity.ModifyTreeDetailInfoActivity;
import com.mellazo.oldtree.module.my.activity.MyTreeFragmentActivity;
import com.mellazo.oldtree.module.my.activity.TreeDetailInfoActivity;
import com.mellazo.oldtree.module.video.VideoPlayActivity;
import com.mellazo.oldtree_gd.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;

/** An uploaded tree: its record, photo and video in the detail screen, then modified through EditTree. */
@RunWith(OldTreeTestRunner.class)
public class TreeDetailModifyTest {

	@Before
	public void setUp() {
		// Obtains the shared stub server before any activity is built; the seeding helper and the
		// screens all use this one instance.
		TestServer.get();
		// Starts from false so that finding the flag true after the edit proves the modify screen
		// set it.
		OldTreeApliction.refresh = false;
	}

	@After
	public void tearDown() {
		// Leaves the flag false for whichever test runs next in the same process.
		OldTreeApliction.refresh = false;
	}

	/** A tree of the user's on the server, as AddTree stores one, with a picture and a video. */
	static void seedCloudTree(String tag, String name) throws Exception {
		// A 40×30 bitmap in one colour is compressed into an in-memory JPEG, so the detail screen
		// has a real image to decode.
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff2e7d32);
		ByteArrayOutputStream jpg = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 90, jpg);
		// The tag is the user name, so each run writes its own file paths and never overwrites
		// another test's files.
		TestServer.get().putFile("upload/" + tag + ".jpg", jpg.toByteArray());
		// Exactly eight bytes; the download check later compares the saved file's length against
		// this count.
		TestServer.get().putFile("upload/" + tag + ".mp4", new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		// Type 1 points at the JPEG and type 2 at the video, giving the detail screen exactly two
		// media entries, each using one path for both original and thumb.
		JSONArray media = new JSONArray()
				.put(new JSONObject().put("type", 1).put("original_path", "upload/" + tag + ".jpg").put("thumb_path", "upload/" + tag + ".jpg"))
				.put(new JSONObject().put("type", 2).put("original_path", "upload/" + tag + ".mp4").put("thumb_path", "upload/" + tag + ".mp4"));
		// user_id ties the record to the logged-in user so it appears in that user's cloud list;
		// the detail checks expect now_state_land "1|3" to show as 护栏|封堵树洞, grade 1 as 一级 and the
		// address as 员村 plus the tag.
		TestServer.get().addTree(new JSONObject().put("user_id", OldTreeController.getInstance().getLoginUser().getUserId())
				.put("status", 0).put("chinese_name", name).put("ke", "桑科").put("shu", "榕属").put("latin_name", "Ficus microcarpa")
				.put("tree_code", "001001001").put("cun", "440106002001").put("address", "员村" + tag).put("changsuo", 3)
				.put("longitude", 113.36).put("latitude", 23.12).put("feature", 1).put("attribute", 1).put("tree_type", 1)
				.put("true_age", 520).put("grade", 1).put("height", 20.5).put("girth", 4.1).put("grown_pj", 15).put("grown_dx", 16)
				.put("grown_nb", 14).put("altitude", 12).put("soil_degree", 2).put("grow_state", 1).put("grow_env", 1)
				.put("add_tree_reason", 2).put("now_state_land", "1|3").put("survey_number", "00042").put("manage_company", "员村街道")
				.put("manager", "王五").put("dc_users", "调查员").put("depict", "村口大榕树").put("add_time", "2024-05-01")
				.put("tree_media", media).toString());
	}

	@Test
	public void cloudTreeDetailShowsRecordPhotoAndVideoThenModifySendsEditTree() throws Exception {
		// A name unique per run, for example a nanoTime ending in 1234567 gives "b8detail34567";
		// login builds the display name from its last four characters, "4567".
		String user = "b8detail" + System.nanoTime() % 100000;
		login(user);
		seedCloudTree(user, "榕树");

		// The controller is kept, not just the activity, so the list screen can be paused and
		// resumed after the edit.
		org.robolectric.android.controller.ActivityController<MyTreeFragmentActivity> myScreen =
				Robolectric.buildActivity(MyTreeFragmentActivity.class).setup();
		MyTreeFragmentActivity my = myScreen.get();
		click(my.findViewById(R.id.cloud_data_layout));
		// Page 1 of the pager is the cloud list.
		ListView cloud = list(my, 1);
		// waitFor polls for up to 10 s while moving the main looper's clock, since the list
		// arrives from the server asynchronously.
		assertTrue(waitFor(() -> names(cloud).contains("榕树")));
		click(row(cloud, "榕树"));
		TreeDetailInfoActivity detail = next(my, TreeDetailInfoActivity.class);

		// the record, read back through GetTreeModel
		assertEquals("员村" + user, text(detail, R.id.address_edit));
		// The district and village names are not stored in the record; they come from the cun code
		// 440106002001.
		assertEquals("天河区", text(detail, R.id.xian_txt));
		assertEquals("员村一社区", text(detail, R.id.cun_txt));
		assertEquals("护栏|封堵树洞", text(detail, R.id.now_state_land_txt));
		assertEquals("一级", text(detail, R.id.grade_txt));
		assertEquals("2024-05-01", text(detail, R.id.add_time_txt));
		LinearLayout media = (LinearLayout) detail.findViewById(R.id.media_layout);
		// the GetTreeModel reply redraws the record: each medium still shows once
		assertFalse(TestServer.waitFor(() -> {
			idle();
			org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			return media.getChildCount() != 2;
		}, 1500));

		// The first child is the photo; tapping it must open a PhotoViewDialog, which is dismissed
		// so it does not stay over the detail screen.
		click(media.getChildAt(0));
		assertTrue(dialog() instanceof PhotoViewDialog);
		assertTrue(dialog().isShowing());
		dialog().dismiss();

		// the video is fetched into the save folder, then played by the media player
		click(media.getChildAt(1));
		// The video is downloaded before VideoPlayActivity starts, so the started intent is polled
		// for rather than read at once.
		assertTrue(waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null));
		Intent play = shadowOf(detail).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
		String file = play.getStringExtra("url");
		// A length of 8 shows the whole server file reached the local path given in the url extra;
		// the path is the failure message.
		assertTrue(file, new java.io.File(file).length() == 8);
		// Registers a 4000 ms duration with no preparation delay for that path, so the shadow
		// media player has media info for the file.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(4000, 0));
		VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
		VideoPlayView view = (VideoPlayView) player.findViewById(R.id.video_play_view);
		// Without this call the surface callbacks never fire, so the player view would never start
		// playing.
		surfaceCreated(view.surfaceView);
		assertTrue("playing", waitFor(() -> view.mMediaPlayer != null && view.mMediaPlayer.isPlaying()));

		// 修改: the manager changes, EditTree stores it, the record shows it
		click(detail.findViewById(R.id.right_btn));
		ModifyTreeDetailInfoActivity modify = next(detail, ModifyTreeDetailInfoActivity.class);
		// The modify screen opens with the species field already filled from the record.
		assertEquals("榕树", ((com.mellazo.oldtree.common.view.KeShuZhongView) modify.findViewById(R.id.mKeShuZhongView_zhong)).getContent());
		setText(modify, R.id.manager_edit, "赵六");
		click(modify.findViewById(R.id.right_btn));
		// The edit goes to the server asynchronously; the success toast marks its reply.
		assertTrue(waitFor(() -> "修改古树成功！".equals(toast())));
		assertTrue(modify.isFinishing());
		assertTrue(OldTreeApliction.refresh);
		myScreen.pause().resume(); // back on the list, which takes the refresh

		// Taps the same cloud list view again after it has reloaded, which opens a fresh detail
		// screen.
		click(row(cloud, "榕树"));
		TreeDetailInfoActivity again = next(my, TreeDetailInfoActivity.class);
		assertTrue(waitFor(() -> "赵六".equals(text(again, R.id.manager_edit))));
		// The edit keeps both media entries; neither was dropped nor duplicated.
		assertEquals(2, ((LinearLayout) again.findViewById(R.id.media_layout)).getChildCount());
	}
}
