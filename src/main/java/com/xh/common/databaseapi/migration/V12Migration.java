/*
 * Clears the STUDY_THEME_BEAN table through DBUtil.clear and then adds its BigImg text column.
 */
package com.xh.common.databaseapi.migration;

import android.database.sqlite.SQLiteDatabase;

import com.xh.common.databaseapi.greendao.DBUtil;
import com.xh.fellowstu.greendao.StudyThemeBeanDao;

/**
 * 升级数据库表需要更改的字段
 */
public class V12Migration implements Migration {

    @Override
    public void migrate(SQLiteDatabase db) {

        // This runs before the column is added, so the step leaves the table empty with BigImg
        // present.
        DBUtil.clear(db,"STUDY_THEME_BEAN");
        DBUtil.checkColumnExistAndAdd(db, "STUDY_THEME_BEAN", StudyThemeBeanDao.Properties.BigImg.columnName, "TEXT");
    }
}
