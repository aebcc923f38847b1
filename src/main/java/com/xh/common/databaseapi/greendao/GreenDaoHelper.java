/*
 * Opens one greenDAO session on the current user's database file and keeps it for the life of the
 * process. The holder-class idiom lets the JVM build the instance lazily, exactly once, on the
 * first getInstance call.
 */
package com.xh.common.databaseapi.greendao;

import com.xh.common.manager.UserManager;
import com.xh.fellowstu.greendao.DaoMaster;
import com.xh.fellowstu.greendao.DaoSession;
import com.xh.xhcore.common.base.XhBaseApplication;

import org.greenrobot.greendao.database.Database;

class GreenDaoHelper {
    private DaoSession daoSession;
    private static class GreenDaoHelperHolder {
        private static GreenDaoHelper instance = new GreenDaoHelper();
    }

    public static GreenDaoHelper getInstance() {
        return GreenDaoHelperHolder.instance;
    }

    private GreenDaoHelper() {

        // The user id is read only here; for example, id 42 names the file user_db_42.db. A later
        // change of user does not open another file through this instance.
        String dbName = String.format("user_db_%s.db", UserManager.getInstance().getUserId());
        GreenDaoOpenHelper devOpenHelper = new GreenDaoOpenHelper(XhBaseApplication.getXhBaseApplication(), dbName);
        Database db = devOpenHelper.getWritableDb();
        daoSession = new DaoMaster(db).newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
