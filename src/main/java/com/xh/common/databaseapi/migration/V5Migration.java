/*
 * Adds five columns to DYNAMIC_BEAN: FavoriteCount, Favorited, FavoritedTime, ExamineFailReason
 * and RepeatCount.
 */
package com.xh.common.databaseapi.migration;

import android.database.sqlite.SQLiteDatabase;

import com.xh.common.databaseapi.greendao.DBUtil;
import com.xh.fellowstu.greendao.DynamicBeanDao;

/**
 * 升级数据库表需要更改的字段
 */
public class V5Migration implements Migration {

    @Override
    public void migrate(SQLiteDatabase db) {

        // The four integer columns default to 0, so existing dynamics read 0. ExamineFailReason is
        // TEXT with no default and reads NULL.
        DBUtil.checkColumnExistAndAdd(db, "DYNAMIC_BEAN", DynamicBeanDao.Properties.FavoriteCount.columnName, "INTEGER  DEFAULT 0");
        DBUtil.checkColumnExistAndAdd(db, "DYNAMIC_BEAN", DynamicBeanDao.Properties.Favorited.columnName, "INTEGER  DEFAULT 0");
        DBUtil.checkColumnExistAndAdd(db, "DYNAMIC_BEAN", DynamicBeanDao.Properties.FavoritedTime.columnName, "INTEGER  DEFAULT 0");
        DBUtil.checkColumnExistAndAdd(db, "DYNAMIC_BEAN", DynamicBeanDao.Properties.ExamineFailReason.columnName, "TEXT");
        DBUtil.checkColumnExistAndAdd(db, "DYNAMIC_BEAN", DynamicBeanDao.Properties.RepeatCount.columnName, "INTEGER  DEFAULT 0");
    }
}
