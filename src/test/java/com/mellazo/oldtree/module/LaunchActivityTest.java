/*
 * Starts LaunchActivity twice in one test. The first start must open the guide and the second the
 * main screen. The main screen built from the second intent is then searched for its four tab
 * labels.
 */
package com.mellazo.oldtree.module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.mellazo.oldtree.OldTreeTestRunner;
import com.mellazo.oldtree.TestServer;
import com.mellazo.oldtree.module.aas.activity.GuidePageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(OldTreeTestRunner.class)
public class LaunchActivityTest {

	@Before
	public void setUp() {
		TestServer.get();
	}

	private Intent launchAndWait() {
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		// Three seconds of looper time let the work LaunchActivity posts run before the started
		// intent is read.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		return shadowOf(launch).getNextStartedActivity();
	}

	@Test
	public void firstStartOpensGuideThenNextStartOpensMainWithFourTabs() {
		assertEquals(GuidePageActivity.class.getName(), launchAndWait().getComponent().getClassName());

		// The second launch runs in the same test, after the first, and must now pick the main
		// screen.
		Intent next = launchAndWait();
		assertEquals(ANewMain.class.getName(), next.getComponent().getClassName());
		ANewMain main = Robolectric.buildActivity(ANewMain.class, next).setup().get();
		ShadowLooper.idleMainLooper();
		StringBuilder texts = new StringBuilder();
		collect(main.getWindow().getDecorView(), texts);
		for (String tab : new String[] {"精选", "附近", "发现", "我的"}) {
			org.junit.Assert.assertTrue(tab + " in " + texts, texts.indexOf(tab) >= 0);
		}
	}

	/**
	 * Walks the view tree depth-first and appends the text of every TextView, Buttons included,
	 * separated by '|'.
	 */
	private static void collect(android.view.View v, StringBuilder out) {
		if (v instanceof TextView) {
			out.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}
}
