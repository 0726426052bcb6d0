/*
 * Generic base for ORMLite DAOs, where T is the entity and V its id type. The constructor takes a
 * DbHelper from OpenHelperManager, getDao lazily builds and caches the Dao for the entity class
 * found by getTClass, and finalize releases the helper.
 */
package com.mellazo.oldtree.logic.dao;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.mellazo.oldtree.common.bean.LoginUser;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.logic.db.DbHelper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.sql.SQLException;

/**
 * Dao基类
 */

public class BaseDao<T, V> {

    protected OrmLiteSqliteOpenHelper dbHelper;
    private Dao<T, V> dao;
    protected Context mContext;

    public BaseDao(Context context) {
        this.mContext = context;
        if (dbHelper == null) {
            dbHelper = OpenHelperManager.getHelper(context, DbHelper.class);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        OpenHelperManager.releaseHelper();
        dao = null;
        super.finalize();
    }

    public Dao<T, V> getDao() throws SQLException {
        if (dao == null) {
            dao = dbHelper.getDao(getTClass());
        }
        return dao;
    }

    /**
     * 获取子类泛型参数中的实体类型
     */
    @SuppressWarnings("unchecked")
    protected Class<T> getTClass() {
        Class<T> tClass = null;
        // Works only when a subclass extends BaseDao with concrete type arguments, e.g. class X
        // extends BaseDao<Tree, Integer> yields Tree; otherwise it returns null.
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) type;
            tClass = (Class<T>) p.getActualTypeArguments()[0];

        }
        return tClass;
    }

    /**
     * 获取当前登录用户
     */
    public LoginUser getLoginUser() {
        // Reads the login user from the controller's cache, not from the database.
        return OldTreeController.getInstance().getCacheManager().getLoginUser();
    }
}
