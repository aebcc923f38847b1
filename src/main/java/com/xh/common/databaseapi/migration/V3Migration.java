/*
 * Adds three columns to MESSAGE_BEAN and the Violation column to DYNAMIC_BEAN.
 */
package com.xh.common.databaseapi.migration;

import android.database.sqlite.SQLiteDatabase;

import com.xh.common.databaseapi.greendao.DBUtil;
import com.xh.fellowstu.greendao.DynamicBeanDao;
import com.xh.fellowstu.greendao.MessageBeanDao;

/**
 * 升级数据库表需要更改的字段
 */
public class V3Migration implements Migration {

    @Override
    public void migrate(SQLiteDatabase db) {

        // SQLite requires a non-null default when a NOT NULL column is added, and DEFAULT 0
        // supplies it. Violation below relies on the same rule.
        DBUtil.checkColumnExistAndAdd(db, "MESSAGE_BEAN", MessageBeanDao.Properties.Focus.columnName, "INTEGER NOT NULL DEFAULT 0");
        DBUtil.checkColumnExistAndAdd(db, "MESSAGE_BEAN", MessageBeanDao.Properties.FromUserHeadUrl.columnName, "TEXT");
        DBUtil.checkColumnExistAndAdd(db, "MESSAGE_BEAN", MessageBeanDao.Properties.FromUserId.columnName, "INTEGER");

        DBUtil.checkColumnExistAndAdd(db, "DYNAMIC_BEAN", DynamicBeanDao.Properties.Violation.columnName, "INTEGER NOT NULL DEFAULT 0");

    }
}
