/*
 * Static entry point to the per-user greenDAO database. It hands out one cached table wrapper per
 * entity type and offers raw SQLite helpers for schema changes. Each getter builds its wrapper on
 * its first call from the DaoSession held by the GreenDaoHelper singleton and returns that same
 * instance afterwards, so all callers share one wrapper and one session. The clear and
 * checkColumnExistAndAdd helpers work on an SQLiteDatabase passed in by the caller and do not go
 * through the session.
 */
package com.xh.common.databaseapi.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xh.common.databaseapi.table.AuditsRecordTable;
import com.xh.common.databaseapi.table.CommentBeanTable;
import com.xh.common.databaseapi.table.DictionaryBeanTable;
import com.xh.common.databaseapi.table.DynamicBeanTable;
import com.xh.common.databaseapi.table.MessageBeanTable;
import com.xh.common.databaseapi.table.StudentInfoBeanTable;
import com.xh.common.databaseapi.table.StudyThemeBeanTable;
import com.xh.fellowstu.greendao.DaoSession;

import java.util.Locale;

public class DBUtil {
    /**
     * Cached wrappers stay null until their getter first runs, and after that they remain bound to
     * the singleton's session.
     */
    private static StudentInfoBeanTable studentInfoBeanTable;
    private static CommentBeanTable commentBeanTable;
    private static DynamicBeanTable dynamicBeanTable;
    private static MessageBeanTable messageBeanTable;
    private static StudyThemeBeanTable studyThemeBeanTable;
    private static DictionaryBeanTable dictionaryBeanTable;
    private static AuditsRecordTable auditsRecordTable;

    /**
     * 更新数据库
     */
    public static void upgradeDatabase() {
        // Only forces the GreenDaoHelper singleton to be built, which opens the writable database;
        // once it is built, further calls do no work.
        GreenDaoHelper.getInstance();
    }

    /**
     * 清空数据
     *
     * @param database
     * @param table
     */
    public static void clear(SQLiteDatabase database, String table) {
        try {
            // The name is wrapped in single quotes, so table USER gives DELETE FROM 'USER'; the
            // rows go but the table stays. Errors are printed and swallowed and do not call
            // exitApp, unlike the BaseTable wrappers.
            database.execSQL("DELETE FROM " + "'" + table + "'");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断列是否存在，不存在添加
     *
     * @param database             数据库
     * @param tableName            表名字
     * @param columnName           列名字
     * @param columnAttributeValue 添加列名字的属性值
     */
    public static void checkColumnExistAndAdd(SQLiteDatabase database, String tableName, String columnName,
                                              String columnAttributeValue) {

        boolean isClomnExist = false;

        Cursor cursor = null;
        try {
            // LIMIT 0 returns no rows, but the cursor still carries the table's column names,
            // which is all getColumnIndex needs.
            cursor = database.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            // getColumnIndex gives -1 for an absent column. If the query throws, for example
            // because the table does not exist, the flag stays false and the ALTER below is
            // attempted.
            isClomnExist = cursor != null && cursor.getColumnIndex(columnName) != -1;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor whether the lookup succeeded or threw.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        if (!isClomnExist) {
            // Example: table STUDENT, column AGE and attribute INTEGER give "alter table STUDENT
            // ADD AGE INTEGER". This execSQL is outside any try, so a failing ALTER propagates to
            // the caller.
            String addColumnString = String.format(Locale.getDefault(), "alter table %s ADD %s %s", tableName, columnName, columnAttributeValue);
            database.execSQL(addColumnString);
        }
    }

    /**
     * 取得DaoSession
     *
     * @return
     */
    public static DaoSession getDaoSession() {
        // Returns the one session created with the singleton, and the first call also triggers
        // that creation.
        return GreenDaoHelper.getInstance().getDaoSession();
    }

    /**
     * 取得CommentBeanTable(操作该表的数据库工具类)
     *
     * @return
     */
    public static CommentBeanTable getCommentBeanTable() {
        // The first call wraps the session's DAO, and later calls reuse that wrapper.
        if (commentBeanTable == null) {
            commentBeanTable = new CommentBeanTable(GreenDaoHelper.getInstance().getDaoSession().getCommentBeanDao());
        }
        return commentBeanTable;
    }

    /**
     * 取得 DictionaryBeanTable(操作该表的数据库工具类)
     *
     * @return
     */
    public static DictionaryBeanTable getDictionaryBeanTable() {
        if (dictionaryBeanTable == null) {
            dictionaryBeanTable = new DictionaryBeanTable(GreenDaoHelper.getInstance().getDaoSession().getDictionaryBeanDao());
        }
        return dictionaryBeanTable;
    }

    /**
     * 取得DynamicBeanTable（操作该表的数据库工具类）
     *
     * @return
     */
    public static DynamicBeanTable getDynamicBeanTable() {
        if (dynamicBeanTable == null) {
            dynamicBeanTable = new DynamicBeanTable(GreenDaoHelper.getInstance().getDaoSession().getDynamicBeanDao());
        }
        return dynamicBeanTable;
    }

    /**
     * 取得MessageBeanTable
     *
     * @return
     */
    public static MessageBeanTable getMessageBeanTable() {
        if (messageBeanTable == null) {
            messageBeanTable = new MessageBeanTable(GreenDaoHelper.getInstance().getDaoSession().getMessageBeanDao());
        }
        return messageBeanTable;
    }

    /**
     * 取得StudentInfoBeanTable(操作该表的数据库工具类)
     *
     * @return
     */
    public static StudentInfoBeanTable getStudentInfoBeanTable() {
        if (studentInfoBeanTable == null) {
            studentInfoBeanTable = new StudentInfoBeanTable(GreenDaoHelper.getInstance().getDaoSession().getStudentInfoBeanDao());
        }
        return studentInfoBeanTable;
    }

    /**
     * 取得 StudyThemeBeanTable(操作该表的数据库工具类)
     *
     * @return
     */
    public static StudyThemeBeanTable getStudyThemeBeanTable() {
        if (studyThemeBeanTable == null) {
            studyThemeBeanTable = new StudyThemeBeanTable(GreenDaoHelper.getInstance().getDaoSession().getStudyThemeBeanDao());
        }
        return studyThemeBeanTable;
    }

    /**
     * 取得 AuditsRecordTable(操作审核记录的数据库工具类)
     *
     * @return
     */
    public static AuditsRecordTable getAuditsRecordTable() {
        if (auditsRecordTable == null) {
            auditsRecordTable = new AuditsRecordTable(GreenDaoHelper.getInstance().getDaoSession().getAuditsRecordDao());
        }
        return auditsRecordTable;
    }
}
