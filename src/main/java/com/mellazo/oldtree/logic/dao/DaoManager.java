/*
 * Builds one instance of each DAO implementation from the application context and exposes them
 * through getters; each implementation is also given this manager. The fields are never
 * reassigned, so the getters return the same DAOs for the life of the manager.
 */
package com.mellazo.oldtree.logic.dao;

import android.content.Context;

import com.mellazo.oldtree.common.OldTreeApliction;
import com.mellazo.oldtree.logic.dao.impl.LoginUserDaoImpl;
import com.mellazo.oldtree.logic.dao.impl.TreeDaoImpl;
import com.mellazo.oldtree.logic.dao.impl.TreeGroupDaoImpl;
import com.mellazo.oldtree.logic.dao.impl.UserDaoImpl;

/**
 * Dao管理器
 */

public class DaoManager {
    private LoginUserDao loginUserDao;
    private UserDao userDao;
    private TreeDao treeDao;
    private TreeGroupDao treeGroupDao;

    public DaoManager() {
        Context context = OldTreeApliction.getInstance().getApplicationContext();
        // Passes this before the constructor finishes, so an implementation built here sees a
        // manager whose later fields are still null.
        loginUserDao = new LoginUserDaoImpl(context, this);
        userDao = new UserDaoImpl(context, this);
        treeDao = new TreeDaoImpl(context, this);
        treeGroupDao = new TreeGroupDaoImpl(context, this);
    }

    public LoginUserDao getLoginUserDao() {
        return loginUserDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public TreeDao getTreeDao() {
        return treeDao;
    }

    public TreeGroupDao getTreeGroupDao() {
        return treeGroupDao;
    }
}
