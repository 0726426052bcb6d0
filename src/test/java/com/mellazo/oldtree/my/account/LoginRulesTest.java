/*
 * Drives the login service directly, without any screen, and checks what it reports back and what
 * the login-user table holds. The login helper captures the single callback into an array and
 * waits for it. Each call therefore returns either success with the action type and the user, or
 * failure with the action type and the error code. The second test writes LoginUser rows through
 * the DAO and reads them back with queryLoginUser. It checks that only the latest logged-in row is
 * returned and that an update changes only the column it names.
 */
package com.mellazo.oldtree.my.account;

import static com.mellazo.oldtree.my.account.AccountScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.framework.common.utils.IMD5Util;
import com.framework.http.HttpErrorCode;
import com.mellazo.oldtree.OldTreeTestRunner;
import com.mellazo.oldtree.common.bean.LoginUser;
import com.mellazo.oldtree.common.listener.ServiceListener;
import com.mellazo.oldtree.common.utils.MapBuilder;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.logic.dao.LoginUserDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The rules login rests on: the answer's status, and the login user's row in the app database. */
@RunWith(OldTreeTestRunner.class)
public class LoginRulesTest {

	@Before
	public void setUp() {
		freshStart();
	}

	/** Logs in through the service; what the screen is told: success/failure, action, result or code. */
	private static Object[] login(String name, String password) {
		// A one-slot array, because the anonymous listener can only write through an effectively
		// final reference; null means no answer has arrived yet.
		Object[][] told = new Object[1][];
		// The password is sent MD5-encoded through IMD5Util, the same form the stored user's
		// password is compared against further down.
		OldTreeController.getInstance().getServiceManager().getMyService().login(name, IMD5Util.encode(password),
				new ServiceListener() {
					// Ignored: only the final success or failure is recorded.
					public void serviceBefore(boolean isClear, int actionType, Object obj) {
					}

					public void serviceSuccess(int actionType, Object data, Object obj) {
						told[0] = new Object[] { "success", actionType, obj };
					}

					public void serviceFailure(int actionType, int errorCode, Object errorMsg) {
						told[0] = new Object[] { "failure", actionType, errorCode };
					}
				});
		// The answer arrives asynchronously, so this blocks until either callback has filled the
		// slot.
		await("answer for " + name, () -> told[0] != null);
		return told[0];
	}

	private static LoginUserDao dao() {
		return OldTreeController.getInstance().getDaoManager().getLoginUserDao();
	}

	@Test
	public void onlyStatusOneLogsInAndAFailedLoginKeepsTheCurrentUser() {
		String a = uniqueName("rulea"), b = uniqueName("ruleb");
		int idA = addUser(a, "pa", "甲");
		addUser(b, "pb", "乙");
		Object[] ok = login(a, "pa");
		// A successful login reports action type 3000, and its third element is the LoginUser that
		// the controller now holds as the same object.
		assertEquals("success|3000", ok[0] + "|" + ok[1]);
		LoginUser user = (LoginUser) ok[2];
		assertSame(user, OldTreeController.getInstance().getLoginUser());
		assertEquals(idA + "|甲|440106|true|" + IMD5Util.encode("pa"), user.getUserId() + "|" + user.getRealName() + "|"
				+ user.getAreaCode() + "|" + user.isLogin() + "|" + user.getPassword());
		// The session key must be non-empty and must match the one saved in the login-user row.
		assertFalse(user.getKey().isEmpty());
		assertEquals(user.getKey(), dao().queryLoginUser().getKey());

		// any other status reports -1 and leaves the logged-in user in place
		assertEquals("[failure, 3000, -1]", Arrays.toString(login(b, "wrong")));
		assertSame(user, OldTreeController.getInstance().getLoginUser());
		// The refused login left the stored row alone: it still belongs to the first user.
		assertEquals(idA, dao().queryLoginUser().getUserId());

		// without a network nothing is sent and the failure says so
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		// With Robolectric's ConnectivityManager shadow reporting no active network, the failure
		// carries CODE_NO_NETWORK, and the stored user is still the first one.
		assertEquals("[failure, 3000, " + HttpErrorCode.CODE_NO_NETWORK + "]", Arrays.toString(login(b, "pb")));
		assertEquals(idA, dao().queryLoginUser().getUserId());
	}

	/**
	 * Joins every column the test sets, in a fixed order, so a single string comparison checks the
	 * whole row.
	 */
	private static String row(LoginUser u) {
		return u.getUserId() + "|" + u.getUserName() + "|" + u.getRealName() + "|" + u.getPhoto() + "|" + u.getAreaCode()
				+ "|" + u.getRoleType() + "|" + u.getKey() + "|" + u.getPassword() + "|" + u.isLogin() + "|"
				+ u.isNewMsgNotify() + "|" + u.isNotifySound();
	}

	@Test
	public void loginUserRowKeepsOneUserWithItsSessionAndFlags() {
		LoginUser a = new LoginUser(), b = new LoginUser();
		// The user id is varied per run from the clock.
		a.setUserId(900000 + (int) (System.nanoTime() % 90000));
		a.setUserName(uniqueName("daoa"));
		a.setRealName("甲");
		a.setPhoto("http://203.0.113.10:8070/upload/a.jpg");
		a.setAreaCode("440106");
		a.setRoleType(2);
		a.setKey("key-a");
		a.setPassword("pwd-a");
		a.setLogin(true);
		dao().insert(a);
		// The row read back must match every field that was set, including the session key,
		// password and login flag.
		assertEquals(row(a), row(dao().queryLoginUser()));

		// a settings switch changes only its own column
		dao().update(MapBuilder.build().put("is_new_msg_notify", false));
		// The expected object gets the same change so that row(a) still describes the stored row.
		a.setNewMsgNotify(false);
		assertEquals(row(a), row(dao().queryLoginUser()));

		// the next login replaces the row; logging out leaves no one logged in
		b.setUserId(a.getUserId() + 1);
		b.setUserName(uniqueName("daob"));
		b.setKey("key-b");
		b.setLogin(true);
		dao().insert(b);
		// After inserting the second user, queryLoginUser returns only that user's row.
		assertEquals(row(b), row(dao().queryLoginUser()));
		dao().update(MapBuilder.build().put("is_login", false));
		// Once is_login is cleared, no row counts as logged in, so the query returns null.
		assertNull(dao().queryLoginUser());
	}
}
