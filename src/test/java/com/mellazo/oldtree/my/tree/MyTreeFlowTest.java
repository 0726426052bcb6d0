package com.mellazo.oldtree.my.tree;

import static com.mellazo.oldtree.my.tree.TreeScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mellazo.oldtree.OldTreeTestRunner;
import com.mellazo.oldtree.TestServer;
import com.mellazo.oldtree.common.OldTreeApliction;
import com.mellazo.oldtree.common.bean.Tree;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.module.ANewMain;
import com.mellazo.oldtree.module.my.activity.AddTreeActivity;
import com.mellazo.oldtree.module.my.activity.MyTreeFragmentActivity;
import com.mellazo.oldtree_gd.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

/** A new user adds a tree with everything the form asks, keeps it as a draft, uploads it. */
@RunWith(OldTreeTestRunner.class)
public class MyTreeFlowTest {

	@Before
	public void setUp() {
		TestServer.get();
		OldTreeApliction.refresh = false;
	}

	@After
	public void tearDown() {
		OldTreeApliction.refresh = false;
	}

	/**
	 * Fills every required field of the add form the way a user does; the position comes from
	 * the GPS fix through AMap's location client, or is typed in.
	 */
	static void fillForm(AddTreeActivity a, String address, boolean gps) {
		if (gps) {
			assertTrue("position filled", gpsFixUntil(23.1558, 113.3427, 21.5, () -> !text(a, R.id.longitude_edit).isEmpty()));
		} else {
			setText(a, R.id.longitude_edit, "113.3427");
			setText(a, R.id.latitude_edit, "23.1558");
			setText(a, R.id.altitude_edit, "21.5");
		}
		click(a.findViewById(R.id.mKeShuZhongView_zhong).findViewById(R.id.selectView));
		pick("樟");
		choose(a, R.id.xiang_txt, "五山街道");
		choose(a, R.id.cun_txt, "华工社区");
		setText(a, R.id.address_edit, address);
		choose(a, R.id.changsuo_txt, "城区");
		choose(a, R.id.feature_txt, "散生");
		choose(a, R.id.tree_type_txt, "古树");
		setText(a, R.id.true_age_edit, "350");
		setText(a, R.id.height_edit, "18.5");
		setText(a, R.id.girth_edit, "3.2");
		setText(a, R.id.grown_dx_edit, "12");
		setText(a, R.id.grown_nb_edit, "10");
		choose(a, R.id.grow_state_txt, "正常株");
		choose(a, R.id.grow_env_txt, "好");
		choose(a, R.id.now_state_txt, "遗漏树木");
		setText(a, R.id.survey_number_edit, "00017");
		setText(a, R.id.manage_company_edit, "五山街道办");
		setText(a, R.id.manager_edit, "李四");
		setText(a, R.id.depict_edit, "校园老樟");
	}

	/** The local draft with this address, as the database gives it back. */
	static Tree draft(String address) {
		for (Tree t : OldTreeController.getInstance().getDaoManager().getTreeDao().queryLocalTreeList(null, 0, 0, 0, null)) {
			if (address.equals(t.getAddress())) {
				return t;
			}
		}
		return null;
	}

	@Test
	public void addTreeSaveDraftFindItUploadItSeeItInTheCloudList() throws Exception {
		String user = "b8flow" + System.nanoTime() % 100000;
		ANewMain main = login(user);
		click(main.findViewById(R.id.my_tree_layout));
		MyTreeFragmentActivity my = next(main, MyTreeFragmentActivity.class);
		click(my.findViewById(R.id.add_tree_layout));
		AddTreeActivity add = next(my, AddTreeActivity.class);

		String address = "华工北门" + user;
		fillForm(add, address, true);
		// AMap gives the GPS fix in its own (GCJ-02) coordinates: a few hundred metres off
		assertEquals(23.1558, Double.parseDouble(text(add, R.id.latitude_edit)), 0.01);
		assertEquals(113.3427, Double.parseDouble(text(add, R.id.longitude_edit)), 0.01);
		assertEquals("樟科", ((com.mellazo.oldtree.common.view.KeShuZhongView) add.findViewById(R.id.mKeShuZhongView_ke)).getContent());
		assertEquals("Cinnamomum camphora", text(add, R.id.latin_name_edit));
		assertEquals("二级", text(add, R.id.grade_txt));
		assertEquals("11.0", text(add, R.id.grown_pj_edit));
		addAlbumPhoto(add, albumPicture(user + "a", 0xff336633));
		addAlbumPhoto(add, albumPicture(user + "b", 0xff663333));
		assertEquals(2, ((LinearLayout) add.findViewById(R.id.media_layout)).getChildCount());

		click(add.findViewById(R.id.right_btn));
		dialogButton(R.id.confim_button); // 古树鉴定
		dialogButton(R.id.btn_cancel); // 保存本地
		assertEquals("保存本地成功！", toast());
		assertTrue(add.isFinishing());

		// the draft, back from the database, in the local list
		my = org.robolectric.Robolectric.buildActivity(MyTreeFragmentActivity.class).setup().get();
		ListView local = list(my, 0);
		assertTrue(waitFor(() -> names(local).contains("樟")));
		Tree draft = draft(address);
		assertEquals("440106001001", draft.getCun());
		assertEquals("002001001", draft.getTreeCode());
		assertEquals(2, draft.getLocalMediaPath().split(";").length);

		// upload it: two UploadImage, then AddTree; the draft leaves the local list
		View row = row(local, "樟");
		click(row.findViewById(R.id.upload_cloud_img));
		dialogButton(R.id.btn_confirm);
		assertTrue(waitFor(() -> "添加古树成功！".equals(toast())));
		assertEquals(null, draft(address));

		// the cloud list (GetListTree with the user's key) shows it with its pictures
		my = org.robolectric.Robolectric.buildActivity(MyTreeFragmentActivity.class).setup().get();
		click(my.findViewById(R.id.cloud_data_layout));
		ListView cloud = list(my, 1);
		assertTrue(waitFor(() -> names(cloud).contains("樟")));
		List<String> cloudNames = names(cloud);
		assertEquals(cloudNames.toString(), 1, cloudNames.size());
		Tree uploaded = (Tree) cloud.getAdapter().getItem(cloud.getAdapter().getCount() - 1);
		assertEquals(address, uploaded.getAddress());
		assertEquals(0, uploaded.getStatus()); // waits for review
		assertEquals(2, uploaded.getMediaList().size());
		for (com.mellazo.oldtree.common.bean.TreeMedia m : uploaded.getMediaList()) {
			assertEquals(1, m.getType());
			assertTrue(m.getOriginalPath(), m.getOriginalPath().matches("http://203\\.0\\.113\\.10:8070/upload/.+\\.jpg"));
		}
	}
}
