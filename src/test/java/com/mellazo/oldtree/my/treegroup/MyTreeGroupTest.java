/*
 * Exercises the tree-group screens as a user would: adding a group, keeping it as a local draft,
 * uploading it, filtering the cloud list, viewing details and modifying both drafts and uploaded
 * groups. Each test logs in a fresh user through GroupScreens.login, which also records the user's
 * server id in GroupScreens.userId, and GroupScreens.next records the last started intent in
 * lastStarted, which the add test later replays as a result. fillRequired gets an add screen past
 * validation, rowWith and menu read and drive the pager's lists, and draft reads the local
 * database directly. Waits go through until, which moves the looper's clock while polling, because
 * service replies reach the main thread after a delay.
 */
package com.mellazo.oldtree.my.treegroup;

import static com.mellazo.oldtree.my.treegroup.GroupScreens.*;
import static com.mellazo.oldtree.my.tree.TreeScreens.albumPicture;
import static com.mellazo.oldtree.my.tree.TreeScreens.click;
import static com.mellazo.oldtree.my.tree.TreeScreens.dialog;
import static com.mellazo.oldtree.my.tree.TreeScreens.dialogButton;
import static com.mellazo.oldtree.my.tree.TreeScreens.gpsFixUntil;
import static com.mellazo.oldtree.my.tree.TreeScreens.idle;
import static com.mellazo.oldtree.my.tree.TreeScreens.pick;
import static com.mellazo.oldtree.my.tree.TreeScreens.search;
import static com.mellazo.oldtree.my.tree.TreeScreens.setText;
import static com.mellazo.oldtree.my.tree.TreeScreens.text;
import static com.mellazo.oldtree.my.tree.TreeScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.framework.common.view.pulltorefresh.PullToRefreshListView;
import com.mellazo.oldtree.OldTreeTestRunner;
import com.mellazo.oldtree.TestServer;
import com.mellazo.oldtree.common.bean.TreeGroup;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.module.ANewMain;
import com.mellazo.oldtree.module.my.activity.AddTreeGroupActivity;
import com.mellazo.oldtree.module.my.activity.ModifyTreeGroupDetailInfoActivity;
import com.mellazo.oldtree.module.my.activity.MyTreeGroupFragmentActivity;
import com.mellazo.oldtree.module.my.activity.TreeGroupDetailInfoActivity;
import com.mellazo.oldtree.common.view.FilterViewMenu;
import com.framework.common.view.date.WheelView;
import com.mellazo.oldtree_gd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import oldtree.server.StubServer;


@RunWith(OldTreeTestRunner.class)
public class MyTreeGroupTest {

	@Before
	public void setUp() {
		// Obtains the shared stub server before a test builds any screen; seeding calls use the
		// same instance.
		TestServer.get();
	}

	private static String unique(String prefix) {
		// For example a nanoTime ending in 123456789 gives prefix plus "23456789"; login needs at
		// least four characters after the prefix for the display name it builds.
		return prefix + System.nanoTime() % 100000000;
	}

	/** Logs in and opens 我的古树群 from the 我的 tab. */
	private static ActivityController<MyTreeGroupFragmentActivity> openMyGroups(String user) {
		return openMyGroups(login(user));
	}

	private static ActivityController<MyTreeGroupFragmentActivity> openMyGroups(ANewMain main) {
		// The intent is read straight from the main screen rather than through next(), so
		// lastStarted is not changed by opening the list.
		click(main.findViewById(R.id.my_treegroup_layout));
		ActivityController<MyTreeGroupFragmentActivity> c = Robolectric.buildActivity(MyTreeGroupFragmentActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		idle();
		return c;
	}

	/**
	 * Page 0 is the local list and page 1 the cloud list; the pull-to-refresh wrapper is returned
	 * because the tests call showRefresh and isRefreshing on it.
	 */
	private static PullToRefreshListView list(MyTreeGroupFragmentActivity a, int page) {
		Fragment f = a.getSupportFragmentManager().getFragments().get(page);
		return (PullToRefreshListView) f.getView().findViewById(R.id.listview);
	}

	/** Fills every required field of the add screen, the area and species through their dialogs. */
	static void fillRequired(AddTreeGroupActivity a, String address) {
		// The township is picked before the village; the validation test shows the village picker
		// refuses to open without it.
		click(a.findViewById(R.id.xiang_txt));
		pick("五山街道");
		click(a.findViewById(R.id.cun_txt));
		pick("华工社区");
		setText(a, R.id.address_edit, address);
		// The species dialog is multi-select: two taps, then confirm, give the tree_type text
		// "桑科|榕属|榕树;樟科|樟属|樟" that the add test checks.
		click(a.findViewById(R.id.tree_type_select));
		pick("榕树");
		pick("樟");
		dialogButton(R.id.btn_confirm);
		setText(a, R.id.area_edit, "2.5");
		setText(a, R.id.counts_edit, "12");
		setText(a, R.id.height_edit, "18");
		setText(a, R.id.girth_edit, "80");
		setText(a, R.id.old_edit, "150");
		setText(a, R.id.soil_deep_edit, "60");
		// The guard dialog is multi-select too; picking only 樟 gives "樟科|樟属|樟".
		click(a.findViewById(R.id.guard_select));
		pick("樟");
		dialogButton(R.id.btn_confirm);
		setText(a, R.id.manage_company_edit, "五山街道办");
		setText(a, R.id.survey_number_edit, "00012");
		// the east border from the location client, the others typed
		click(a.findViewById(R.id.border_east_lng_btn));
		assertTrue("fix", gpsFixUntil(23.15, 113.35, 20, () -> !text(a, R.id.border_east_lng_edit).isEmpty()));
		// The remaining three borders are typed, so only the east border depends on the location
		// client.
		setText(a, R.id.border_south_lng_edit, "113.349");
		setText(a, R.id.border_south_lat_edit, "23.149");
		setText(a, R.id.border_west_lng_edit, "113.348");
		setText(a, R.id.border_west_lat_edit, "23.15");
		setText(a, R.id.border_north_lng_edit, "113.35");
		setText(a, R.id.border_north_lat_edit, "23.151");
	}

	@Test
	public void addGroupWithTwoPhotosKeepItAsDraftThenUploadFromTheLocalList() throws Exception {
		// The controller is kept so the list screen can be paused and resumed after the add screen
		// finishes.
		ActivityController<MyTreeGroupFragmentActivity> lc = openMyGroups(unique("b9add"));
		MyTreeGroupFragmentActivity my = lc.get();
		click(my.findViewById(R.id.add_treegroup_layout));
		AddTreeGroupActivity add = next(my, AddTreeGroupActivity.class);
		// The district is filled in from the logged-in user before anything is picked.
		assertEquals("天河区", text(add, R.id.xian_txt));

		String address = unique("华工后山");
		fillRequired(add, address);
		// Each picked species shows as family|genus|species, and the entries are joined with ";".
		assertEquals("桑科|榕属|榕树;樟科|樟属|樟", text(add, R.id.tree_type_txt));
		assertEquals("樟科|樟属|樟", text(add, R.id.guard_edit));
		// the GPS fix in AMap's coordinates
		assertTrue(text(add, R.id.border_east_lat_edit), text(add, R.id.border_east_lat_edit).startsWith("23.14"));
		addAlbumPhoto(add, albumPicture(unique("p"), Color.RED));
		addAlbumPhoto(add, albumPicture(unique("q"), Color.GREEN));
		// Each album result adds one child to the media row.
		assertEquals(2, ((LinearLayout) add.findViewById(R.id.media_layout)).getChildCount());

		// With every field valid, 保存 does not save at once but opens the choice between a local
		// draft and an upload.
		click(add.findViewById(R.id.right_btn));
		dialogButton(R.id.btn_cancel); // 保存本地
		assertEquals("保存本地成功！", toast());
		assertTrue(add.isFinishing());

		// back on the list: the draft is there, and uploads with its two photos
		shadowOf(my).receiveResult(lastStarted, Activity.RESULT_OK, null);
		// lastStarted is the add screen's intent from next(), so the result just delivered is the
		// one the list would get when the add screen finishes; the pause and resume are followed
		// by polling the local page for up to 5 s.
		lc.pause().resume();
		PullToRefreshListView local = list(my, 0);
		assertTrue(until(() -> rowWith(local, address) != null, 5000));
		// the search matches the protected species
		search(my, "榕");
		assertTrue(until(() -> rowWith(local, address) == null, 5000));
		search(my, "樟");
		assertTrue(until(() -> rowWith(local, address) != null, 5000));
		View row = rowWith(local, address);
		// The count is shown with a label and the unit 株 around the typed 12.
		assertEquals("古树株数：12株", ((TextView) row.findViewById(R.id.counts_txt)).getText().toString());
		// The upload icon asks for confirmation first; btn_confirm sends the draft to the server.
		click(row.findViewById(R.id.upload_cloud_img));
		dialogButton(R.id.btn_confirm); // 确定
		assertTrue(until(() -> "添加古树群成功！".equals(toast()), 10000));
		// After a successful upload the draft no longer appears in the local list.
		assertTrue("draft gone", until(() -> rowWith(local, address) == null, 5000));

		// the cloud page shows it as the server keeps it, with a picture
		click(my.findViewById(R.id.cloud_data_layout));
		PullToRefreshListView cloud = list(my, 1);
		// Starts a load of the cloud page, since it is not reloaded when the tab is switched.
		cloud.showRefresh();
		assertTrue(until(() -> rowWith(cloud, address) != null, 5000));
		// Adapter positions count the header views, so the first data row sits at index
		// getHeaderViewsCount().
		TreeGroup sent = (TreeGroup) ((ListView) cloud.getRefreshableView()).getAdapter().getItem(
				((ListView) cloud.getRefreshableView()).getHeaderViewsCount());
		assertEquals(address, sent.getAddress());
		// The server record's xian field holds a twelve-digit code, not the 天河区 text shown on the
		// add screen.
		assertEquals("440106001001", sent.getXian());
		assertEquals("桑科|榕属|榕树;樟科|樟属|樟", sent.getTreeType());
		// The list picture comes from the uploaded photo and ends with _s.jpg.
		assertTrue(sent.getImgUrl(), sent.getImgUrl().endsWith("_s.jpg"));
	}

	@Test
	public void cloudListFiltersThenDetailWithPhotosAndVideoThenModifyOnTheServer() throws Exception {
		// The main screen is kept so the group list can be opened only after the server has been
		// seeded.
		ANewMain main = login(unique("b9cloud"));
		String address = unique("员村古榕林");
		StubServer server = TestServer.get();
		// Five small files stand for the two photos, their thumbs and the video's thumb, so every
		// media path in the record resolves on the server.
		for (String f : new String[] { "a.jpg", "a_s.jpg", "b.jpg", "b_s.jpg", "v.jpg" }) {
			server.putFile("upload/b9/" + f, new byte[] { (byte) 0xFF, (byte) 0xD8, 1, 2 });
		}
		// The video file is eight bytes, served like the other media files.
		server.putFile("upload/b9/v.mp4", new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		// user_id comes from the login, so the group belongs to this user; counts 60 falls in
		// 50~100株, add_time 2024-05-01 lies outside 一周内, and tree_media lists two photos and one
		// video with a JPEG thumb.
		server.addTreeGroup("{\"user_id\":" + userId + ",\"xian\":\"440106002001\",\"address\":\"" + address
				+ "\",\"tree_type\":\"樟科|樟属|樟\",\"counts\":60,\"old\":200,\"survey_number\":\"00077\","
				+ "\"border_east\":\"113.36|23.12\",\"border_south\":\"113.35|23.11\",\"border_west\":\"113.34|23.12\","
				+ "\"border_north\":\"113.35|23.13\",\"area\":3,\"height\":15,\"girth\":70,\"soil_deep\":50,"
				+ "\"guard\":\"樟科|樟属|樟\",\"manage_company\":\"员村街道\",\"add_time\":\"2024-05-01\",\"tree_media\":["
				+ "{\"type\":1,\"original_path\":\"upload/b9/a.jpg\",\"thumb_path\":\"upload/b9/a_s.jpg\"},"
				+ "{\"type\":1,\"original_path\":\"upload/b9/b.jpg\",\"thumb_path\":\"upload/b9/b_s.jpg\"},"
				+ "{\"type\":2,\"original_path\":\"upload/b9/v.mp4\",\"thumb_path\":\"upload/b9/v.jpg\"}]}");
		MyTreeGroupFragmentActivity my = openMyGroups(main).get();
		click(my.findViewById(R.id.cloud_data_layout));
		PullToRefreshListView cloud = list(my, 1);
		assertTrue(until(() -> rowWith(cloud, address) != null, 5000));
		// The address line joins district, township, village and address with single spaces; the
		// names come from the xian code in the record.
		assertEquals("天河区 员村街道 员村一社区 " + address,
				((TextView) rowWith(cloud, address).findViewById(R.id.address_txt)).getText().toString());

		// filter menus: 审核状态 驳回 hides the approved group, 50~100株 keeps it
		View cloudPage = my.getSupportFragmentManager().getFragments().get(1).getView();
		menu(cloudPage, R.id.typeFilterType3Layout, "驳回");
		// Requiring the refresh to have ended means the row's absence is checked on a finished
		// load.
		assertTrue(until(() -> !cloud.isRefreshing() && rowWith(cloud, address) == null, 5000));
		// The status filter goes back to 审定通过 before the count filter is set, since the two
		// filters apply together.
		menu(cloudPage, R.id.typeFilterType3Layout, "审定通过");
		menu(cloudPage, R.id.typeFilterType1Layout, "50~100株");
		assertTrue(until(() -> rowWith(cloud, address) != null, 5000));
		// a time range hides the group added in 2024; 默认排序 takes the range away again
		menu(cloudPage, R.id.typeFilterType4Layout, "一周内");
		assertTrue(until(() -> !cloud.isRefreshing() && rowWith(cloud, address) == null, 5000));
		// Choosing 默认排序 in the time menu drops the range, so the group dated 2024 shows again.
		menu(cloudPage, R.id.typeFilterType4Layout, "默认排序");
		assertTrue(until(() -> rowWith(cloud, address) != null, 5000));

		// detail: GetTreeGroupModel, two photos and the video, each once
		click(rowWith(cloud, address));
		TreeGroupDetailInfoActivity detail = next(my, TreeGroupDetailInfoActivity.class);
		LinearLayout media = (LinearLayout) detail.findViewById(R.id.media_layout);
		// The village name only appears once the detail reply has arrived.
		assertTrue(until(() -> "员村一社区".equals(text(detail, R.id.cun_txt)), 5000));
		// Always false, so this just runs the looper for a full second; a second redraw of the
		// record would have added media children before the count is checked.
		until(() -> false, 1000);
		assertEquals(3, media.getChildCount());
		// The third child is the video, marked by its visible start icon.
		assertEquals(View.VISIBLE, media.getChildAt(2).findViewById(R.id.video_start_img).getVisibility());
		assertEquals("00077", text(detail, R.id.survey_number_edit));

		// modify: an uploaded group goes to EditTreeGroup at once, its media kept
		click(detail.findViewById(R.id.right_btn));
		ModifyTreeGroupDetailInfoActivity modify = next(detail, ModifyTreeGroupDetailInfoActivity.class);
		// The modify screen starts with all three media entries of the uploaded group.
		assertEquals(3, ((LinearLayout) modify.findViewById(R.id.media_layout)).getChildCount());
		String changed = address + "东";
		setText(modify, R.id.address_edit, changed);
		click(modify.findViewById(R.id.right_btn));
		assertTrue(until(() -> "修改古树群成功！".equals(toast()), 5000));
		assertTrue(modify.isFinishing());
		// the edit waits for review again: listed under 审定中
		menu(cloudPage, R.id.typeFilterType3Layout, "审定中");
		assertTrue(until(() -> rowWith(cloud, changed) != null, 5000));
		// Reads the first data row after the headers; the server copy keeps all three media and
		// the first photo's thumb as its picture.
		TreeGroup edited = (TreeGroup) ((ListView) cloud.getRefreshableView()).getAdapter().getItem(
				((ListView) cloud.getRefreshableView()).getHeaderViewsCount());
		assertEquals(changed, edited.getAddress());
		assertEquals(3, edited.getMediaList().size());
		assertTrue(edited.getImgUrl(), edited.getImgUrl().endsWith("upload/b9/a_s.jpg"));
	}

	private static AddTreeGroupActivity openAdd(MyTreeGroupFragmentActivity my) {
		click(my.findViewById(R.id.add_treegroup_layout));
		return next(my, AddTreeGroupActivity.class);
	}

	/** Taps 保存 and gives the toast it shows. */
	private static String save(Activity a) {
		// Clears earlier toasts so that a tap showing none returns null instead of a stale
		// message.
		ShadowToast.reset();
		click(a.findViewById(R.id.right_btn));
		return toast();
	}

	@Test
	public void requiredFieldsAndRangesAreCheckedInScreenOrderAndTheSurveyDateIsNoLaterThanToday() throws Exception {
		AddTreeGroupActivity a = openAdd(openMyGroups(unique("b9req")).get());
		// With nothing filled in, the first complaint is about the village, not the township.
		assertEquals("请选择行政村！", save(a));
		click(a.findViewById(R.id.cun_txt));
		// Opening the village picker before a township is chosen only shows a toast.
		assertEquals("请选择乡镇！", toast());
		fillRequired(a, unique("地名"));
		// Each step sets one field; a message means 保存 must show exactly that toast, and null
		// means the value is valid and no save is tried. Because the fields are checked in screen
		// order, each message appears only once every earlier field passes: for example 99 for 树龄
		// fails, 100 passes, and the next failure is the 郁闭度 of 1.2.
		Object[][] steps = { { R.id.old_edit, "99", "平均树龄不能少于100！" }, { R.id.old_edit, "100", null },
				{ R.id.closing_edit, "1.2", "0 ≤ 郁闭度 ≤ 1！" }, { R.id.closing_edit, "1", null },
				{ R.id.survey_number_edit, "123", "调查顺序号只能是5位数字！" }, { R.id.survey_number_edit, "12345", null },
				{ R.id.border_west_lat_edit, "", "请输入最西纬度" }, { R.id.border_west_lat_edit, "23.15", null },
				{ R.id.altitude_min_edit, "30", null }, { R.id.altitude_max_edit, "20", "最高海拔的数值要比最低海拔大" },
				{ R.id.altitude_max_edit, "30", null }, { R.id.ground_density_edit, "101", "地被物盖度范围为0-100！" },
				{ R.id.ground_density_edit, "100", null }, { R.id.manage_company_edit, "", "请输入管护单位！" },
				{ R.id.manage_company_edit, "管护站", null } };
		for (Object[] step : steps) {
			setText(a, (Integer) step[0], (String) step[1]);
			if (step[2] != null) {
				// The typed text is the failure message, so a mismatch shows which value was
				// rejected wrongly.
				assertEquals((String) step[1], step[2], save(a));
			}
		}
		// all good: the choice between a local draft and the upload
		assertEquals(null, save(a));
		assertEquals("选择保存本地或上传云端", ((TextView) dialog().findViewById(R.id.dialog_message)).getText().toString());
		dialog().dismiss();

		// the date picker: today's date by default, a later day refused, an earlier one taken
		String today = text(a, R.id.add_time_txt);
		click(a.findViewById(R.id.add_time_txt));
		WheelView year = (WheelView) dialog().findViewById(R.id.year);
		// One year ahead of today must be refused and the field left unchanged.
		year.setCurrentItem(year.getCurrentItem() + 1);
		dialogButton(R.id.btn_confirm);
		assertEquals("调查时间不能大于当前时间！", toast());
		assertEquals(today, text(a, R.id.add_time_txt));
		// The wheel reference from the first opening is used again; it still stands at year Y+1,
		// so moving it back 3 gives Y−2, which the year check expects.
		click(a.findViewById(R.id.add_time_txt));
		year.setCurrentItem(year.getCurrentItem() - 3);
		dialogButton(R.id.btn_confirm);
		assertEquals(Integer.parseInt(today.substring(0, 4)) - 2, Integer.parseInt(text(a, R.id.add_time_txt).substring(0, 4)));
	}

	@Test
	public void multiSelectDialogsGiveTheTappedPicksKeepThemOnReopenAndClearToNone() throws Exception {
		AddTreeGroupActivity a = openAdd(openMyGroups(unique("b9multi")).get());
		click(a.findViewById(R.id.tree_type_select));
		pick("榕树");
		pick("荔枝");
		pick("樟");
		// Tapping a picked row again turns it off, so the result holds only 荔枝 and 樟.
		pick("榕树"); // tapped again: off
		dialogButton(R.id.btn_confirm);
		assertEquals("无患子科|荔枝属|荔枝;樟科|樟属|樟", text(a, R.id.tree_type_txt));
		// the same dialog again: the picks are still there
		click(a.findViewById(R.id.tree_type_select));
		dialogButton(R.id.btn_confirm);
		assertEquals("无患子科|荔枝属|荔枝;樟科|樟属|樟", text(a, R.id.tree_type_txt));
		// 清空 empties the field, and the next dialog starts with nothing picked
		click(a.findViewById(R.id.tree_type_select));
		// In this dialog btn_cancel is 清空: it empties the field and the picks.
		dialogButton(R.id.btn_cancel);
		assertEquals("", text(a, R.id.tree_type_txt));
		click(a.findViewById(R.id.tree_type_select));
		// After clearing, a single pick gives just that one species, so none of the earlier picks
		// came back.
		pick("木棉");
		dialogButton(R.id.btn_confirm);
		assertEquals("木棉科|木棉属|木棉", text(a, R.id.tree_type_txt));
		// ground types join their names with "|"; nothing picked gives nothing
		click(a.findViewById(R.id.ground_type_txt));
		pick("藤本");
		pick("草本");
		dialogButton(R.id.btn_confirm);
		assertEquals("藤本|草本", text(a, R.id.ground_type_txt));
		// Tapping both ground types again turns them off, so confirming gives an empty field.
		click(a.findViewById(R.id.ground_type_txt));
		pick("藤本");
		pick("草本");
		dialogButton(R.id.btn_confirm);
		assertEquals("", text(a, R.id.ground_type_txt));
		// a single choice: the slope position's name shown, its code kept
		click(a.findViewById(R.id.slope_position_txt));
		// The row shows the entry's value; the field keeps its key as the view's tag.
		pick(TreeGroup.slopePositionList.get(1).value);
		assertEquals(TreeGroup.slopePositionList.get(1).key, a.findViewById(R.id.slope_position_txt).getTag());
	}

	@Test
	public void aDraftSavedAgainFromModifyKeepsItsRowAndPhotosAndReloadsTheNewValues() throws Exception {
		ActivityController<MyTreeGroupFragmentActivity> lc = openMyGroups(unique("b9draft"));
		MyTreeGroupFragmentActivity my = lc.get();
		AddTreeGroupActivity add = openAdd(my);
		String address = unique("茶山");
		fillRequired(add, address);
		addAlbumPhoto(add, albumPicture(unique("d"), Color.BLUE));
		addAlbumPhoto(add, albumPicture(unique("e"), Color.YELLOW));
		// btn_cancel in the save choice dialog keeps the group as a local draft.
		click(add.findViewById(R.id.right_btn));
		dialogButton(R.id.btn_cancel);
		TreeGroup saved = draft(address);
		// The local media paths are joined with ";", one per album photo.
		assertEquals(2, saved.getLocalMediaPath().split(";").length);
		// The draft's picture is the first local media path.
		assertTrue(saved.getImgUrl(), saved.getLocalMediaPath().startsWith(saved.getImgUrl()));
		assertEquals("樟科|樟属|樟", saved.getGuard());
		// Girth is stored as a double; 80 typed gives 80.0.
		assertEquals(80.0, saved.getGirth(), 0);

		lc.pause().resume();
		PullToRefreshListView local = list(my, 0);
		assertTrue(until(() -> rowWith(local, address) != null, 5000));
		click(rowWith(local, address));
		TreeGroupDetailInfoActivity detail = next(my, TreeGroupDetailInfoActivity.class);
		// The detail screen reads the draft back from the database, including the village and
		// count.
		assertEquals("华工社区", text(detail, R.id.cun_txt));
		assertEquals("12", text(detail, R.id.counts_edit));
		assertEquals(2, ((LinearLayout) detail.findViewById(R.id.media_layout)).getChildCount());

		click(detail.findViewById(R.id.right_btn));
		ModifyTreeGroupDetailInfoActivity modify = next(detail, ModifyTreeGroupDetailInfoActivity.class);
		setText(modify, R.id.counts_edit, "55");
		click(modify.findViewById(R.id.right_btn));
		// Saving the modified draft locally updates the existing row rather than adding one.
		dialogButton(R.id.btn_cancel); // 保存本地
		assertEquals("保存本地成功！", toast());
		TreeGroup reloaded = draft(address);
		// Same _id shows an update in place; draft() also fails if a second row with this address
		// exists.
		assertEquals(saved.get_id(), reloaded.get_id());
		assertEquals(55, reloaded.getCounts());
		// Media paths and tree types survive the modify screen unchanged.
		assertEquals(saved.getLocalMediaPath(), reloaded.getLocalMediaPath());
		assertEquals(saved.getTreeType(), reloaded.getTreeType());
	}

	/** The local draft with this address, the only one. */
	private static TreeGroup draft(String address) {
		TreeGroup found = null;
		for (TreeGroup g : OldTreeController.getInstance().getDaoManager().getTreeGroupDao()
				.queryLocalTreeGroupList(null, 0, 0, null)) {
			if (address.equals(g.getAddress())) {
				// A second draft with the same address fails here, so the helper also proves the
				// address is unique.
				assertEquals(null, found);
				found = g;
			}
		}
		assertNotNull(found);
		return found;
	}

	/** Opens a filter menu and taps its entry. */
	private static void menu(View page, int menuId, String entry) {
		FilterViewMenu m = (FilterViewMenu) page.findViewById(menuId);
		// The menu opens from its own inner layout, not from the menu view itself.
		click(m.findViewById(R.id.typeFilterTypeLayout));
		ListView l = m.getListViewTwoPopupWindow().getListview1();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			// Entries are compared by their string form, since the adapter's items are not read as
			// TextViews.
			if (String.valueOf(l.getAdapter().getItem(i)).equals(entry)) {
				// The position doubles as the item id passed with the click.
				l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("no entry " + entry);
	}

	/** The list row whose address line ends with the text, or null. */
	private static View rowWith(PullToRefreshListView l, String address) {
		ListView lv = (ListView) l.getRefreshableView();
		// Only rows the ListView has laid out as children are searched, not every adapter item,
		// and null means no match instead of an assertion failure.
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView t = (TextView) lv.getChildAt(i).findViewById(R.id.address_txt);
			// Matching the end of the line works because the address line starts with the
			// district, township and village names.
			if (t != null && t.getText().toString().endsWith(address)) {
				return lv.getChildAt(i);
			}
		}
		return null;
	}
}
