/*
 * Builds a database in the version-1 shape and opens it through GreenDaoOpenHelper to check the
 * upgrade chain. The old shape comes from creating every current table, then dropping the columns
 * and tables added later and rebuilding DYNAMIC_BEAN with two columns. One seeded row in each of
 * three tables shows which migrations keep data and which clear it. After the open, the test
 * checks the version number, the surviving rows, each re-added column, and that the DAOs write and
 * read whole rows again.
 */
package com.xh.common.databaseapi

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import android.os.Environment
import com.xh.common.databaseapi.greendao.GreenDaoContextWrapper
import com.xh.common.databaseapi.greendao.GreenDaoOpenHelper
import com.xh.common.databaseapi.table.AuditsRecord
import com.xh.common.databaseapi.table.CommentBean
import com.xh.common.databaseapi.table.MessageBean
import com.xh.fellowstu.greendao.AuditsRecordDao
import com.xh.fellowstu.greendao.CommentBeanDao
import com.xh.fellowstu.greendao.DaoMaster
import com.xh.fellowstu.greendao.MessageBeanDao
import com.xh.fellowstu.greendao.StudyThemeBeanDao
import org.greenrobot.greendao.database.StandardDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowEnvironment

/** The open and upgrade path: a version-1 database file is brought to the current schema by V2..V14. */
@RunWith(RobolectricTestRunner::class)
class DatabaseUpgradeTest {
    /**
     * A getter, so each use reads the application Robolectric set up for the running test.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()

    /** Columns that V2..V13 add to tables that stay (DYNAMIC_BEAN is rebuilt by V6). */
    private val addedColumns = listOf(
        CommentBeanDao.TABLENAME to CommentBeanDao.Properties.DiscussCount.columnName,
        CommentBeanDao.TABLENAME to CommentBeanDao.Properties.CommentTop.columnName,
        CommentBeanDao.TABLENAME to CommentBeanDao.Properties.CommentTopUpdateTime.columnName,
        CommentBeanDao.TABLENAME to CommentBeanDao.Properties.Status.columnName,
        CommentBeanDao.TABLENAME to CommentBeanDao.Properties.CommentGood.columnName,
        MessageBeanDao.TABLENAME to MessageBeanDao.Properties.Focus.columnName,
        MessageBeanDao.TABLENAME to MessageBeanDao.Properties.FromUserHeadUrl.columnName,
        MessageBeanDao.TABLENAME to MessageBeanDao.Properties.FromUserId.columnName,
        MessageBeanDao.TABLENAME to MessageBeanDao.Properties.EventType.columnName,
        MessageBeanDao.TABLENAME to MessageBeanDao.Properties.StandardId.columnName,
        StudyThemeBeanDao.TABLENAME to StudyThemeBeanDao.Properties.BigImg.columnName
    )

    @Before
    fun mountStorage() {
        // External storage is reported as mounted before any database path is resolved.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
    }

    private fun writeVersion1Database(name: String) {
        // The path comes from GreenDaoContextWrapper, where the helper opened later under the same
        // name is expected to look.
        val file = GreenDaoContextWrapper(app).getDatabasePath(name)
        val db = SQLiteDatabase.openOrCreateDatabase(file, null)
        // false asks for plain CREATE TABLE, so the file must not already hold these tables.
        DaoMaster.createAllTables(StandardDatabase(db), false)
        addedColumns.forEach { (table, column) -> db.execSQL("ALTER TABLE $table DROP COLUMN $column") }
        // Tables absent from version 1 are removed so the upgrade has to create them again.
        db.execSQL("DROP TABLE ${AuditsRecordDao.TABLENAME}")
        db.execSQL("DROP TABLE \"StudentInfo\"")
        db.execSQL("DROP TABLE DYNAMIC_BEAN")
        // DYNAMIC_BEAN gets a bare two-column form with a primary key, enough to hold the seeded
        // row.
        db.execSQL("CREATE TABLE DYNAMIC_BEAN (RELEASE_ID TEXT PRIMARY KEY NOT NULL, USER_ID INTEGER)")
        db.execSQL("INSERT INTO COMMENT_BEAN (COMMENT_ID) VALUES (?)", arrayOf("c1"))
        db.execSQL("INSERT INTO DYNAMIC_BEAN (RELEASE_ID) VALUES (?)", arrayOf("r1"))
        db.execSQL("INSERT INTO STUDY_THEME_BEAN (THEME_ID) VALUES (?)", arrayOf("t1"))
        // Version 1 makes the next open run the upgrade up to DaoMaster.SCHEMA_VERSION. Closing
        // first lets the helper open the file afresh.
        db.version = 1
        db.close()
    }

    @Test
    fun version1DatabaseIsMigratedToTheCurrentSchemaKeepingComments() {
        writeVersion1Database("user_db_upgrade.db")
        // Getting the writable database is what runs the upgrade.
        val db = GreenDaoOpenHelper(app, "user_db_upgrade.db").writableDb
        assertEquals(DaoMaster.SCHEMA_VERSION, (db.rawDatabase as SQLiteDatabase).version)
        val session = DaoMaster(db).newSession()
        // the migrations ran (a failed one would have dropped every table)
        assertEquals("c1", session.commentBeanDao.loadAll().single().commentId)
        assertEquals(0L, session.dynamicBeanDao.count()) // cleared when passing version 4
        assertEquals(0L, session.studyThemeBeanDao.count()) // cleared by V12
        addedColumns.forEach { (table, column) ->
            db.rawQuery("SELECT * FROM $table LIMIT 0", null).use { assertTrue("$table.$column", it.getColumnIndex(column) >= 0) }
        }
        // every current column is back: the DAOs write and read whole rows
        session.commentBeanDao.insert(CommentBean().apply { commentId = "c2"; discussCount = 3 })
        // Reading back 3 shows that the re-added column both stores and returns values.
        assertEquals(3, session.commentBeanDao.queryBuilder().where(CommentBeanDao.Properties.CommentId.eq("c2")).unique().discussCount)
        session.messageBeanDao.insert(MessageBean())
        // This insert succeeds only if the upgrade created the audits table dropped above.
        session.auditsRecordDao.insert(AuditsRecord())
        assertEquals(1L, session.auditsRecordDao.count())
    }
}
