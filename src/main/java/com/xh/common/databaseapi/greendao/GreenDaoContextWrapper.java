package com.xh.common.databaseapi.greendao;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.xh.common.app.AppDatabaseFileObserver;
import com.xh.common.utils.FileUtils;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.io.File;
import java.io.IOException;

/**
 * Context wrapper that moves the SQLite database file to the directory given by
 * FileUtils.getBaseDatabasePath when external storage is mounted. getDatabasePath creates that
 * directory and an empty database file if needed, starts an AppDatabaseFileObserver on the file
 * and returns it. It falls back to the base context's path when storage is not mounted, the
 * directory string is empty, or the file cannot be created. Both openOrCreateDatabase overrides
 * open whatever getDatabasePath returns, so helpers built on this wrapper use that file.
 */
public class GreenDaoContextWrapper extends ContextWrapper {
    public static final String TAG = "GreenDaoContextWrapper";

    public GreenDaoContextWrapper(Context base) {
        super(base);
    }

    /**
     * 重写获取数据库文件路径的方法
     */
    @Override
    public File getDatabasePath(String name) {
        //判断是否存在sd卡
        boolean sdExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        // Without mounted storage the default path is used and no observer is started.
        if (!sdExist) {
            LogUtils.e(TAG, "SD卡不存在，请加载SD卡");
            return super.getDatabasePath(name);
        } else {
            //获取appDb数据库文件的存储路径
            String dbDir = FileUtils.getBaseDatabasePath();

            if (TextUtils.isEmpty(dbDir)) {
                return super.getDatabasePath(name);
            }

            File dbDirFile = new File(dbDir);
            if (!dbDirFile.exists()) {//判断文件夹是否存在，没有就创建文件夹
                // If mkdirs cannot create the folder, createNewFile below throws an IOException,
                // which is logged, and the default path is returned.
                dbDirFile.mkdirs();
            }
            //数据库文件是否创建成功
            boolean isFileCreateSuccess = false;
            //获取数据库文件
            File dbFile = new File(dbDir + File.separator + name);
            // An empty file is enough, because SQLite treats a zero-length file as a new database.
            if (!dbFile.exists()) {//判断数据库文件是否存在，若不存在则执行创建
                try {
                    //创建文件
                    isFileCreateSuccess = dbFile.createNewFile();
                } catch (IOException e) {
                    LogUtils.d(e);
                }
            } else {
                //数据库文件存在
                isFileCreateSuccess = true;
            }

            try {
                // The watcher is started on each call that reaches this point, and a failure here
                // is only logged without changing the returned path.
                AppDatabaseFileObserver.getInstance(dbFile.getAbsolutePath()).startWatching();
            } catch (Exception e) {
                LogUtils.d(e);
            }

            if (isFileCreateSuccess) {
                LogUtils.d(TAG, "dbfile=" + dbFile.getAbsolutePath());
                return dbFile;
            } else {
                return super.getDatabasePath(name);
            }
        }
    }

    /**
     * 重写创建数据库的方法
     */
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name,
                                               int mode, SQLiteDatabase.CursorFactory factory) {
        // Opens the file from getDatabasePath directly with no cursor factory, whatever mode is
        // passed.
        SQLiteDatabase result = SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
        return result;
    }

    /**
     * 重写带错误处理器的创建数据库方法
     *
     * @param name
     * @param mode
     * @param factory
     * @param errorHandler
     * @return
     */
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                               SQLiteDatabase.CursorFactory factory,
                                               DatabaseErrorHandler errorHandler) {
        // Follows the same path as the override above, so the errorHandler argument does not reach
        // SQLiteDatabase.
        SQLiteDatabase result = SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
        return result;
    }
}
