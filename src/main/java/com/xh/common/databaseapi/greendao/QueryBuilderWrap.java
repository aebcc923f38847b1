/*
 * Wraps greenDAO's QueryBuilder so that any exception thrown while building or running a query is
 * caught instead of reaching the caller. Each override calls the parent method inside a try block;
 * on failure it prints the stack trace and calls restart, which records a lifecycle entry and
 * calls AppManager.appExit. After a failure the override returns a default value: null for objects
 * and lists, 0 for count. Callers that chain calls should expect null from any step after a
 * failure.
 */
package com.xh.common.databaseapi.greendao;

import com.xh.common.app.AppActivityLifecycleManager;
import com.xh.common.app.AppManager;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class QueryBuilderWrap<T> extends QueryBuilder<T> {

    /**
     * Static factory that lets DAO code create the wrapper in place of a plain QueryBuilder for
     * the given DAO.
     */
    public static <T2> QueryBuilderWrap<T2> internalCreate(AbstractDao<T2, ?> dao) {
        return new QueryBuilderWrap<T2>(dao);
    }


    /**
     * Shared failure path for every override below; it calls addTime(false) first and then
     * AppManager.appExit.
     */
    private void restart(){
        //表结构错误处理
        //重启app
        AppActivityLifecycleManager.getInstance().addTime(false);
        AppManager.appExit();
    }


    protected QueryBuilderWrap(AbstractDao dao) {
        super(dao);
    }

    protected QueryBuilderWrap(AbstractDao dao, String tablePrefix) {
        super(dao, tablePrefix);
    }

    /**
     * Returns null both when no row matches and when the query failed and restart was triggered.
     */
    @Override
    public T unique() {
        T t = null;
        try{
            t = super.unique();
        }catch (Exception e){
            e.printStackTrace();
            restart();
        }
        return t;
    }

    /**
     * Returns null on failure, not an empty list, so callers that iterate the result must check
     * for null.
     */
    @Override
    public List<T> list() {
        List<T> list = null;
        try{
            list = super.list();
        }catch (Exception e){
            e.printStackTrace();
            restart();
        }
        return list;
    }

    /**
     * A failure returns 0, which looks the same as an empty table.
     */
    @Override
    public long count() {
        long count = 0;
        try{
            count = super.count();
        }catch (Exception e){
            e.printStackTrace();
            restart();
        }
        return count;
    }

    /**
     * On failure the returned DeleteQuery is null, so a following call on it cannot run.
     */
    @Override
    public DeleteQuery<T> buildDelete() {
        DeleteQuery<T> deleteQuery = null;
        try{
            deleteQuery = super.buildDelete();
        }catch (Exception e){
            e.printStackTrace();
            restart();
        }
        return deleteQuery;
    }

    /**
     * Returns the parent's built Query, or null if building threw.
     */
    @Override
    public Query<T> build() {
        Query<T> query = null;
        try{
            query = super.build();
        }catch (Exception e){
            e.printStackTrace();
            restart();
        }
        return query;
    }

    /**
     * Returns what the parent offset call returns on success, or null after a failure.
     */
    @Override
    public QueryBuilder<T> offset(int offset) {
        QueryBuilder<T> queryBuilder = null;
        try{
            queryBuilder = super.offset(offset);
        }catch (Exception e){
            e.printStackTrace();
            restart();
        }
        return queryBuilder;
    }

    /**
     * Same pattern as offset: the parent's result, or null after a failure.
     */
    @Override
    public QueryBuilder<T> limit(int limit) {
        QueryBuilder<T> queryBuilder = null;
        try{
            queryBuilder = super.limit(limit);
        }catch (Exception e){
            e.printStackTrace();
            restart();
        }
        return queryBuilder;
    }

    /**
     * Ordering builders follow the same catch, restart and null-return pattern as limit and
     * offset.
     */
    @Override
    public QueryBuilder<T> orderDesc(Property... properties) {
        QueryBuilder<T> queryBuilder = null;
        try{
            queryBuilder = super.orderDesc(properties);
        }catch (Exception e){
            e.printStackTrace();
            restart();
        }
        return queryBuilder;
    }

    @Override
    public QueryBuilder<T> orderAsc(Property... properties) {
        QueryBuilder<T> queryBuilder = null;
        try{
            queryBuilder = super.orderAsc(properties);
        }catch (Exception e){
            e.printStackTrace();
            restart();
        }
        return queryBuilder;
    }

    /**
     * Builds the combined condition through the parent; a failure yields a null condition to pass
     * on to where.
     */
    @Override
    public WhereCondition and(WhereCondition cond1, WhereCondition cond2, WhereCondition... cond3) {
        WhereCondition whereCondition = null;
        try{
            whereCondition = super.and(cond1,cond2,cond3);
        }catch (Exception e){
            e.printStackTrace();
            restart();
        }
        return  whereCondition;
    }

    /**
     * Mirrors and but joins the conditions with OR.
     */
    @Override
    public WhereCondition or(WhereCondition cond1, WhereCondition cond2, WhereCondition... cond3) {
        WhereCondition whereCondition = null;
        try{
            whereCondition = super.or(cond1,cond2,cond3);
        }catch (Exception e){
            e.printStackTrace();
            restart();
        }
        return whereCondition;
    }

    /**
     * Adds an OR of the given conditions to the query, or returns null after a failure.
     */
    @Override
    public QueryBuilder<T> whereOr(WhereCondition cond1, WhereCondition cond2, WhereCondition... cond3) {
        QueryBuilder<T> queryBuilder = null;
        try{
            queryBuilder = super.whereOr(cond1,cond2,cond3);
        }catch (Exception e){
            e.printStackTrace();
            restart();
        }
        return queryBuilder;
    }

    /**
     * Adds the conditions through the parent where, which joins them with AND; null is returned
     * after a failure.
     */
    @Override
    public QueryBuilder<T> where(WhereCondition cond, WhereCondition... condMore) {
        QueryBuilder<T> queryBuilder = null;
        try{
            queryBuilder = super.where(cond,condMore);
        }catch (Exception e){
            e.printStackTrace();
            restart();
        }
        return queryBuilder;
    }
}
