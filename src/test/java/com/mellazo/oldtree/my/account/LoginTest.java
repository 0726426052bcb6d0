/*
 * Exercises login through the screens: the form on the 我的 tab of the main activity, and the
 * separate login screen that the discover button opens when no one is logged in. Each test checks
 * the prompt for an empty field, a refused wrong password, and a successful login. On success the
 * form is hidden, or the login screen finishes, and the user is recorded. The first test also
 * restarts the process to check that the login survives it.
 */
package com.mellazo.oldtree.my.account;

import static com.mellazo.oldtree.my.account.AccountScreens.*;
import static org.junit.Assert.*;

import android.view.View;

import com.mellazo.oldtree.OldTreeTestRunner;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.module.ANewMain;
import com.mellazo.oldtree.module.aas.activity.LoginActivity;
import com.mellazo.oldtree.module.aas.activity.RegisterActivity;
import com.mellazo.oldtree_gd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

@RunWith(OldTreeTestRunner.class)
public class LoginTest {

	/**
	 * The toast expected whenever the server refuses a name and password.
	 */
	private static final String REFUSED = "登录失败，请检查用户名和密码是否正确！";

	@Before
	public void setUp() {
		freshStart();
	}

	@Test
	public void myTabLoginShowsTheUserAndStaysLoggedInOnNextStart() {
		String name = uniqueName("login");
		int id = addUser(name, "secret1", "张三");
		View root = root(openMyTab());
		assertEquals(View.VISIBLE, root.findViewById(R.id.login_layout).getVisibility());
		// An empty user name is refused on the screen before any request, so the toast can be read
		// at once without await.
		login(root, "", "secret1");
		assertEquals("请输入用户名和密码!", toast());
		login(root, name, "wrong");
		await("wrong password refused", () -> REFUSED.equals(toast()));
		// A refused login leaves the login form showing.
		assertEquals(View.VISIBLE, root.findViewById(R.id.login_layout).getVisibility());

		login(root, name, "secret1");
		await("logged in", () -> "登录成功！".equals(toast()));
		assertEquals(View.GONE, root.findViewById(R.id.login_layout).getVisibility());
		assertEquals(View.VISIBLE, root.findViewById(R.id.my_layout).getVisibility());
		assertEquals("张三", text(root, R.id.name_txt));
		// The latest dialog must no longer be showing once login has completed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The stored login row must belong to the user created above.
		assertEquals(id, OldTreeController.getInstance().getDaoManager().getLoginUserDao().queryLoginUser().getUserId());

		// After the restart, the tab has only the stored login row to rebuild its logged-in view
		// from.
		restartProcess();
		View again = root(openMyTab());
		assertEquals(View.VISIBLE, again.findViewById(R.id.my_layout).getVisibility());
		assertEquals("张三", text(again, R.id.name_txt));
	}

	@Test
	public void loginScreenOpenedFromDiscoverLogsInAndCloses() {
		String name = uniqueName("loginact");
		int id = addUser(name, "secret2", "李四");
		ANewMain main = Robolectric.buildActivity(ANewMain.class).setup().get();
		// Switches to the discover tab by finding it from its label text.
		click(byText(root(main), "发现"));
		click(root(main).findViewById(R.id.new_discover_btn));
		// With no one logged in, the discover button shows a log-in-first toast and opens
		// LoginActivity instead.
		assertEquals("请先登录！", toast());
		LoginActivity screen = next(main, LoginActivity.class);
		login(root(screen), name, "");
		assertEquals("请输入用户名和密码!", toast());
		login(root(screen), name, "secret");
		await("wrong password refused", () -> REFUSED.equals(toast()));
		assertFalse(screen.isFinishing());
		// A refused login keeps the screen open and leaves the controller's user not logged in.
		assertFalse(OldTreeController.getInstance().getLoginUser().isLogin());

		login(root(screen), name, "secret2");
		await("logged in", () -> "登录成功！".equals(toast()));
		assertTrue(screen.isFinishing());
		assertEquals(id, OldTreeController.getInstance().getLoginUser().getUserId());
		// The register link is tapped on the finishing screen and must still start
		// RegisterActivity.
		click(screen.findViewById(R.id.register_txt));
		next(screen, RegisterActivity.class);
	}
}
