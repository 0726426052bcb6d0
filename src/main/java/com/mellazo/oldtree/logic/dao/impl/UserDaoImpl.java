/*
 * Stores users in an ORMLite table, using the user name for lookups. insertUser creates a row only
 * for a new user name; otherwise it copies the stored user id onto the passed object.
 * update(MapBuilder) applies column changes to the row picked by a user_id entry. Errors are
 * printed and swallowed.
 */
package com.mellazo.oldtree.logic.dao.impl;

import android.content.Context;

import com.j256.ormlite.stmt.UpdateBuilder;
import com.mellazo.oldtree.common.bean.User;
import com.mellazo.oldtree.common.utils.MapBuilder;
import com.mellazo.oldtree.logic.dao.BaseDao;
import com.mellazo.oldtree.logic.dao.DaoManager;
import com.mellazo.oldtree.logic.dao.UserDao;

import java.util.List;
import java.util.Map;

public class UserDaoImpl extends BaseDao<User, Long> implements UserDao {
	private DaoManager daoManager;

	public UserDaoImpl(Context context, DaoManager daoManager) {
		super(context);
		this.daoManager = daoManager;
	}

	@Override
	public void insertUserList(List<User> list) {
	}

	@Override
	public void insertUser(User user) {
		try {
			if (user != null) {
				// For an existing name the stored row is left unchanged, and the caller's object
				// receives the stored user id.
				User u = queryUserByUserName(user.getUserName());
				if (u != null) {
					user.setUserId(u.getUserId());
				} else {
					getDao().create(user);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public User queryUserByUserName(String userName) {
		try {
			// Returns the first row with this user_name, or null when none matches or the query
			// fails.
			return getDao().queryBuilder().where().eq("user_name", userName).queryForFirst();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void update(MapBuilder map) {
		if (map.isEmpty()) {
			return;
		}
		try {
			UpdateBuilder<User, Long> updateBuilder = getDao().updateBuilder();
			// The "user_id" entry selects the row; all other entries are column updates
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				if (entry.getKey().equals("user_id")) {
					updateBuilder.setWhere(updateBuilder.where().eq("user_id", entry.getValue()));
				} else {
					updateBuilder.updateColumnValue(entry.getKey(), entry.getValue());
				}
			}
			// If the map has no user_id entry, no where clause is set, so the update applies to
			// every row in the table.
			updateBuilder.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
