/*
 * Empties the dynamic table, adds fourteen columns to DYNAMIC_BEAN, and then creates the audit
 * record table. The column names are read from the generated DynamicBeanDao properties, so they
 * follow the DAO's own column naming rather than hand-typed strings.
 */
package com.xh.common.databaseapi.migration;

import android.database.sqlite.SQLiteDatabase;

import com.xh.common.databaseapi.greendao.DBUtil;
import com.xh.common.databaseapi.helper.DynamicDbHelper;
import com.xh.fellowstu.greendao.AuditsRecordDao;
import com.xh.fellowstu.greendao.DynamicBeanDao;

import org.greenrobot.greendao.database.StandardDatabase;

/**
 * 升级数据库表需要更改的字段
 *
 */

public class V11Migration implements Migration{
    @Override
    public void migrate(SQLiteDatabase db) {
        // 先清空动态表数据，再补充新增的列
        DynamicDbHelper.clear(db);
        // None of these fourteen columns has a DEFAULT clause. CoachId, RepeatContent and
        // StoryContent are TEXT, and all the others are INTEGER, so any later row saved without
        // them holds NULL.
        DBUtil.checkColumnExistAndAdd(db, "DYNAMIC_BEAN", DynamicBeanDao.Properties.ReleasePlatformTop.columnName, "INTEGER");
        DBUtil.checkColumnExistAndAdd(db, "DYNAMIC_BEAN", DynamicBeanDao.Properties.ReleasePlatformTopUpdateTime.columnName, "INTEGER");
        DBUtil.checkColumnExistAndAdd(db, "DYNAMIC_BEAN", DynamicBeanDao.Properties.ReleaseCoachTop.columnName, "INTEGER");
        DBUtil.checkColumnExistAndAdd(db, "DYNAMIC_BEAN", DynamicBeanDao.Properties.ReleaseCoachTopUpdateTime.columnName, "INTEGER");
        DBUtil.checkColumnExistAndAdd(db, "DYNAMIC_BEAN", DynamicBeanDao.Properties.CoachId.columnName, "TEXT");
        DBUtil.checkColumnExistAndAdd(db, "DYNAMIC_BEAN", DynamicBeanDao.Properties.RepeatExamineStatus.columnName, "INTEGER");
        DBUtil.checkColumnExistAndAdd(db, "DYNAMIC_BEAN", DynamicBeanDao.Properties.RepeatReleaseCount.columnName, "INTEGER");
        DBUtil.checkColumnExistAndAdd(db, "DYNAMIC_BEAN", DynamicBeanDao.Properties.RepeatReleaseUpdateTime.columnName, "INTEGER");
        DBUtil.checkColumnExistAndAdd(db, "DYNAMIC_BEAN", DynamicBeanDao.Properties.RepeatContent.columnName, "TEXT");
        DBUtil.checkColumnExistAndAdd(db, "DYNAMIC_BEAN", DynamicBeanDao.Properties.StoryContent.columnName, "TEXT");
        DBUtil.checkColumnExistAndAdd(db, "DYNAMIC_BEAN", DynamicBeanDao.Properties.StoryUpdateTime.columnName, "INTEGER");
        DBUtil.checkColumnExistAndAdd(db, "DYNAMIC_BEAN", DynamicBeanDao.Properties.StoryStatus.columnName, "INTEGER");
        DBUtil.checkColumnExistAndAdd(db, "DYNAMIC_BEAN", DynamicBeanDao.Properties.StoryExamineStatus.columnName, "INTEGER");
        DBUtil.checkColumnExistAndAdd(db, "DYNAMIC_BEAN", DynamicBeanDao.Properties.StoryCreateTime.columnName, "INTEGER");

        // The raw SQLiteDatabase is wrapped in greenDAO's StandardDatabase because the generated
        // DAO table methods take greenDAO's Database type. Passing true makes creation skip
        // quietly when the table already exists, so running this step twice does not fail here.
        AuditsRecordDao.createTable(new StandardDatabase(db), true);

    }
}
