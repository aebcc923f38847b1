/*
 * Sets up the SQLite schema for seven entity tables and hands out sessions over it.
 * createAllTables and dropAllTables run each DAO's static DDL in a fixed order. OpenHelper creates
 * every table when the database file is new, and DevOpenHelper rebuilds them from scratch when the
 * stored version is older than SCHEMA_VERSION. Constructing a DaoMaster registers the seven DAO
 * classes into daoConfigMap, and each newSession call passes that map to a DaoSession.
 */
package com.xh.fellowstu.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.tencent.matrix.trace.core.AppMethodBeat;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 14): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper and to AbstractDaoMaster; raising it sends an existing database
     * through onUpgrade on its next open, which with DevOpenHelper wipes all rows.
     */
    public static final int SCHEMA_VERSION = 14;
    
    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        AppMethodBeat.i(62983);
        // With ifNotExists false, a table that already exists makes its CREATE throw, and the
        // tables after it in this list are not created.
        AuditsRecordDao.createTable(db, ifNotExists);
        CommentBeanDao.createTable(db, ifNotExists);
        DictionaryBeanDao.createTable(db, ifNotExists);
        DynamicBeanDao.createTable(db, ifNotExists);
        MessageBeanDao.createTable(db, ifNotExists);
        StudentInfoBeanDao.createTable(db, ifNotExists);
        StudyThemeBeanDao.createTable(db, ifNotExists);
        AppMethodBeat.o(62983);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        AppMethodBeat.i(62986);
        // In SQLite, dropping a table also drops its indexes, so the index made in each
        // createTable needs no drop of its own.
        AuditsRecordDao.dropTable(db, ifExists);
        CommentBeanDao.dropTable(db, ifExists);
        DictionaryBeanDao.dropTable(db, ifExists);
        DynamicBeanDao.dropTable(db, ifExists);
        MessageBeanDao.dropTable(db, ifExists);
        StudentInfoBeanDao.dropTable(db, ifExists);
        StudyThemeBeanDao.dropTable(db, ifExists);
        AppMethodBeat.o(62986);
    }
    
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        /**
         * Runs when the database file has no version yet, so no table can exist and the
         * unconditional CREATE form is enough.
         */
        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            DaoMaster.createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all tables on upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            AppMethodBeat.i(56014);
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists true keeps the drop from failing on a table that an older schema never had;
            // onCreate then recreates all seven tables, empty.
            dropAllTables(db, true);
            onCreate(db);
            AppMethodBeat.o(56014);
        }
    }
    
    /**
     * Each call builds a new helper, master and session; getWritableDb creates or upgrades the
     * file first, so an older schema loses its rows here.
     */
    public static DaoSession newDevSession(Context context, String name) {
        AppMethodBeat.i(62989);
        Database db = new DevOpenHelper(context,name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        DaoSession daoSession = daoMaster.newSession();
        AppMethodBeat.o(62989);
        return daoSession;
    }
    
    /**
     * this(...) must be the first statement, so the AppMethodBeat.i call can only come after the
     * raw database is wrapped in a StandardDatabase.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
        AppMethodBeat.i(62991);
        AppMethodBeat.o(62991);
    }

    /**
     * registerDaoClass adds a DaoConfig for each DAO class to daoConfigMap; DaoSession looks up
     * all seven entries, so a DAO left out here would make that lookup return null there.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        AppMethodBeat.i(62993);
        registerDaoClass(AuditsRecordDao.class);
        registerDaoClass(CommentBeanDao.class);
        registerDaoClass(DictionaryBeanDao.class);
        registerDaoClass(DynamicBeanDao.class);
        registerDaoClass(MessageBeanDao.class);
        registerDaoClass(StudentInfoBeanDao.class);
        registerDaoClass(StudyThemeBeanDao.class);
        AppMethodBeat.o(62993);
    }
    
    public DaoSession newSession() {
        AppMethodBeat.i(62995);
        DaoSession result = new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
        AppMethodBeat.o(62995);
        return result;
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        AppMethodBeat.i(62997);
        DaoSession result = new DaoSession(db, type, daoConfigMap);
        AppMethodBeat.o(62997);
        return result;
    }
    
}
