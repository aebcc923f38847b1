/*
 * Wraps a greenDAO AbstractDao so that table classes get insert, update, delete and query calls
 * that never throw to their caller. Each method forwards to the matching DAO call inside a try
 * block. On any exception it prints the stack trace, calls exitApp, and then returns a fallback:
 * 0, null, an empty ArrayList, or nothing for void methods. Subclasses share the one mDao handed
 * to the constructor. The InTx methods and the varargs and List overloads of insertOrUpdate,
 * update and deleteInTx write their whole batch in a single DAO transaction.
 */
package com.xh.common.databaseapi.greendao;

import com.xh.common.app.AppActivityLifecycleManager;
import com.xh.common.app.AppManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * BaseTable 数据库基类
 */

public class BaseTable<T, K> {
    /**
     * DAO that every method delegates to; it is set by the constructor and subclasses reach it
     * through protected access.
     */
    protected AbstractDao<T, K> mDao;

    /**
     * Takes a raw AbstractDao, so the compiler does not check that its entity and key types match
     * T and K.
     */
    public BaseTable(AbstractDao dao) {
        this.mDao = dao;
    }

    /**
     * 插入实体(插入前自己必须先删除之前重复的记录), 如果已经存在，会抛异常
     *
     * @param entity 实体
     * @return 插入成功的主键, 失败，返回0
     */
    public long insert(T entity) {
        try {
            // greenDAO's insert returns the new row id. A duplicate primary key throws, and here
            // that ends in exitApp instead of reaching the caller.
            return mDao.insert(entity);
        } catch (Exception e) {
            e.printStackTrace();
            exitApp();
            return 0;
        }
    }

    /**
     * 插入或修改实体，已经存在修改，没有存在就插入
     *
     * @param entity 实体
     * @return 插入或修改成功的主键, 失败，返回0
     */
    public long insertOrReplace(T entity) {
        try {
            // Replaces the row whose key matches the entity's key, or inserts a new one, and
            // returns that row id.
            return mDao.insertOrReplace(entity);
        } catch (Exception e) {
            e.printStackTrace();
            exitApp();
        }
        // Reached only after a caught exception, because the try block returns on success.
        return 0;
    }

    /**
     * 批量插入或替换  在事物中完成
     *
     * @param entities
     */
    public void insertOrReplaceInTx(Iterable<T> entities) {
        try {
            // The batch is written in one transaction, so a failure rolls back every entity in it
            // before exitApp is called.
            mDao.insertOrReplaceInTx(entities);
        } catch (Exception e) {
            e.printStackTrace();
            exitApp();
        }
    }

    /**
     * 批量插入数据 在事物中完成
     *
     * @param entities
     */
    public void insertInTx(T... entities) {
        try {
            mDao.insertInTx(entities);
        } catch (Exception e) {
            e.printStackTrace();
            exitApp();
        }
    }

    /**
     * 批量插入数据 在事物中完成
     *
     * @param entities
     */
    public void insertInTx(List<T> entities) {
        // Passing a List selects this overload rather than the varargs one above.
        try {
            mDao.insertInTx(entities);
        } catch (Exception e) {
            e.printStackTrace();
            exitApp();
        }
    }

    /**
     * 插入或修改实体，已经存在修改，没有存在就插入
     *
     * @param entity 实体
     * @return 插入或修改成功的主键, 失败，返回0
     */
    public long insertOrUpdate(T entity) {
        try {
            // Makes the same insertOrReplace call as insertOrReplace(T), so the two give the same
            // result.
            return mDao.insertOrReplace(entity);
        } catch (Exception e) {
            e.printStackTrace();
            exitApp();
            return 0;
        }
    }

    /**
     * 批量插入或修改实体(必须先删除之前重复的记录)
     *
     * @param entitys 需要插入或修改的实体
     */
    public void insertOrUpdate(T... entitys) {
        try {
            // Entities whose keys are already in the table overwrite those rows; the others are
            // inserted, all within one transaction.
            mDao.insertOrReplaceInTx(entitys);
        } catch (Exception e) {
            e.printStackTrace();
            exitApp();
        }
    }

    /**
     * 批量插入或修改实体(必须先删除之前重复的记录)
     *
     * @param entities 需要插入或修改的实体
     */
    public void insertOrUpdate(List<T> entities) {
        try {
            mDao.insertOrReplaceInTx(entities);
        } catch (Exception e) {
            e.printStackTrace();
            exitApp();
        }
    }

    /**
     * 根据主键删除记录
     *
     * @param key 主键
     */
    public void deleteByKey(K key) {
        try {
            // A key that matches no row deletes nothing and is not treated as a failure by SQLite.
            mDao.deleteByKey(key);
        } catch (Exception e) {
            e.printStackTrace();
            exitApp();
        }
    }

    /**
     * 删除指定实体
     *
     * @param entity
     */
    public void delete(T entity) {
        try {
            // The row is found by the key greenDAO reads from the entity; an entity with a null
            // key makes greenDAO throw, which leads to exitApp.
            mDao.delete(entity);
        } catch (Exception e) {
            e.printStackTrace();
            exitApp();
        }
    }

    /**
     * 批量删除实体
     *
     * @param entity
     */
    public void deleteInTx(T... entity) {
        try {
            mDao.deleteInTx(entity);
        } catch (Exception e) {
            e.printStackTrace();
            exitApp();
        }
    }

    /**
     * 批量删除实体
     *
     * @param entities
     */
    public void deleteInTx(List<T> entities) {
        try {
            mDao.deleteInTx(entities);
        } catch (Exception e) {
            e.printStackTrace();
            exitApp();
        }
    }

    /**
     * 移除所有记录，不是完全删除表
     */
    public void deleteAll() {
        try {
            // Deletes every row but keeps the table and its schema.
            mDao.deleteAll();
        } catch (Exception e) {
            e.printStackTrace();
            exitApp();
        }
    }

    /**
     * 更新实体
     *
     * @param entity
     */
    public void update(T entity) {
        try {
            // Writes all columns of the entity to the row with the same key, so the entity must
            // already carry a key.
            mDao.update(entity);
        } catch (Exception e) {
            e.printStackTrace();
            exitApp();
        }
    }

    /**
     * 更新实体
     *
     * @param entity
     */
    public void update(T... entity) {
        try {
            // Varargs form of update; all the entities are written in one transaction.
            mDao.updateInTx(entity);
        } catch (Exception e) {
            e.printStackTrace();
            exitApp();
        }
    }

    /**
     * 更新实体
     *
     * @param entity
     */
    public void update(List<T> entity) {
        try {
            mDao.updateInTx(entity);
        } catch (Exception e) {
            e.printStackTrace();
            exitApp();
        }
    }

    /**
     * 更新实体
     *
     * @param entities
     */
    public void updateInTx(Iterable<T> entities) {
        try {
            mDao.updateInTx(entities);
        } catch (Exception e) {
            e.printStackTrace();
            exitApp();
        }
    }

    /**
     * 更新实体
     *
     * @param entities
     */
    public void updateInTx(T... entities) {
        try {
            mDao.updateInTx(entities);
        } catch (Exception e) {
            e.printStackTrace();
            exitApp();
        }
    }

    /**
     * 通过主键查询单个记录
     *
     * @param primaryKey 主键
     */
    public T query(K primaryKey) {
        try {
            // Returns null when no row has this key, the same as load below.
            return mDao.load(primaryKey);
        } catch (Exception e) {
            e.printStackTrace();
            exitApp();
            return null;
        }
    }

    /**
     * 查询所有实体
     *
     * @return
     */
    public List<T> queryAll() {
        try {
            // Reads every row into memory at once; an empty table gives an empty list.
            return mDao.loadAll();
        } catch (Exception e) {
            e.printStackTrace();
            exitApp();
            // The empty list on failure lets callers iterate without a null check, unlike query(K)
            // and queryBuilder, which return null.
            return new ArrayList<>();
        }
    }

    /**
     * 自己定义条件语句执行
     *
     * @param where      条件语句
     * @param selectArgs 占位符具体的值
     * @return
     */
    public List<T> query(String where, String... selectArgs) {
        try {
            // The where text is appended to greenDAO's select-all statement for this table, so it
            // must carry its own WHERE keyword. For example, "WHERE T.NAME = ?" takes one value in
            // selectArgs, and each ? is filled in order.
            return mDao.queryRaw(where, selectArgs);
        } catch (Exception e) {
            e.printStackTrace();
            exitApp();
            return new ArrayList<>();
        }
    }

    /**
     * 获得表里面的数据总数
     *
     * @return
     */
    public long count() {
        try {
            return mDao.count();
        } catch (Exception e) {
            e.printStackTrace();
            exitApp();
            return 0;
        }
    }

    /**
     * 从数据库重新刷新数据实体的内容
     *
     * @param entity
     */
    public void refresh(T entity) {
        try {
            // Overwrites the entity's fields with the values now stored under its key.
            mDao.refresh(entity);
        } catch (Exception e) {
            e.printStackTrace();
            exitApp();
        }
    }

    /**
     * 将实体从会话缓存中分离
     *
     * @param entry
     */
    public void detach(T entry) {
        try {
            // Drops the entity from greenDAO's identity scope, so a later load builds a fresh
            // object instead of returning this one.
            mDao.detach(entry);
        } catch (Exception e) {
            e.printStackTrace();
            exitApp();
        }
    }

    /**
     * 通过主键加载实体
     *
     * @param key 主键
     */
    public T load(K key) {
        try {
            return mDao.load(key);
        } catch (Exception e) {
            e.printStackTrace();
            exitApp();
            return null;
        }
    }

    /**
     * 加载所有实体
     */
    public List<T> loadAll() {
        try {
            return mDao.loadAll();
        } catch (Exception e) {
            e.printStackTrace();
            exitApp();
            return new ArrayList<>();
        }
    }

    /**
     * 根据条件查询, 帮助类
     */
    public QueryBuilder<T> queryBuilder() {
        try {
            // Creation is delegated to QueryBuilderWrap. On failure this returns null, so callers
            // must check the result before chaining conditions.
            return QueryBuilderWrap.internalCreate(mDao);
        } catch (Exception e) {
            e.printStackTrace();
            exitApp();
            return null;
        }
    }

    /**
     * Shared failure path for every wrapper. It calls addTime(false) on the lifecycle manager and
     * then AppManager.appExit, and the calling method still returns its fallback value afterwards.
     */
    public void exitApp() {
        AppActivityLifecycleManager.getInstance().addTime(false);
        AppManager.appExit();
    }
}
