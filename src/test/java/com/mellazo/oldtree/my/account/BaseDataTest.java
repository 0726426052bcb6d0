/*
 * Checks that logging in downloads the base database of areas and tree species from the test
 * server into the app's database file. It also checks that the About screen shows the app version
 * and the stored base-data version, and fetches a newer database when asked. Before logging in,
 * the test deletes both database copies so the download is the only possible source. It then waits
 * on the version string kept in shared preferences rather than sleeping for a fixed time.
 */
package com.mellazo.oldtree.my.account;

import static com.mellazo.oldtree.my.account.AccountScreens.*;
import static org.junit.Assert.*;

import com.mellazo.oldtree.OldTreeTestRunner;
import com.mellazo.oldtree.TestServer;
import com.mellazo.oldtree.common.bean.Area;
import com.mellazo.oldtree.common.bean.TreeCode;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.logic.db.OldTreeDbHelper;
import com.mellazo.oldtree.logic.manager.CacheManager;
import com.mellazo.oldtree.module.ANewMain;
import com.mellazo.oldtree.module.my.activity.AboutActivity;
import com.mellazo.oldtree.module.my.activity.SettingActivity;
import com.mellazo.oldtree_gd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(OldTreeTestRunner.class)
public class BaseDataTest {

	@Before
	public void setUp() {
		freshStart();
	}

	/**
	 * Reads the base-data version saved under VersionCode, falling back to an empty string, so
	 * every wait on it fails until a download has stored a value.
	 */
	private static String storedVersion() {
		return OldTreeController.getInstance().getCacheManager().getSharedPre().read("VersionCode", "");
	}

	/**
	 * Flattens the areas into "code name|" pieces so a list can be checked with contains; an area
	 * with code 440100 named 广州市 becomes "440100 广州市|".
	 */
	private static String names(List<Area> areas) {
		return areas.stream().map(a -> a.getCode() + " " + a.getName() + "|").collect(Collectors.joining());
	}

	@Test
	public void loginFetchesBaseDataForAreasAndSpeciesAndAboutShowsVersions() {
		// Taking the clock modulo 100000 and adding 100 gives a version that changes from run to
		// run, so a value stored by an earlier run cannot satisfy the wait below.
		String version = String.valueOf(System.nanoTime() % 100000 + 100);
		TestServer.get().setBaseDbVersion(Integer.parseInt(version));
		File sdDb = new File(CacheManager.SD_DATABASE_DIR, OldTreeDbHelper.DB_NAME);
		// Both the SD-card copy and the app-private copy are removed; otherwise a file left by an
		// earlier test could pass the length check with no download at all.
		sdDb.delete();
		new File(OldTreeDbHelper.DB_PATH, OldTreeDbHelper.DB_NAME).delete();
		String name = uniqueName("base");
		addUser(name, "pw", "基础");
		ANewMain main = loggedIn(startOnMyTab(), name, "pw");
		// The download runs asynchronously after login, so the test polls until the stored version
		// equals the one the server was given.
		await("base data downloaded", () -> version.equals(storedVersion()));
		assertTrue(sdDb.length() > 0);

		OldTreeDbHelper db = new OldTreeDbHelper();
		assertEquals("天河区", db.queryAreaName("440106"));
		assertTrue(names(db.queryCityList("440106")).contains("440100 广州市|"));
		assertTrue(names(db.getCountyList("440100")).contains("440106 天河区|"));
		TreeCode camphor = null;
		for (TreeCode t : db.getTreeTypeList()) { // species only, no family or genus rows
			assertFalse(t.getCode(), t.getCode().endsWith("000"));
			// The loop checks every row and also keeps the row whose code is 002001001, which is
			// then checked for its Chinese and Latin names.
			camphor = "002001001".equals(t.getCode()) ? t : camphor;
		}
		assertEquals("樟|Cinnamomum camphora", camphor.getName() + "|" + camphor.getLatinName());

		// 设置 -> 关于: the app version and the stored base-data version
		click(root(main).findViewById(R.id.setting_layout));
		SettingActivity setting = next(main, SettingActivity.class);
		click(setting.findViewById(R.id.about_layout));
		AboutActivity about = next(setting, AboutActivity.class);
		// The app version is read from its own view; only the base-data version is polled, because
		// it is filled in after the screen opens.
		assertEquals("1.0", text(root(about), R.id.apk_version_txt));
		await("base-data version shown", () -> version.equals(text(root(about), R.id.db_version_txt)));
		click(about.findViewById(R.id.basic_version_layout));
		// With the server still on the same version, a tap reports that the base database is
		// already current and changes nothing.
		await("already latest", () -> "已是最新基础库".equals(toast()));

		// a newer base database on the server is fetched on request
		String newer = String.valueOf(Integer.parseInt(version) + 1);
		TestServer.get().setBaseDbVersion(Integer.parseInt(newer));
		click(about.findViewById(R.id.basic_version_layout));
		await("updated", () -> "已更新基础数据库".equals(toast()));
		await("new version stored", () -> newer.equals(storedVersion()));
		// Tapping again after the update and waiting on the shown text checks that the About
		// screen now reports the new version.
		click(about.findViewById(R.id.basic_version_layout));
		await("new version shown", () -> newer.equals(text(root(about), R.id.db_version_txt)));
	}
}
