package com.mellazo.oldtree.logic.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.mellazo.oldtree.common.bean.Tree;
import com.mellazo.oldtree.common.bean.TreeGroup;
import com.mellazo.oldtree.common.bean.TreeMedia;
import com.mellazo.oldtree.common.bean.User;
import com.mellazo.oldtree.logic.dao.table.TabLoginUser;

import java.sql.SQLException;

/**
 * 应用自己的数据库（登录用户、用户、本地古树和古树群草稿）。BaseDao obtains it through
 * OpenHelperManager, which needs this (Context) constructor. The downloaded base database of
 * areas and tree codes is a separate file read by OldTreeDbHelper.
 */
public class DbHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "oldtree_app.db";
	private static final int DATABASE_VERSION = 1;

	/** 持久化的表 */
	private static final Class<?>[] TABLES = { User.class, TabLoginUser.class, Tree.class,
			TreeGroup.class, TreeMedia.class };

	public DbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			for (Class<?> table : TABLES) {
				TableUtils.createTableIfNotExists(connectionSource, table);
			}
		} catch (SQLException e) {
			throw new IllegalStateException("创建数据表失败", e);
		}
	}

	/**
	 * No schema has changed yet: a newer version drops the tables and creates them again.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
			int newVersion) {
		try {
			for (Class<?> table : TABLES) {
				TableUtils.dropTable(connectionSource, table, true);
			}
		} catch (SQLException e) {
			throw new IllegalStateException("删除数据表失败", e);
		}
		onCreate(database, connectionSource);
	}
}
