/*
 * Adds the CommentGood integer column to COMMENT_BEAN.
 */
package com.xh.common.databaseapi.migration;

import android.database.sqlite.SQLiteDatabase;

import com.xh.common.databaseapi.greendao.DBUtil;
import com.xh.fellowstu.greendao.CommentBeanDao;

/**
 * 升级数据库表需要更改的字段
 */
public class V7Migration implements Migration {

    @Override
    public void migrate(SQLiteDatabase db) {

        // DEFAULT 0 makes comments already stored read 0 here instead of NULL.
        DBUtil.checkColumnExistAndAdd(db, "COMMENT_BEAN", CommentBeanDao.Properties.CommentGood.columnName, "INTEGER  DEFAULT 0");
    }
}
