/*
 * Empties the dynamic table, adds two columns to DYNAMIC_BEAN, and then creates the
 * StudentInfoBean table through its DAO.
 */
package com.xh.common.databaseapi.migration;

import android.database.sqlite.SQLiteDatabase;

import com.xh.common.databaseapi.greendao.DBUtil;
import com.xh.common.databaseapi.helper.DynamicDbHelper;
import com.xh.fellowstu.greendao.DynamicBeanDao;
import com.xh.fellowstu.greendao.StudentInfoBeanDao;

import org.greenrobot.greendao.database.StandardDatabase;

/**
 * 升级数据库表需要更改的字段
 */
public class V8Migration implements Migration {

    @Override
    public void migrate(SQLiteDatabase db) {
        // 先清空动态表数据，再补充新增的列
        DynamicDbHelper.clear(db);
        // PrivateRelease defaults to 1 and Session to 0, the value that later rows get when these
        // columns are left unset.
        DBUtil.checkColumnExistAndAdd(db, "DYNAMIC_BEAN", DynamicBeanDao.Properties.PrivateRelease.columnName, "INTEGER  DEFAULT 1");
        DBUtil.checkColumnExistAndAdd(db, "DYNAMIC_BEAN", DynamicBeanDao.Properties.Session.columnName, "INTEGER  DEFAULT 0");

        // The raw database is wrapped in StandardDatabase for the DAO call, and true skips
        // creation when the table already exists.
        StudentInfoBeanDao.createTable(new StandardDatabase(db),true);
    }
}
