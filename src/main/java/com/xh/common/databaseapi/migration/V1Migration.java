package com.xh.common.databaseapi.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * 升级版本表需要更改的字段
 * 参考之前的数据库版本号每进行一次更新需新建一个实现类
 * 第一次进行升级的版本号一定要从1开始 即实现类的命名为V1Migration
 * 第二次命名为V2Migration 以此类推逐步递增
 * 请严格遵守Android数据库的操作规范
 */
public class V1Migration implements Migration {

    /**
     * Upgrading to version 1 makes no schema change.
     */
    @Override
    public void migrate(SQLiteDatabase db) {
    }
}
