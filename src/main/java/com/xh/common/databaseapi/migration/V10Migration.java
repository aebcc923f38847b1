/*
 * Adds the Teacher and Sex columns to the StudentInfo table, passing each one to
 * DBUtil.checkColumnExistAndAdd with its type string.
 */
package com.xh.common.databaseapi.migration;

import android.database.sqlite.SQLiteDatabase;

import com.xh.common.databaseapi.greendao.DBUtil;
import com.xh.fellowstu.greendao.StudentInfoBeanDao;

/**
 * 升级数据库表需要更改的字段
 */
public class V10Migration implements Migration {

    @Override
    public void migrate(SQLiteDatabase db) {

        // NOT NULL with DEFAULT 0 gives rows already stored a Teacher value of 0.
        DBUtil.checkColumnExistAndAdd(db, "StudentInfo", StudentInfoBeanDao.Properties.Teacher.columnName, "INTERGER NOT NULL DEFAULT 0");
        DBUtil.checkColumnExistAndAdd(db, "StudentInfo", StudentInfoBeanDao.Properties.Sex.columnName, "INTERGER");
    }
}
