/*
 * Adds the ShowFullName column to DYNAMIC_BEAN as a bare INTEGER.
 */
package com.xh.common.databaseapi.migration;

import android.database.sqlite.SQLiteDatabase;

import com.xh.common.databaseapi.greendao.DBUtil;
import com.xh.fellowstu.greendao.DynamicBeanDao;

/**
 * 升级数据库表需要更改的字段
 */
public class V14Migration implements Migration {

    @Override
    public void migrate(SQLiteDatabase db) {

        // There is no DEFAULT clause, so rows that already exist read NULL for this column.
        DBUtil.checkColumnExistAndAdd(db, "DYNAMIC_BEAN", DynamicBeanDao.Properties.ShowFullName.columnName, "INTEGER");

    }
}
