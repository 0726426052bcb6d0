package com.mellazo.oldtree.common.bean;

/**
 * 当前登录用户：User plus the session. The user fields go to the "user" table, the rest to
 * "login_user" (TabLoginUser). A fresh instance is logged out, with both notifications on.
 */
public class LoginUser extends User {

	private static final long serialVersionUID = -3525117196330476416L;

	private String password;
	/** 登录后服务器返回的会话 key，后续接口都带上它 */
	private String key;
	private boolean isLogin;
	/** 新消息提醒 */
	private boolean isNewMsgNotify = true;
	/** 提醒声音 */
	private boolean isNotifySound = true;

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public boolean isNewMsgNotify() {
		return isNewMsgNotify;
	}

	public void setNewMsgNotify(boolean isNewMsgNotify) {
		this.isNewMsgNotify = isNewMsgNotify;
	}

	public boolean isNotifySound() {
		return isNotifySound;
	}

	public void setNotifySound(boolean isNotifySound) {
		this.isNotifySound = isNotifySound;
	}
}
