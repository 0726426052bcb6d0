package com.mellazo.oldtree.logic.dao.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.mellazo.oldtree.common.bean.LoginUser;
import com.mellazo.oldtree.common.bean.User;

/**
 * Row for the login_user table; fields are read and written directly rather than through getters
 * and setters.
 */
@DatabaseTable(tableName = "login_user")
public class TabLoginUser {
	@DatabaseField(columnName = "_id", generatedId = true, useGetSet = false)
	public long id;
	/**
	 * Unique, so at most one login row per user. foreignAutoCreate makes the ORM insert the User
	 * row if it does not exist yet; foreignAutoRefresh loads the whole User row on query, so that
	 * queryLoginUser sees its name, photo and area.
	 */
	@DatabaseField(columnName = "user_id", foreign = true, foreignColumnName = "user_id", foreignAutoCreate = true, foreignAutoRefresh = true, unique = true, useGetSet = false)
	public User user;
	@DatabaseField(columnName = "password", useGetSet = false)
	public String password;
	@DatabaseField(columnName = "is_login", useGetSet = false)
	public boolean isLogin;
	@DatabaseField(columnName = "key", useGetSet = false)
	public String key;
	@DatabaseField(columnName = "is_new_msg_notify", useGetSet = false)
	public boolean isNewMsgNotify;
	@DatabaseField(columnName = "is_notify_sound", useGetSet = false)
	public boolean isNotifySound;

	/**
	 * Always marks the row as logged in. The LoginUser itself is stored as the foreign user.
	 */
	public static TabLoginUser getTabLoginUser(LoginUser user) {
		TabLoginUser tabLoginUser = new TabLoginUser();
		tabLoginUser.isLogin = true;
		tabLoginUser.password = user.getPassword();
		tabLoginUser.key = user.getKey();
		tabLoginUser.isNewMsgNotify = user.isNewMsgNotify();
		tabLoginUser.isNotifySound = user.isNotifySound();
		tabLoginUser.user = user;
		return tabLoginUser;
	}
}
