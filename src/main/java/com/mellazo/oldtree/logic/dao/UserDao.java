/*
 * Contract for stored users: single or batch insert, lookup by user name, and updates from a
 * MapBuilder.
 */
package com.mellazo.oldtree.logic.dao;

import com.mellazo.oldtree.common.bean.User;
import com.mellazo.oldtree.common.utils.MapBuilder;

import java.util.List;

/**
 * 用户的CRUD接口
 */

public interface UserDao {
    void insertUser(User user);

    void insertUserList(List<User> users);

    User queryUserByUserName(String userName);

    void update(MapBuilder mapBuilder);
}
