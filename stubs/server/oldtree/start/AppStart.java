/*
 * The app's host here: starts the stand-in web service on 127.0.0.1 (unless -Doldtree.server
 * already names one), then starts the app's LaunchActivity under Robolectric twice (a first
 * start and the next one), follows each into the screen it reaches and prints that screen's
 * activity and texts. Run it with the command in README.md; it is no test of the app.
 */
package oldtree.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellazo.oldtree.OldTreeTestRunner;
import com.mellazo.oldtree.module.LaunchActivity;

import java.util.concurrent.TimeUnit;

import oldtree.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

@RunWith(OldTreeTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		if (System.getProperty("oldtree.server") == null) {
			StubServer server = new StubServer(Integer.getInteger("oldtree.port", 0)).start();
			System.setProperty("oldtree.server", server.getBaseUrl());
		}
		new java.io.File("/data/data/com.mellazo.oldtree_gd/databases").mkdirs();
		System.out.println("server: " + System.getProperty("oldtree.server"));
		for (String start : new String[] {"first start", "next start"}) {
			Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
			print(start + ", launch screen", launch);
			ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
			Intent next = shadowOf(launch).getNextStartedActivity();
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			Activity screen = Robolectric.buildActivity(type, next).setup().get();
			// Lets the screen's first requests to the server come back.
			for (int i = 0; i < 40; i++) {
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				Thread.sleep(50);
			}
			print(start + ", reached", screen);
		}
	}

	private static void print(String title, Activity activity) {
		StringBuilder texts = new StringBuilder();
		collect(activity.getWindow().getDecorView(), texts);
		System.out.println("== " + title + ": " + activity.getClass().getName());
		System.out.println("   texts: " + texts);
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append('[').append(((TextView) view).getText()).append("] ");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
