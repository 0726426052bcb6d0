/*
 * Callback interface through which an implementer receives an updated LoginUser object.
 */
package com.mellazo.oldtree.common.listener;

import com.mellazo.oldtree.common.bean.LoginUser;

public interface LoginUserListener {

	public void updateLoginUser(LoginUser loginUser);

}
