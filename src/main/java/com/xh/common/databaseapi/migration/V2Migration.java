/*
 * Adds the DiscussCount integer column to COMMENT_BEAN.
 */
package com.xh.common.databaseapi.migration;

import android.database.sqlite.SQLiteDatabase;

import com.xh.common.databaseapi.greendao.DBUtil;
import com.xh.fellowstu.greendao.CommentBeanDao;

/**
 * 升级数据库表需要更改的字段
 */
public class V2Migration implements Migration {

    @Override
    public void migrate(SQLiteDatabase db) {

        // No DEFAULT is given, so comments stored before this step hold NULL here.
        DBUtil.checkColumnExistAndAdd(db, "COMMENT_BEAN", CommentBeanDao.Properties.DiscussCount.columnName, "INTEGER");

    }
}
