/*
 * Keeps the greenDAO schema current by applying numbered migrations when the stored database
 * version changes. A sorted table maps each version number to its migration, and onUpgrade picks
 * the range after the old version up to the new one and runs it in ascending order against the
 * same database. If any migration throws, the error is logged and uploaded, and every table is
 * dropped and created again, so data is lost but the schema matches the generated DAOs. A
 * downgrade always drops and rebuilds the tables.
 */
package com.xh.common.databaseapi.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.xh.common.databaseapi.migration.Migration;
import com.xh.common.databaseapi.migration.V10Migration;
import com.xh.common.databaseapi.migration.V11Migration;
import com.xh.common.databaseapi.migration.V12Migration;
import com.xh.common.databaseapi.migration.V13Migration;
import com.xh.common.databaseapi.migration.V14Migration;
import com.xh.common.databaseapi.migration.V1Migration;
import com.xh.common.databaseapi.migration.V2Migration;
import com.xh.common.databaseapi.migration.V3Migration;
import com.xh.common.databaseapi.migration.V4Migration;
import com.xh.common.databaseapi.migration.V5Migration;
import com.xh.common.databaseapi.migration.V6Migration;
import com.xh.common.databaseapi.migration.V7Migration;
import com.xh.common.databaseapi.migration.V8Migration;
import com.xh.common.databaseapi.migration.V9Migration;
import com.xh.fellowstu.greendao.DaoMaster;
import com.xh.logutils.LogManager;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.statistic.ErrorLogPath;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.greenrobot.greendao.database.Database;

/**
 * 文件名称: GreenDaoOpenHelper.java
 * 文件描述: 升级数据库
 */
public class GreenDaoOpenHelper extends DaoMaster.OpenHelper{

    /**
     * 这里存储着每一个版本新增的数据库迁移实现
     */
    private static final SortedMap<Integer, Migration> ALL_MIGRATIONS = new TreeMap<>();

    static {
        ALL_MIGRATIONS.put(1, new V1Migration());
        ALL_MIGRATIONS.put(2, new V2Migration());
        ALL_MIGRATIONS.put(3, new V3Migration());
        ALL_MIGRATIONS.put(4, new V4Migration());
        ALL_MIGRATIONS.put(5, new V5Migration());
        ALL_MIGRATIONS.put(6, new V6Migration());
        ALL_MIGRATIONS.put(7, new V7Migration());
        ALL_MIGRATIONS.put(8, new V8Migration());
        ALL_MIGRATIONS.put(9, new V9Migration());
        ALL_MIGRATIONS.put(10, new V10Migration());
        ALL_MIGRATIONS.put(11, new V11Migration());
        ALL_MIGRATIONS.put(12, new V12Migration());
        ALL_MIGRATIONS.put(13, new V13Migration());
        ALL_MIGRATIONS.put(14, new V14Migration());
    }

    /**
     * The context is wrapped in GreenDaoContextWrapper before it reaches the greenDAO helper.
     */
    public GreenDaoOpenHelper(Context context, String name) {
        super(new GreenDaoContextWrapper(context), name);
    }

    public GreenDaoOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(new GreenDaoContextWrapper(context), name, factory);
    }

    /**
     * Versions come from a subMap of ALL_MIGRATIONS, so every lookup finds a migration; the first
     * exception stops the loop and leaves later versions unapplied.
     */
    private void executeMigrations(SQLiteDatabase db, Set<Integer> versions) {
        for (int version : versions) {
            Migration migration = ALL_MIGRATIONS.get(version);
            migration.migrate(db);
        }
    }

    /**
     * Delegates straight to the parent for the Database overload; the migration logic lives in the
     * SQLiteDatabase overload below.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(GreenDaoOpenHelper.class.getSimpleName(), "Upgrade from" + oldVersion + "to" + newVersion);
        // The bounds are shifted by one because subMap excludes the upper key and the old version
        // is already applied: upgrading from 3 to 6 gives subMap(4, 7), which runs migrations 4, 5
        // and 6.
        SortedMap<Integer, Migration> migrations = ALL_MIGRATIONS.subMap(oldVersion+1,newVersion+1);
        try{
            executeMigrations(db, migrations.keySet());
        }catch (Exception e){
            e.printStackTrace();
            Map errorMap = new HashMap<>();
            String errorMsg = "数据库升级失败：\n"+ LogManager.getErrorMsg(e);
            LogUtils.e(errorMsg);
            errorMap.put(ErrorLogPath.appUpload.name(),errorMsg);
            LogManager.getInstance().uploadLog(errorMap);
            // Drops and then recreates every table with the ifExists/ifNotExists flag set to true,
            // so the reset works whatever state the failed migration left behind.
            DaoMaster.dropAllTables(wrap(db), true);
            DaoMaster.createAllTables(wrap(db), true);
        }
        // Runs only when the upgrade crosses from below version 4 to version 4 or later, such as 2
        // to 5; a failure here is printed and ignored.
        if(oldVersion < 4 && newVersion >3){
            try{
                db.execSQL("DELETE from DYNAMIC_BEAN;");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops every table and then runs onCreate on the emptied database, so all stored data is
        // discarded whatever the two versions are.
        DaoMaster.dropAllTables(wrap(db), true);
        onCreate(db);
    }
}
