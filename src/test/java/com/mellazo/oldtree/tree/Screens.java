package com.mellazo.oldtree.tree;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mellazo.oldtree.TestServer;
import com.mellazo.oldtree.common.bean.Tree;
import com.mellazo.oldtree.common.bean.TreeGroup;
import com.mellazo.oldtree.common.listener.ServiceListener;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.logic.manager.ServiceManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import oldtree.server.StubServer;

/** Shared steps of the Handpick and tree-screen tests: unique data, login, service results, waits. */
public final class Screens {

	private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis());

	private Screens() {
	}

	public static String unique(String prefix) {
		return prefix + SEQ.incrementAndGet();
	}

	/** A recommendation time above every real one; later calls come first in "tj_time desc". */
	public static String topTjTime() {
		return "9999-" + SEQ.incrementAndGet();
	}

	/** TestServer.waitFor moving the main looper's clock 100 ms a round (results come 500 ms late). */
	public static boolean waitFor(java.util.function.BooleanSupplier condition, long millis) {
		return TestServer.waitFor(() -> {
			org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			return condition.getAsBoolean();
		}, millis);
	}

	public static ServiceManager services() {
		return OldTreeController.getInstance().getServiceManager();
	}

	/** Records what the app's services hand to their listener. */
	public static final class Calls implements ServiceListener {
		final Map<Integer, Object> ok = new ConcurrentHashMap<>();
		final Map<Integer, Integer> failed = new ConcurrentHashMap<>();

		@Override
		public void serviceBefore(boolean isClear, int actionType, Object obj) {
		}

		@Override
		public void serviceSuccess(int actionType, Object data, Object obj) {
			ok.put(actionType, obj == null ? Boolean.TRUE : obj);
		}

		@Override
		public void serviceFailure(int actionType, int errorCode, Object errorMsg) {
			failed.put(actionType, errorCode);
		}

		/** Waits for the result of actionType and forgets it; null when it failed. */
		public Object await(int actionType) {
			assertTrue("result " + actionType,
					waitFor(() -> ok.containsKey(actionType) || failed.containsKey(actionType), 10000));
			failed.remove(actionType);
			return ok.remove(actionType);
		}
	}

	/** Adds a user and logs the app in as that user through the app's own login call. */
	public static void login(StubServer server, String userName) {
		server.addUser(userName, "pw", userName, "440103", 1);
		Calls calls = new Calls();
		services().getMyService().login(userName, "pw", calls);
		assertTrue("login", calls.await(3000) != null);
	}

	public static Tree fetchTree(int id) {
		Calls calls = new Calls();
		services().getTreeService().getTreeModel(id, calls);
		return (Tree) calls.await(4000);
	}

	public static TreeGroup fetchGroup(int id) {
		Calls calls = new Calls();
		services().getTreeService().getTreeGroupModel(id, calls);
		return (TreeGroup) calls.await(4001);
	}

	public static <T extends Activity> T start(Class<T> type, String extra, java.io.Serializable value) {
		Intent intent = new Intent().putExtra(extra, value).setClassName("com.mellazo.oldtree_gd", type.getName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	public static boolean hasText(Activity a, int id, String expected) {
		return expected.equals(text(a, id));
	}

	/** Clicks the view after forgetting earlier toasts. */
	public static void click(Activity a, int id) {
		ShadowToast.reset();
		a.findViewById(id).performClick();
	}

	public static void awaitToast(String text) {
		assertTrue("toast " + text + ", last: " + ShadowToast.getTextOfLatestToast(),
				waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000));
	}
}
