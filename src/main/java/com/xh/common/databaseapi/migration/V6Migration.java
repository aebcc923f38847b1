/*
 * Rebuilds DYNAMIC_BEAN from DynamicBeanDao's schema and throws away its stored rows.
 */
package com.xh.common.databaseapi.migration;

import android.database.sqlite.SQLiteDatabase;

import com.xh.fellowstu.greendao.DynamicBeanDao;

import org.greenrobot.greendao.database.StandardDatabase;

/**
 * 升级数据库表需要更改的字段
 * 这里删表后重建
 */
public class V6Migration implements Migration {

    @Override
    public void migrate(SQLiteDatabase db) {

        StandardDatabase standardDatabase = new StandardDatabase(db);

        // The drop must come first. In reverse order, the create would skip the existing table and
        // the drop would then leave none.
        DynamicBeanDao.dropTable(standardDatabase, true);
        DynamicBeanDao.createTable(standardDatabase, true);
    }
}
