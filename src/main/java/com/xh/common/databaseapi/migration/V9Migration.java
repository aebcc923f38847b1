/*
 * Adds the StandardId integer column to MESSAGE_BEAN.
 */
package com.xh.common.databaseapi.migration;

import android.database.sqlite.SQLiteDatabase;

import com.xh.common.databaseapi.greendao.DBUtil;
import com.xh.fellowstu.greendao.MessageBeanDao;

/**
 * 升级数据库表需要更改的字段
 */

public class V9Migration implements Migration {
    @Override
    public void migrate(SQLiteDatabase db) {

        // No DEFAULT is given, so messages stored earlier read NULL here.
        DBUtil.checkColumnExistAndAdd(db, "MESSAGE_BEAN", MessageBeanDao.Properties.StandardId.columnName, "INTEGER");

    }
}
