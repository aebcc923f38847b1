package com.xh.common.databaseapi.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库迁库策略接口
 *   使用的时候实现这个接口即可
 */
public interface Migration {

    /**
     * 迁库大致写法
     *  DBUtil.checkColumnExistAndAdd(db, "表名", Properties.列变量名.columnName,"列的类型和约束条件:NOT NULL DEFAULT 0")
     *  第一个参数为数据库，第二个参数为表名，第三个参数为列名，第四个参数是列的约束条件
     * 如果是创建表或删除表可使用Gen生成的DAO实现类里面的函数
     * 如AuditsRecordDao.createTable(new StandardDatabase(db), true)；
     */
    void migrate(SQLiteDatabase db);

}
