package com.mellazo.oldtree.common.listener;

import com.mellazo.oldtree.common.bean.User;

/**
 * <p>Title: UserInfoListener.java</>
 * 
 * <p>Description: 用户信息监听</p>
 * 
 */
public interface UserInfoListener {
	
	/**
	 * 更新用户信息
	 * @param userInfo
	 */
	public void updateUserInfo(User userInfo);

}
