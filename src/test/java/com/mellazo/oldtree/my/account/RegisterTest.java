/*
 * Registers a new account from the 我的 tab, checking the prompt for empty fields and that a second
 * registration with the same name is refused. It then logs in with the new account and expects its
 * name on the tab.
 */
package com.mellazo.oldtree.my.account;

import static com.mellazo.oldtree.my.account.AccountScreens.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.mellazo.oldtree.OldTreeTestRunner;
import com.mellazo.oldtree.module.ANewMain;
import com.mellazo.oldtree.module.aas.activity.RegisterActivity;
import com.mellazo.oldtree_gd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(OldTreeTestRunner.class)
public class RegisterTest {

	@Before
	public void setUp() {
		freshStart();
	}

	/**
	 * Fills both fields and taps register; empty strings are passed through to the screen's own
	 * check.
	 */
	private static void register(RegisterActivity screen, String name, String password) {
		((TextView) screen.findViewById(R.id.account_edit)).setText(name);
		((TextView) screen.findViewById(R.id.password_edit)).setText(password);
		click(screen.findViewById(R.id.register_btn));
	}

	@Test
	public void registerFromMyTabThenLogInWithTheNewAccount() {
		ANewMain main = openMyTab();
		click(root(main).findViewById(R.id.register_txt));
		RegisterActivity screen = next(main, RegisterActivity.class);
		register(screen, "", "");
		// Empty fields are rejected on the screen, so the toast can be read at once.
		assertEquals("请输入用户名和密码!", toast());
		String name = uniqueName("reg");
		register(screen, name, "newpass");
		await("registered", () -> "注册成功！".equals(toast()));
		// A successful registration closes the register screen.
		assertTrue(screen.isFinishing());

		// A new RegisterActivity is opened because the first one finished after success.
		click(root(main).findViewById(R.id.register_txt));
		register(next(main, RegisterActivity.class), name, "other");
		await("a taken name is refused", () -> "注册失败！".equals(toast()));

		login(root(main), name, "newpass");
		await("logged in with the new account", () -> "登录成功！".equals(toast()));
		assertEquals(View.VISIBLE, root(main).findViewById(R.id.my_layout).getVisibility());
		assertEquals(name, text(root(main), R.id.name_txt)); // the server names a new user after the account
	}
}
