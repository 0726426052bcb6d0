/*
 * Keeps one logged-in user record in a local ORMLite table and maps it back to a LoginUser. insert
 * empties the table before writing the new row, then passes the same user to the user DAO from the
 * DaoManager, so the account lands in both tables. queryLoginUser and update(MapBuilder) both work
 * on the row whose is_login column is true. Failures are printed and swallowed, which leaves null
 * or no change.
 */
package com.mellazo.oldtree.logic.dao.impl;

import android.content.Context;

import com.j256.ormlite.stmt.UpdateBuilder;
import com.mellazo.oldtree.common.bean.LoginUser;
import com.mellazo.oldtree.common.utils.MapBuilder;
import com.mellazo.oldtree.logic.dao.BaseDao;
import com.mellazo.oldtree.logic.dao.DaoManager;
import com.mellazo.oldtree.logic.dao.LoginUserDao;
import com.mellazo.oldtree.logic.dao.table.TabLoginUser;

import java.util.Map;

public class LoginUserDaoImpl extends BaseDao<TabLoginUser, Long> implements
		LoginUserDao {
	private DaoManager daoManager;

	public LoginUserDaoImpl(Context context, DaoManager daoManager) {
		super(context);
		this.daoManager = daoManager;
	}

	@Override
	public void insert(LoginUser loginUser) {
		try {
			// Every row is deleted first, so after this call the table holds only the new login
			// row for the is_login lookup to find.
			getDao().deleteBuilder().delete();
			getDao().createOrUpdate(TabLoginUser.getTabLoginUser(loginUser));
			// Runs only after the login row is written; if either step above throws, the user
			// table is not touched.
			daoManager.getUserDao().insertUser(loginUser);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void deleteAll() {
	}

	@Override
	public void update(LoginUser loginUser) {
	}

	@Override
	public LoginUser queryLoginUser() {
		try {
			TabLoginUser tabLoginUser = getDao().queryBuilder().where()
					.eq("is_login", true).queryForFirst();
			if (tabLoginUser != null) {
				// The row's nested user is parsed back into a LoginUser, and the login-only fields
				// are then copied from the row's own columns; a null parse result is returned as
				// null.
				LoginUser user = tabLoginUser.user.parseLoginUser();
				if (user != null) {
					user.setLogin(tabLoginUser.isLogin);
					user.setPassword(tabLoginUser.password);
					user.setKey(tabLoginUser.key);
					user.setNewMsgNotify(tabLoginUser.isNewMsgNotify);
					user.setNotifySound(tabLoginUser.isNotifySound);
				}
				return user;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void update(MapBuilder map) {
		// With nothing to set it returns before building any query.
		if (map.isEmpty()) {
			return;
		}
		try {
			UpdateBuilder<TabLoginUser, Long> updateBuilder = getDao()
					.updateBuilder();
			// Each map key is used as a column name and its value as the new value, applied to the
			// row marked as logged in.
			updateBuilder.setWhere(updateBuilder.where().eq("is_login", true));
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				updateBuilder.updateColumnValue(entry.getKey(), entry.getValue());
			}
			updateBuilder.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
