/*
 * Checks the rules behind adding and editing a tree, in four parts. The add form must show its
 * required-field toasts in order and keep the survey date from passing today. A local draft must
 * survive being saved, reopened, modified and reloaded under the same id. The type, town,
 * review-state and time filters must narrow the local and cloud lists, and local keyword search
 * must work within the chosen type and grade. The video recorder must record only while held.
 * Local trees go straight into the tree DAO and cloud trees into the stub server before the list
 * screen is built. OldTreeApliction.refresh is reset around each test.
 */
package com.mellazo.oldtree.my.tree;

import static com.mellazo.oldtree.my.tree.TreeScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.framework.common.view.date.WheelView;
import com.framework.library.media.camera.CameraManager;
import com.framework.library.media.camera.RecorderManager;
import com.mellazo.oldtree.OldTreeTestRunner;
import com.mellazo.oldtree.TestServer;
import com.mellazo.oldtree.common.OldTreeApliction;
import com.mellazo.oldtree.common.base.BaseVideoRecorderActivity;
import com.mellazo.oldtree.common.bean.Tree;
import com.mellazo.oldtree.common.view.FilterViewMenu;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.module.my.activity.AddTreeActivity;
import com.mellazo.oldtree.module.my.activity.ModifyTreeDetailInfoActivity;
import com.mellazo.oldtree.module.my.activity.MyTreeFragmentActivity;
import com.mellazo.oldtree.module.my.activity.TreeDetailInfoActivity;
import com.mellazo.oldtree.module.video.VideoRecorderActivity;
import com.mellazo.oldtree_gd.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The rules the my-tree jobs rest on: required fields, the survey date, drafts, filters; and the recorder. */
@RunWith(OldTreeTestRunner.class)
public class MyTreeRulesTest {

	@Before
	public void setUp() {
		TestServer.get();
		OldTreeApliction.refresh = false;
	}

	@After
	public void tearDown() {
		OldTreeApliction.refresh = false;
	}

	private static String save(AddTreeActivity a) {
		// Earlier toasts are cleared first, so the returned text comes from this save attempt.
		ShadowToast.reset();
		click(a.findViewById(R.id.right_btn));
		return toast();
	}

	/** Picks a survey date on the wheels and confirms. */
	private static void surveyDate(AddTreeActivity a, Calendar day) {
		// The year wheel index is the year minus 1900, the month wheel the 0-based Calendar month,
		// the day wheel the day minus one: 2019-02-28 gives items 119, 1 and 27.
		click(a.findViewById(R.id.add_time_txt));
		((WheelView) dialog().findViewById(R.id.year)).setCurrentItem(day.get(Calendar.YEAR) - 1900);
		((WheelView) dialog().findViewById(R.id.month)).setCurrentItem(day.get(Calendar.MONTH));
		((WheelView) dialog().findViewById(R.id.day)).setCurrentItem(day.get(Calendar.DAY_OF_MONTH) - 1);
		dialogButton(R.id.btn_confirm);
	}

	@Test
	public void requiredFieldsSurveyDateAndALocalDraftModifiedAndReloaded() throws Exception {
		String user = "b8rule" + System.nanoTime() % 100000;
		login(user);
		AddTreeActivity add = Robolectric.buildActivity(AddTreeActivity.class).setup().get();
		// On an empty form the longitude is the first field checked.
		assertEquals("请输入经度！", save(add));

		// the survey date may not lie after today: tomorrow is refused, today and earlier days are taken
		String today = text(add, R.id.add_time_txt);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		surveyDate(add, tomorrow);
		assertEquals("调查时间不能大于当前时间！", toast());
		// A refused pick leaves the field as it was.
		assertEquals(today, text(add, R.id.add_time_txt));
		Calendar past = Calendar.getInstance();
		past.set(2019, Calendar.FEBRUARY, 28);
		surveyDate(add, past);
		assertEquals("2019-02-28", text(add, R.id.add_time_txt));
		surveyDate(add, Calendar.getInstance());
		// Picking today gives back the opening text, so the field was prefilled with today in the
		// same format.
		assertEquals(today, text(add, R.id.add_time_txt));

		// each rule stops the save with its own toast; the rest of the form is valid
		String address = "员村" + user;
		// With gps false the position is typed, so no location fix is involved here.
		MyTreeFlowTest.fillForm(add, address, false);
		setText(add, R.id.address_edit, "");
		assertEquals("请输入小地名！", save(add));
		setText(add, R.id.address_edit, address);
		// picking the town again clears the village, whose old code no longer passes
		choose(add, R.id.xiang_txt, "五山街道");
		assertEquals("请选择行政村！", save(add));
		choose(add, R.id.cun_txt, "华工社区");
		// The group feature requires a group number, which fillForm does not fill.
		choose(add, R.id.feature_txt, "群状");
		assertEquals("请输入群号！", save(add));
		choose(add, R.id.feature_txt, "散生");
		setText(add, R.id.true_age_edit, "80");
		// 80 is under the 100-year floor; 350 passes.
		assertEquals("年龄不能小于100！", save(add));
		setText(add, R.id.true_age_edit, "350");
		choose(add, R.id.tree_type_txt, "名木");
		// The famous-tree type requires a category that fillForm leaves empty.
		assertEquals("每木类型为名木时，名木类别不能为空！", save(add));
		choose(add, R.id.tree_type_txt, "古树");
		setText(add, R.id.survey_number_edit, "1234");
		// Four digits fail the five-digit rule; "00018" passes.
		assertEquals("调查顺序号只能是5位数字！", save(add));
		setText(add, R.id.survey_number_edit, "00018");
		// a typed position may leave the altitude empty
		setText(add, R.id.altitude_edit, "");
		click(add.findViewById(R.id.right_btn));
		// The save goes through two dialogs, and the second's cancel button keeps the tree
		// locally.
		dialogButton(R.id.confim_button);
		dialogButton(R.id.btn_cancel);
		assertEquals("保存本地成功！", toast());
		Tree draft = MyTreeFlowTest.draft(address);
		// The draft is read back from the database, where the height is the typed 18.5.
		assertEquals(18.5, draft.getHeight(), 0);

		// the draft, opened from the local list, modified and kept locally: the same row, reloaded
		MyTreeFragmentActivity my = Robolectric.buildActivity(MyTreeFragmentActivity.class).setup().get();
		ListView local = list(my, 0);
		assertTrue(waitFor(() -> names(local).contains("樟")));
		// The row is found by its address, which ends in the user name and so differs from run to
		// run.
		click(row(local, R.id.address_txt, address));
		TreeDetailInfoActivity detail = next(my, TreeDetailInfoActivity.class);
		assertEquals("五山街道", text(detail, R.id.xiang_txt));
		assertEquals(today, text(detail, R.id.add_time_txt));
		click(detail.findViewById(R.id.right_btn));
		ModifyTreeDetailInfoActivity modify = next(detail, ModifyTreeDetailInfoActivity.class);
		setText(modify, R.id.height_edit, "19.25");
		click(modify.findViewById(R.id.right_btn));
		dialogButton(R.id.btn_cancel); // 保存本地
		assertEquals("保存本地成功！", toast());
		Tree reloaded = MyTreeFlowTest.draft(address);
		assertEquals(19.25, reloaded.getHeight(), 0);
		// An equal _id shows the modify save updated the existing row rather than inserting
		// another.
		assertEquals(draft.get_id(), reloaded.get_id());
		// The tree code from the first save is kept through the modification.
		assertEquals("002001001", reloaded.getTreeCode());
	}

	private static Tree localTree(String name, int type, int grade, int plantType, String cun) {
		// The address is set to the name so rows can be told apart by either; the survey number is
		// a fixed five digits.
		Tree t = new Tree();
		t.setChineseName(name);
		t.setTreeType(type);
		t.setGrade(grade);
		t.setPlantType(plantType);
		t.setCun(cun);
		t.setAddress(name);
		t.setSurveyNumber("00001");
		return t;
	}

	/** Opens a filter menu and taps the row of its first list, then (when given) of its second. */
	private static void filter(View page, int menu, int first, int second) {
		// Opening the menu's type layout shows a two-list popup. Items are clicked with views
		// built from the adapter, and idle() runs after each tap so the tap's effects settle
		// before the next step. A negative second skips the second list.
		FilterViewMenu m = (FilterViewMenu) page.findViewById(menu);
		click(m.findViewById(R.id.typeFilterTypeLayout));
		ListView l1 = m.getListViewTwoPopupWindow().getListview1();
		l1.performItemClick(l1.getAdapter().getView(first, null, l1), first, first);
		idle();
		if (second >= 0) {
			ListView l2 = m.getListViewTwoPopupWindow().getListview2();
			l2.performItemClick(l2.getAdapter().getView(second, null, l2), second, second);
			idle();
		}
	}

	@Test
	public void localAndCloudFilterMenusNarrowTheLists() throws Exception {
		String user = "b8filt" + System.nanoTime() % 100000;
		login(user);
		String old = "古" + user, ming = "名" + user;
		// The two local trees differ in type, grade, plant type and village code, so each filter
		// step keeps one of them.
		OldTreeController.getInstance().getDaoManager().getTreeDao().insertTreeToLocal(localTree(old, 1, 2, 0, "440106001001"));
		OldTreeController.getInstance().getDaoManager().getTreeDao().insertTreeToLocal(localTree(ming, 2, 0, 1, "440106002001"));
		int id = OldTreeController.getInstance().getLoginUser().getUserId();
		// On the server one tree has status 0 and an add_time in 2020, the other status 1 and no
		// add_time, so the review and time filters each keep one.
		TestServer.get().addTree(new JSONObject().put("user_id", id).put("status", 0).put("chinese_name", old)
				.put("tree_type", 1).put("grade", 2).put("cun", "440106001001").put("add_time", "2020-01-01").toString());
		TestServer.get().addTree(new JSONObject().put("user_id", id).put("status", 1).put("chinese_name", ming)
				.put("tree_type", 2).put("plant_type", 1).put("cun", "440106002001").toString());

		MyTreeFragmentActivity my = Robolectric.buildActivity(MyTreeFragmentActivity.class).setup().get();
		ListView local = list(my, 0);
		// Fragment 0 holds the local page and fragment 1 the cloud page; each page's filter menus
		// are looked up inside its own view.
		View localPage = my.getSupportFragmentManager().getFragments().get(0).getView();
		assertTrue(waitFor(() -> names(local).contains(old) && names(local).contains(ming)));
		filter(localPage, R.id.typeFilterType1Layout, 2, 1); // 名木 / 纪念树
		assertTrue(waitFor(() -> names(local).contains(ming) && !names(local).contains(old)));
		filter(localPage, R.id.typeFilterType1Layout, 0, -1); // 全部
		assertTrue(waitFor(() -> names(local).contains(old) && names(local).contains(ming)));
		filter(localPage, R.id.typeFilterType2Layout, 1, -1); // 五山街道
		assertTrue(waitFor(() -> names(local).contains(old) && !names(local).contains(ming)));

		click(my.findViewById(R.id.cloud_data_layout));
		ListView cloud = list(my, 1);
		View cloudPage = my.getSupportFragmentManager().getFragments().get(1).getView();
		assertTrue(waitFor(() -> names(cloud).size() == 2));
		filter(cloudPage, R.id.typeFilterType3Layout, 2, -1); // 审定通过
		assertTrue(waitFor(() -> names(cloud).equals(java.util.Arrays.asList(ming))));
		filter(cloudPage, R.id.typeFilterType3Layout, 0, -1); // 全部
		assertTrue(waitFor(() -> names(cloud).size() == 2));
		filter(cloudPage, R.id.typeFilterType4Layout, 4, -1); // 更久: before the last half year
		assertTrue(waitFor(() -> names(cloud).equals(java.util.Arrays.asList(old))));
		filter(cloudPage, R.id.typeFilterType4Layout, 0, -1);
		assertTrue(waitFor(() -> names(cloud).size() == 2));
		filter(cloudPage, R.id.typeFilterType1Layout, 2, 1); // 名木 / 纪念树
		assertTrue(waitFor(() -> names(cloud).equals(java.util.Arrays.asList(ming))));
	}

	@Test
	public void localSearchMatchesNameOrSurveyNumberWithinTheChosenTypeAndGrade() throws Exception {
		String user = "b8find" + System.nanoTime() % 100000;
		login(user);
		// The quote inside the first name is there for the quoted search at the end.
		String old = "古'" + user, ming = "名" + user;
		for (Tree t : new Tree[] { localTree(old, 1, 2, 0, "440106001001"), localTree(ming, 2, 0, 1, "440106002001") }) {
			t.setSurveyNumber(t.getChineseName()); // the survey number holds the keyword too
			OldTreeController.getInstance().getDaoManager().getTreeDao().insertTreeToLocal(t);
		}
		MyTreeFragmentActivity my = Robolectric.buildActivity(MyTreeFragmentActivity.class).setup().get();
		ListView local = list(my, 0);
		View localPage = my.getSupportFragmentManager().getFragments().get(0).getView();
		// Searching by the user suffix matches both trees.
		search(my, user);
		assertTrue(waitFor(() -> names(local).size() == 2));
		filter(localPage, R.id.typeFilterType1Layout, 1, 2); // 古树 / 二级
		assertTrue(waitFor(() -> names(local).equals(java.util.Arrays.asList(old))));
		filter(localPage, R.id.typeFilterType1Layout, 0, -1); // 全部
		assertTrue(waitFor(() -> names(local).size() == 2));
		// The tree type with the all-grades row still keeps only the type-1 tree.
		filter(localPage, R.id.typeFilterType1Layout, 1, 0); // 古树 / 全部
		assertTrue(waitFor(() -> names(local).equals(java.util.Arrays.asList(old))));
		filter(localPage, R.id.typeFilterType1Layout, 0, -1);
		assertTrue(waitFor(() -> names(local).size() == 2));
		// a quote is a character like any other
		search(my, "'" + user);
		assertTrue(waitFor(() -> names(local).equals(java.util.Arrays.asList(old))));
	}

	@Test
	public void videoRecorderOpensTheCameraAndRecordsWhileHeld() throws Exception {
		login("b8video" + System.nanoTime() % 100000);
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		// Registers a back-facing camera under id 0 with ShadowCamera so the recorder has a camera
		// to open.
		ShadowCamera.addCameraInfo(0, back);
		AddTreeActivity add = Robolectric.buildActivity(AddTreeActivity.class).setup().get();
		click(add.findViewById(R.id.btn_media));
		dialogButton(R.id.btn_cameraShooting);
		VideoRecorderActivity rec = next(add, VideoRecorderActivity.class);
		// The preview's first child is its SurfaceView; its surface-created callback is fired by
		// hand, after which the preview must be running.
		surfaceCreated((SurfaceView) ((FrameLayout) rec.findViewById(R.id.camera_preview)).getChildAt(0));
		// Both managers are private fields of BaseVideoRecorderActivity, so they are read by
		// reflection.
		CameraManager camera = (CameraManager) field(rec, "mCameraManager");
		RecorderManager recorder = (RecorderManager) field(rec, "mRecorderManager");
		assertTrue(shadowOf(camera.getCamera()).isPreviewing());

		View touch = rec.findViewById(R.id.recorder_touch);
		long t = SystemClock.uptimeMillis();
		// Recording must run from ACTION_DOWN to ACTION_UP on the touch view, with the title
		// button disabled meanwhile; the up event comes 1500 ms after the down.
		touch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(recorder.isRecording());
		assertFalse(rec.findViewById(R.id.right_btn).isEnabled());
		touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 10, 10, 0));
		assertFalse(recorder.isRecording());
		assertTrue(rec.findViewById(R.id.right_btn).isEnabled());
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only in BaseVideoRecorderActivity itself, where both fields are
		// declared; setAccessible lets the private fields be read.
		java.lang.reflect.Field f = BaseVideoRecorderActivity.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
