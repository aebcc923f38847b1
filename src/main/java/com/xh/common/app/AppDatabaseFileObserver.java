/*
 * Singleton file watcher that exits the app through AppManager when the watched path is deleted,
 * has its attributes changed, or is closed after writing. Starting and stopping are skipped for a
 * null path, and any exception is logged.
 */
package com.xh.common.app;

import android.os.FileObserver;
import android.util.Log;

import com.xh.xhcore.common.http.strategy.LogUtils;

public class AppDatabaseFileObserver extends FileObserver {
    private static AppDatabaseFileObserver brushFileObserver;
    private String path;

    /**
     * Only the path given on the first call is used; later calls return the same instance and
     * ignore their argument.
     */
    public static AppDatabaseFileObserver getInstance(String path) {
        synchronized (AppDatabaseFileObserver.class) {
            if (brushFileObserver == null) {
                brushFileObserver = new AppDatabaseFileObserver(path);
            }
        }
        return brushFileObserver;
    }

    private AppDatabaseFileObserver(String path) {
        super(path);
        this.path = path;
    }

    @Override
    public void onEvent(int event, String path) {
        Log.e(AppDatabaseFileObserver.class.getSimpleName(), "event:" + event);
        if (event == FileObserver.DELETE
                || event == FileObserver.ATTRIB
                || event == FileObserver.CLOSE_WRITE
                || event == FileObserver.DELETE_SELF) {//被监听的文件被删除、属性变化或写入后关闭时，直接退出应用
            // Watching stops before the exit so that further events do not trigger the exit again.
            stopWatching();
            AppManager.appExit();
        }
    }

    @Override
    public void startWatching() {
        try {
            if (path != null) {
                super.startWatching();
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    @Override
    public void stopWatching() {
        try {
            if (path != null) {
                super.stopWatching();
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }
}
