package com.mellazo.oldtree.common.bean;

import com.framework.common.utils.IJsonUtil;
import com.framework.common.utils.IStringUtil;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONObject;

/**
 * 用户。Stored by ORMLite in "user", keyed by the server's user id ("user_id", which TabLoginUser
 * refers to); the server sends it as "id". Comments and articles fill only name and photo.
 */
@DatabaseTable(tableName = "user")
public class User extends BaseParseBean {

	private static final long serialVersionUID = 4271390021953180617L;

	/**
	 * The server's id. generatedId with allowGeneratedIdInsert keeps a given id on insert (and lets
	 * TabLoginUser's foreignAutoCreate work); only a user without an id gets a local one.
	 */
	@DatabaseField(columnName = "user_id", generatedId = true, allowGeneratedIdInsert = true, useGetSet = false)
	private int userId;

	@DatabaseField(columnName = "user_name", useGetSet = false)
	private String userName;

	@DatabaseField(columnName = "real_name", useGetSet = false)
	private String realName;

	@DatabaseField(columnName = "photo", useGetSet = false)
	private String photo;

	/** 行政区域代码，如 440000（省）、440100（市） */
	@DatabaseField(columnName = "area_code", useGetSet = false)
	private String areaCode;

	/** 角色类型 */
	@DatabaseField(columnName = "role_type", useGetSet = false)
	private int roleType;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	/**
	 * Same value as getUserId(): the server's user id.
	 */
	public int getId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public int getRoleType() {
		return roleType;
	}

	public void setRoleType(int roleType) {
		this.roleType = roleType;
	}

	@Override
	public void parse(JSONObject json) {
		if (json != null) {
			userId = IJsonUtil.getInt("id", json);
			userName = IJsonUtil.getString("user_name", json);
			realName = IJsonUtil.getString("real_name", json);
			areaCode = IJsonUtil.getString("area_code", json);
			roleType = IJsonUtil.getInt("role_type", json);
			// 相对路径补全服务器地址；"null" 文本视为没有头像
			String url = IJsonUtil.getString("photo", json);
			if (!IStringUtil.isNullOrEmpty(url) && !"null".equals(url)) {
				if (!url.startsWith("http")) {
					url = "http://203.0.113.10:8070/" + url;
				}
				photo = url;
			} else {
				photo = null;
			}
		}
	}

	/**
	 * A new LoginUser carrying this user's stored fields; the login state, password, key and
	 * notification flags are left for the caller (they live in the login_user table).
	 */
	public LoginUser parseLoginUser() {
		LoginUser loginUser = new LoginUser();
		loginUser.setUserId(userId);
		loginUser.setUserName(userName);
		loginUser.setRealName(realName);
		loginUser.setPhoto(photo);
		loginUser.setAreaCode(areaCode);
		loginUser.setRoleType(roleType);
		return loginUser;
	}
}
