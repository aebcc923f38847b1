/*
 * Adds seventeen columns through DBUtil.checkColumnExistAndAdd: thirteen to DYNAMIC_BEAN, three to
 * COMMENT_BEAN and one to MESSAGE_BEAN. Calls for different tables are interleaved, and each call
 * names its own table.
 */
package com.xh.common.databaseapi.migration;

import android.database.sqlite.SQLiteDatabase;

import com.xh.common.databaseapi.greendao.DBUtil;
import com.xh.fellowstu.greendao.CommentBeanDao;
import com.xh.fellowstu.greendao.DynamicBeanDao;
import com.xh.fellowstu.greendao.MessageBeanDao;

/**
 * 升级数据库表需要更改的字段
 */
public class V4Migration implements Migration {

    @Override
    public void migrate(SQLiteDatabase db) {
        // Most integer columns here default to 0. For example, ReleaseTop, PublishTime and Marrow
        // read 0 on dynamics stored before this step, not NULL.
        DBUtil.checkColumnExistAndAdd(db, "DYNAMIC_BEAN", DynamicBeanDao.Properties.ReleaseTop.columnName, "INTEGER  DEFAULT 0");
        DBUtil.checkColumnExistAndAdd(db, "DYNAMIC_BEAN", DynamicBeanDao.Properties.ReleaseTopUpdateTime.columnName, "INTEGER  DEFAULT 0");
        DBUtil.checkColumnExistAndAdd(db, "DYNAMIC_BEAN", DynamicBeanDao.Properties.PublishTime.columnName, "INTEGER  DEFAULT 0");
        DBUtil.checkColumnExistAndAdd(db, "DYNAMIC_BEAN", DynamicBeanDao.Properties.Marrow.columnName, "INTEGER  DEFAULT 0");
        DBUtil.checkColumnExistAndAdd(db, "DYNAMIC_BEAN", DynamicBeanDao.Properties.ReleaseMarrowUpdateTime.columnName, "INTEGER  DEFAULT 0");
        DBUtil.checkColumnExistAndAdd(db, "COMMENT_BEAN", CommentBeanDao.Properties.CommentTop.columnName, "INTEGER  DEFAULT 0");
        DBUtil.checkColumnExistAndAdd(db, "COMMENT_BEAN", CommentBeanDao.Properties.CommentTopUpdateTime.columnName, "INTEGER  DEFAULT 0");
        DBUtil.checkColumnExistAndAdd(db, "COMMENT_BEAN", CommentBeanDao.Properties.Status.columnName, "INTEGER  DEFAULT 0");
        // EventType defaults to -1 rather than 0, so older messages carry -1 here. PublishStatus
        // on DYNAMIC_BEAN below uses the same -1 default.
        DBUtil.checkColumnExistAndAdd(db, "MESSAGE_BEAN", MessageBeanDao.Properties.EventType.columnName, "INTEGER  DEFAULT -1");
        DBUtil.checkColumnExistAndAdd(db, "DYNAMIC_BEAN", DynamicBeanDao.Properties.PublishStatus.columnName, "INTEGER  DEFAULT -1");
        // ThemeName, ThemeImg and LibraryThemeId are TEXT with no default, so they stay NULL on
        // existing rows.
        DBUtil.checkColumnExistAndAdd(db, "DYNAMIC_BEAN", DynamicBeanDao.Properties.ThemeName.columnName, "TEXT");
        // OpenComment is the only column in this step that defaults to 1, so dynamics stored
        // earlier read 1 for it.
        DBUtil.checkColumnExistAndAdd(db, "DYNAMIC_BEAN", DynamicBeanDao.Properties.OpenComment.columnName, "INTEGER  DEFAULT 1");
        DBUtil.checkColumnExistAndAdd(db, "DYNAMIC_BEAN", DynamicBeanDao.Properties.ThemeImg.columnName, "TEXT");
        DBUtil.checkColumnExistAndAdd(db, "DYNAMIC_BEAN", DynamicBeanDao.Properties.OpenCommentUpdateTime.columnName, "INTEGER  DEFAULT 0");
        DBUtil.checkColumnExistAndAdd(db, "DYNAMIC_BEAN", DynamicBeanDao.Properties.TimingPublishTime.columnName, "INTEGER  DEFAULT 0");
        DBUtil.checkColumnExistAndAdd(db, "DYNAMIC_BEAN", DynamicBeanDao.Properties.LibraryThemeId.columnName, "TEXT");
        DBUtil.checkColumnExistAndAdd(db, "DYNAMIC_BEAN", DynamicBeanDao.Properties.Status.columnName, "INTEGER  DEFAULT 0");

    }
}
