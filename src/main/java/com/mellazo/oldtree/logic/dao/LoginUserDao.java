/*
 * CRUD contract for the stored login user, with updates given either as an object or as a
 * MapBuilder field map.
 */
package com.mellazo.oldtree.logic.dao;

import com.mellazo.oldtree.common.bean.LoginUser;
import com.mellazo.oldtree.common.utils.MapBuilder;

/**
 * 登录用户的CRUD接口
 */

public interface LoginUserDao {
    void insert(LoginUser loginUser);

    void update(LoginUser loginUser);

    void update(MapBuilder mapBuilder);

    void deleteAll();

    LoginUser queryLoginUser();
}
