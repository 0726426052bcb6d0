package com.mellazo.oldtree.logic.manager;

import com.framework.manager.ICacheManager;
import com.mellazo.oldtree.common.bean.Lbs;
import com.mellazo.oldtree.common.bean.LoginUser;
import com.mellazo.oldtree.common.bean.TreeCode;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.logic.db.OldTreeDbHelper;

import java.util.List;

/**
 * Holds per-process state: tree types, the login user, the last location and one preferences
 * wrapper.
 */
public class CacheManager extends ICacheManager{
	private List<TreeCode> treeTypeList;
	private LoginUser loginUser;
	private Lbs myLbs = new Lbs();
	private SharedPreferencesManager sharedPre = new SharedPreferencesManager();
	
	public CacheManager(){
		
		super();
		// Starts a background load; getTreeTypeList loads on the caller's thread if the list is
		// still null or empty.
		loadTreeTypeList();
	}
	
	private void loadTreeTypeList(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				OldTreeDbHelper dbHelper = new OldTreeDbHelper();
				treeTypeList = dbHelper.getTreeTypeList();
			}
		}).start();
	}
	
	public LoginUser getLoginUser(){
		if (loginUser == null){
			loginUser = OldTreeController.getInstance().getDaoManager().getLoginUserDao().queryLoginUser();
		}
		// Never returns null: with no stored user, an empty LoginUser is cached and returned.
		if(loginUser == null){
			loginUser = new LoginUser();
		}
		return loginUser;
	}
	
	public void setLoginUser(LoginUser loginUser){
		this.loginUser = loginUser;
	}

	public Lbs getMyLbs() {
		return myLbs;
	}

	public void setMyLbs(Lbs myLbs) {
		this.myLbs = myLbs;
	}
	
	public void clear(){
		setLoginUser(null);
	}
	
	public SharedPreferencesManager getSharedPre() {
		return sharedPre;
	}

	public List<TreeCode> getTreeTypeList(){
		// A list loaded before the base data was downloaded (first login) is empty: load it again.
		if (treeTypeList == null || treeTypeList.isEmpty()) {
			OldTreeDbHelper dbHelper = new OldTreeDbHelper();
			treeTypeList = dbHelper.getTreeTypeList();
		}
		return treeTypeList;
	}
	
}
