/*
 * Caches feed posts (DynamicBean rows) in a greenDAO table and serves them to the app. Writes go
 * through handleUserId first, so the UserId column is filled before any UserId-based query reads
 * it. Lookups by release id attach user info through StudentInfoHelper. The scope id stored in
 * MmkvUtils routes both the latest-posts and history queries to the area, platform or coach
 * helpers in DynamicScopeDbHelper. Max-update timestamps are kept in DynamicMaxUpdateTimeHelper
 * per user and per theme/session/scope, and every clear path resets them together with the rows.
 */
package com.xh.common.databaseapi.helper

import android.database.sqlite.SQLiteDatabase

import com.xh.common.constants.DynamicConstants
import com.xh.common.constants.PrivateReleaseStatusEnum
import com.xh.common.databaseapi.greendao.DBUtil
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.databaseapi.table.DynamicBeanTable
import com.xh.common.helper.DynamicMaxUpdateTimeHelper
import com.xh.common.helper.StudentInfoHelper
import com.xh.common.mmkv.MmkvUtils
import com.xh.fellowstu.greendao.DynamicBeanDao

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import org.greenrobot.greendao.query.Query

object DynamicDbHelper {

    /**
     * DBUtil.getDynamicBeanTable() runs only on first access; every later read of dynamicDao
     * reuses the same table object.
     */
    private val dynamicDaoLazy by lazy { DBUtil.getDynamicBeanTable() }

    val dynamicDao: DynamicBeanTable
        get() = dynamicDaoLazy


    /**
     * Same effect as clear(): the rows are removed and then the stored timestamps are reset.
     */
    fun clearDatabaseCacheData() {
        dynamicDao.deleteAll()
        //数据库时间戳也要重置
        DynamicMaxUpdateTimeHelper.clear()
    }

    /**
     * unique() gives null when nothing matches, and greenDAO throws if more than one row matches.
     * Rows whose status is not normal are excluded here, unlike load().
     */
    fun getNotDelete(releaseId: String): DynamicBean? =
        dynamicDao.queryBuilder()
            .where(DynamicBeanDao.Properties.ReleaseId.eq(releaseId))
            .where(DynamicBeanDao.Properties.Status.eq(DynamicConstants.DYNAMIC_STATUS_NORMAL))
            .unique()
            .warpUser()

    /**
     * Loads by primary key regardless of status. The result is null when the key is absent, and
     * warpUser passes that null through.
     */
    fun load(releaseId: String) = dynamicDao.load(releaseId).warpUser()

    /**
     * apply returns the receiver unchanged, null included, so callers get the same bean back after
     * its user is wrapped.
     */
    private fun DynamicBean?.warpUser() = apply { StudentInfoHelper.wrapUser(this?.user) }

    // scopeId: 1 区域, 2 平台, 3 教练
    @JvmStatic
    fun queryLatestDynamics(libraryThemeId: String, count: Int = 4): List<DynamicBean> {
        // With no stored user info, grade falls back to 0 and area and coach to "", and those
        // defaults flow into the scope queries.
        val userInfoResponse = MmkvUtils.getUserInfo()
        val gradeId = userInfoResponse?.grade ?: 0
        val userAreaId = userInfoResponse?.areaCode ?: ""
        val coachId = userInfoResponse?.coachId ?: ""
        // Only scope ids 1, 2 and 3 run a query. Any other value yields an empty list.
        return when (MmkvUtils.getScopeId()) {
            1 -> DynamicScopeDbHelper.queryLatestAreaDynamics(
                libraryThemeId,
                gradeId,
                userAreaId,
                count
            )

            2 -> DynamicScopeDbHelper.queryLatestPlatformDynamics(
                libraryThemeId,
                gradeId,
                count
            )

            3 -> DynamicScopeDbHelper.queryLatestCoachDynamics(
                libraryThemeId,
                gradeId,
                coachId,
                count
            )

            else -> mutableListOf()
        }
    }

    @JvmStatic
    fun insertOrUpdate(list: List<DynamicBean>) {
        // userId is backfilled before the write so that the UserId filters in the focus and person
        // queries can match these rows.
        handleUserId(list)
        // Rows whose key already exists are replaced, all inside one transaction.
        dynamicDao.insertOrReplaceInTx(list)
    }

    @JvmStatic
    fun clear() {
        dynamicDao.deleteAll()
        DynamicMaxUpdateTimeHelper.clear()
    }

    @JvmStatic
    fun clear(db: SQLiteDatabase) {
        // Clears the table through the given database handle by table name instead of through the
        // DAO, and still resets the timestamps.
        DBUtil.clear(db, "DYNAMIC_BEAN")
        DynamicMaxUpdateTimeHelper.clear()
    }


    @JvmStatic
    fun insertOrReplace(dynamicBean: DynamicBean) {
        handleUserId(listOf(dynamicBean))
        dynamicDao.insertOrReplace(dynamicBean)
    }

    //userId 为空时从 user 中补全
    private fun handleUserId(dynamicBean: List<DynamicBean>) {
        // Only a null userId is filled in. If user is also null, userId stays null, and an
        // existing non-null userId is never overwritten.
        dynamicBean.forEach {
            if (it.userId == null) {
                it.userId = it.user?.userId
            }
        }
    }

    /**
     * 查询关注动态
     * @param page 页码
     * @param pageSize 每页大小
     * @param uidList 待查询用户uid列表
     */
    fun loadFocusByUid(uidList: List<Long>, page: Int, pageSize: Int): List<DynamicBean> {
        // An empty id list returns at once, so no query runs with an empty IN clause.
        if (uidList.isEmpty()) return arrayListOf()
        // page is 1-based, and 0 or negative values clamp to the first page. For example, page 3
        // with pageSize 10 gives offset 20.
        var currentPage = page - 1
        if (currentPage < 0) currentPage = 0
        return dynamicDao
            .queryBuilder()
            .where(
                DynamicBeanDao.Properties.Status.eq(DynamicConstants.DYNAMIC_STATUS_NORMAL),
                DynamicBeanDao.Properties.UserId.`in`(uidList),
                DynamicBeanDao.Properties.PublishStatus.eq(1),
                DynamicBeanDao.Properties.PrivateRelease.notEq(PrivateReleaseStatusEnum.DYNAMIC_PRIVATE.value)
            )
            .orderDesc(DynamicBeanDao.Properties.PublishTime)
            .offset(currentPage * pageSize)
            .limit(pageSize)
            .list()
    }

    //获取关注的人发布的所有动态id
    fun loadFocusByUid(uidList: List<Long>): List<String> {
        // Applies the same filters as the paged overload but with no limit, and returns only the
        // releaseIds, newest publish time first.
        if (uidList.isEmpty()) return arrayListOf()
        return dynamicDao
            .queryBuilder()
            .where(
                DynamicBeanDao.Properties.Status.eq(DynamicConstants.DYNAMIC_STATUS_NORMAL),
                DynamicBeanDao.Properties.UserId.`in`(uidList),
                DynamicBeanDao.Properties.PublishStatus.eq(1),
                DynamicBeanDao.Properties.PrivateRelease.notEq(PrivateReleaseStatusEnum.DYNAMIC_PRIVATE.value)
            )
            .orderDesc(DynamicBeanDao.Properties.PublishTime)
            .list().map { it.releaseId }.toList()
    }

    /**
     * 根据uid获取对应的动态数据
     * @param uId 用户id
     * @param pageIndex 页索引，从1开始
     * @param isOthers 是否是别人操作自己的动态，为true代表是别人操作自己的动态
     * @param pageSize 每页大小
     * @return
     */
    fun getPersonDynamicData(
        uId: Long,
        pageIndex: Int,
        isOthers: Boolean,
        pageSize: Int = 8,
        onlyMarrow: Boolean = false
    ): List<DynamicBean> {
        // For others, drafts (publish status other than 1) and private posts are hidden. The
        // owner's branch keeps them.
        val where = if (isOthers) {
            dynamicDao.queryBuilder().where(
                DynamicBeanDao.Properties.UserId.eq(uId), DynamicBeanDao.Properties.Status.eq(DynamicConstants.DYNAMIC_STATUS_NORMAL),
                DynamicBeanDao.Properties.PublishStatus.eq(1),
                DynamicBeanDao.Properties.PrivateRelease.notEq(PrivateReleaseStatusEnum.DYNAMIC_PRIVATE.value)
            )
        } else {
            //自己查看自己的所有动态
            dynamicDao.queryBuilder().where(
                DynamicBeanDao.Properties.UserId.eq(uId),
                DynamicBeanDao.Properties.Status.eq(DynamicConstants.DYNAMIC_STATUS_NORMAL)
            )
        }
        // pageIndex is 1-based. For example, pageIndex 2 with pageSize 8 gives startIndex 8.
        val startIndex = (pageIndex - 1) * pageSize
        if (onlyMarrow) {
            //只查看骨髓捐献分类的动态
            where.where(DynamicBeanDao.Properties.Marrow.eq(true))
        }
        // Every matching row is loaded and paging happens in memory. The SQL order by CreateTime
        // is then replaced by an in-memory sort on publishTime, which falls back to createTime
        // when publishTime is 0.
        val dynamicList = where.orderDesc(DynamicBeanDao.Properties.CreateTime).build().list()
        dynamicList?.takeIf { it.isNotEmpty() }?.let {
            if (it.size > 1) {
                dynamicList.sortByDescending { bean -> if (bean.publishTime == 0L) bean.createTime else bean.publishTime }
            }
        }
        // A page past the end returns empty. For example, 8 rows with pageIndex 2 gives startIndex
        // 8, which is not less than 8.
        if (dynamicList == null || dynamicList.size <= startIndex) {
            return arrayListOf()
        }
        // The end is capped at the list size. For example, 12 rows with startIndex 8 and pageSize
        // 8 gives endIndex 12, so the last page holds 4 items.
        val endIndex = if (dynamicList.size <= startIndex + pageSize)
            dynamicList.size
        else
            startIndex + pageSize
        // subList returns a view backed by dynamicList, not a separate copy.
        return dynamicList.subList(startIndex, endIndex)
    }
    /**
     * 根据uid获取对应的动态数据
     * @param isOthers 是否是别人操作自己的动态，为true代表是别人操作自己的动态
     */
    fun getPersonAllDynamicIds(uId: Long, isOthers: Boolean,onlyMarrow: Boolean = false
    ): List<String> {
        // Unlike getPersonDynamicData, both branches also drop violating posts and posts whose
        // ExamineStatus is 0.
        val where = if (isOthers) {
            dynamicDao.queryBuilder().where(
                DynamicBeanDao.Properties.UserId.eq(uId), DynamicBeanDao.Properties.Status.eq(DynamicConstants.DYNAMIC_STATUS_NORMAL),
                DynamicBeanDao.Properties.Violation.notEq(true),
                DynamicBeanDao.Properties.ExamineStatus.notEq(0),
                DynamicBeanDao.Properties.PublishStatus.eq(1),
                DynamicBeanDao.Properties.PrivateRelease.notEq(PrivateReleaseStatusEnum.DYNAMIC_PRIVATE.value)
            )
        } else {
            //自己查看自己的所有动态
            dynamicDao.queryBuilder().where(
                DynamicBeanDao.Properties.UserId.eq(uId),
                DynamicBeanDao.Properties.Status.eq(DynamicConstants.DYNAMIC_STATUS_NORMAL),
                DynamicBeanDao.Properties.Violation.notEq(true),
                DynamicBeanDao.Properties.ExamineStatus.notEq(0)
            )
        }
        // The marrow filter is ANDed onto whichever branch was built above.
        if (onlyMarrow){
            where.where(DynamicBeanDao.Properties.Marrow.eq(true))
        }
        val dynamicList = where.orderDesc(DynamicBeanDao.Properties.CreateTime).build().list()
        val allReleaseIds = arrayListOf<String>()
        // An empty result leaves allReleaseIds empty. Otherwise the ids follow the same
        // publishTime-or-createTime descending order used for paging.
        dynamicList?.takeIf { it.isNotEmpty() }?.let {
            if (it.size > 1) {
                dynamicList.sortByDescending { bean -> if (bean.publishTime == 0L) bean.createTime else bean.publishTime }
            }
            allReleaseIds.addAll(it.map { dynamic ->
                dynamic.releaseId
            }.toList())
        }
        return allReleaseIds
    }

    //获取导出动态
    fun getPersonExportDynamic(
        uId: Long = MmkvUtils.getUserInfo()?.userId ?: 0
    ): Single<List<DynamicBean>> = Single.fromCallable {
        // This runs only when the Single is subscribed, and on the subscriber's thread because no
        // scheduler is set here. It requires ExamineStatus to equal 1, where the other person
        // queries only exclude 0, and it does not filter private posts. The default uId is read at
        // call time and is 0 without user info.
        val dynamicList =
            dynamicDao.queryBuilder().where(
                DynamicBeanDao.Properties.UserId.eq(uId),
                DynamicBeanDao.Properties.Status.eq(DynamicConstants.DYNAMIC_STATUS_NORMAL),
                DynamicBeanDao.Properties.Violation.notEq(true),
                DynamicBeanDao.Properties.ExamineStatus.eq(1),
                DynamicBeanDao.Properties.PublishStatus.eq(1)
            ).orderDesc(DynamicBeanDao.Properties.CreateTime).build().list()
        dynamicList?.takeIf { it.isNotEmpty() }?.let {
            if (it.size > 1) {
                dynamicList.sortByDescending { bean -> if (bean.publishTime == 0L) bean.createTime else bean.publishTime }
            }
        }
        return@fromCallable dynamicList
    }

    /**
     * 获取该用户在数据库存储的最大时间
     * @param uId 用户id
     */
    fun getPersonMaxUpdateTime(uId: Long): Long =
        DynamicMaxUpdateTimeHelper.getUserTime(uId)

    /**
     * 保存该用户存储的最大数据时间戳
     * @param uId 用户id
     * @param time 时间戳，为空时不保存
     */
    fun savePersonMaxUpdateTime(uId: Long, time: Long?) {
        // A null time is ignored, and the previously stored timestamp stays in place.
        time?.let {
            DynamicMaxUpdateTimeHelper.saveUserTime(uId, it)
        }
    }

    /**
     * 异步查询实现
     *  在主线程中回调
     *  业务层无需开线程来调用
     */
    private fun asyncQuery(
        query: Query<DynamicBean>,
        callback: (List<DynamicBean>) -> Unit
    ) {
        // 获取异步会话对象
        val asyncSession = DBUtil.getDaoSession().startAsyncSession()

        // 设置异步操作监听器
        asyncSession.setListenerMainThread { operation ->
            // 在主线程中执行回调
            val result = operation.result as List<*>
            // 过滤出 DynamicBean 类型的结果
            val filteredResult = result.filterIsInstance<DynamicBean>()
            // 调用回调方法
            callback(filteredResult)
        }

        // 调用异步查询方法
        asyncSession.queryList(query)
    }

    /**
     * 获取动态维度的最大时间戳，按年级，也按权限
     * @param libraryThemeId 当前动态库的主题id
     * @param gradeId 年级id
     * @param userAreaId 用户区域id
     * @param scopeId 权限等级scopeId
     * @return 该用户在数据库存储的最大时间
     */
    @JvmStatic
    fun getThemeMaxTime(
        libraryThemeId: String,
        gradeId: Int,
        userAreaId: String,
        scopeId: Int
    ): Long =
        DynamicMaxUpdateTimeHelper.getThemeTime(
            libraryThemeId,
            getSession(gradeId),
            userAreaId,
            scopeId
        )

    /**
     * 保存动态维度的最大时间戳，按年级，也按权限
     * @param libraryThemeId 当前动态库的主题id
     * @param gradeId 年级id
     * @param scopeId 权限等级scopeId
     * @param time 时间戳，为空时不保存
     */
    @JvmStatic
    fun saveThemeMaxTime(
        libraryThemeId: String,
        gradeId: Int,
        scopeId: Int,
        time: Long?
    ) {
        // The theme timestamp is keyed by the session derived from gradeId, not by gradeId itself.
        // A null time leaves the stored value untouched.
        time?.let {
            DynamicMaxUpdateTimeHelper.saveThemeTime(
                libraryThemeId,
                getSession(gradeId),
                scopeId,
                it
            )
        }
    }

    /**
     * 按权限等级异步查询历史动态数据，结果在主线程回调
     */
    @JvmStatic
    fun asyncQueryHistoryData(
        libraryThemeId: String,
        gradeId: Int,
        pageIndex: Int,
        size: Int,
        sortWay: Int,
        callback: (List<DynamicBean>) -> Unit
    ) {
        // Missing user info gives "" for the area and coach ids passed to the scope helpers.
        val userInfoResponse = MmkvUtils.getUserInfo()
        val userAreaId = userInfoResponse?.areaCode ?: ""
        val coachId = userInfoResponse?.coachId ?: ""
        // Each scope helper receives the callback and returns a Query or null. When the scope is
        // not 1, 2 or 3 the value is null, so nothing runs and the callback is not invoked from
        // here.
        val asyncQueryPair: Query<DynamicBean>? = when (MmkvUtils.getScopeId()) {
            1 -> DynamicScopeDbHelper.asyncQueryAreaHistoryData(
                libraryThemeId,
                gradeId,
                userAreaId,
                pageIndex,
                size,
                sortWay,
                callback
            )

            2 -> DynamicScopeDbHelper.asyncQueryPlatformHistoryData(
                libraryThemeId,
                gradeId,
                pageIndex,
                size,
                sortWay,
                callback
            )

            3 -> DynamicScopeDbHelper.asyncQueryCoachHistoryData(
                libraryThemeId,
                gradeId,
                coachId,
                pageIndex,
                size,
                sortWay,
                callback
            )

            else -> null
        }

        // A non-null query runs in a greenDAO async session. Its result is filtered to DynamicBean
        // instances and handed to the callback on the main thread.
        asyncQueryPair?.let { query -> asyncQuery(query, callback) }
    }

    fun deleteDynamicById(dId: String?) {
        // A null or empty id returns without touching the database.
        if (dId.isNullOrEmpty()) return
        //忽略删除时的异常
        runCatching {
            // Rows are deleted in SQL without detaching already loaded entities from the DAO's
            // identity scope.
            dynamicDao.queryBuilder()
                .where(DynamicBeanDao.Properties.ReleaseId.eq(dId)).buildDelete()
                .executeDeleteWithoutDetachingEntities()
        }
    }

    /**
     * Nothing happens until the caller subscribes. The work then runs on the io scheduler and
     * emits the updated rows.
     */
    fun updateDynamicById(dId: String, update: DynamicBean.() -> Unit): Single<List<DynamicBean>> =
        Single.fromCallable {
            // Every row with this releaseId is loaded and passed to the update lambda. An empty
            // match skips updateInTx and emits an empty list.
            val list = dynamicDao.queryBuilder()
                .where(DynamicBeanDao.Properties.ReleaseId.eq(dId))
                .list()
            list.forEach {
                update(it)
            }
            if (list.isNotEmpty()) {
                dynamicDao.updateInTx(list)
            }
            list
        }.subscribeOn(Schedulers.io())

    /**
     * Fire-and-forget: this subscribes itself and returns nothing, and onErrorComplete hides any
     * failure.
     */
    fun updateDynamicByIdRx(dId: String, update: DynamicBean.() -> Unit) {
        Completable.fromCallable {
            // load returns null for a missing key, in which case the update is skipped and the
            // Completable simply completes.
            return@fromCallable dynamicDao.load(dId)?.apply {
                update(this)
                dynamicDao.updateInTx(this)
            }
        }
            .subscribeOn(Schedulers.io())
            .onErrorComplete()
            .subscribe()
    }

    /**
     * A sessionListWarp entry whose grade equals gradeId supplies the list. Without one, the
     * result is a single session computed by getSession.
     */
    fun getSessionWarp(gradeId: Int): List<Int> {
        val userInfoResponse = MmkvUtils.getUserInfo()
        val warpSession = userInfoResponse?.wrapSession ?: 0
        val grade = userInfoResponse?.grade ?: 0
        return userInfoResponse?.sessionListWarp?.firstOrNull { gradeId == it.grade }?.sessionList
            ?: arrayListOf(getSession(gradeId = gradeId, warpSession, grade))
    }

    /**
     * The session is wrapSession + grade - gradeId. For example, wrapSession 10, grade 3 and
     * gradeId 1 give 12. Omitted defaults read user info anew, falling back to 0.
     */
    private fun getSession(
        gradeId: Int,
        warpSession: Int = MmkvUtils.getUserInfo()?.wrapSession ?: 0,
        grade: Int = MmkvUtils.getUserInfo()?.grade ?: 0
    ) = warpSession + grade - gradeId

    fun platformQueryBuilder() {}
}
