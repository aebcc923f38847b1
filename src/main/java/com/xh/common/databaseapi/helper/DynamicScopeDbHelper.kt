/*
 * Reads dynamics from the local greenDAO store for three scopes: an area, a coach and the whole
 * platform. Every query keeps only rows with the given library theme, normal status, PublishStatus
 * 1 and a non-private release, plus a session or grade filter. The "latest" methods fill a list of
 * up to count items with pinned rows first, newest pin first, then unpinned rows by publish time.
 * The history methods build one filtered builder and then follow sortWay: they either sort and
 * page all matches on an IO thread and hand the page to callback on the main thread, or return an
 * unexecuted paged Query.
 */
package com.xh.common.databaseapi.helper

import com.xh.common.constants.DynamicConstants
import com.xh.common.constants.PrivateReleaseStatusEnum
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.networkapi.HttpHeader
import com.xh.common.utils.Utils
import com.xh.fellowstu.greendao.DynamicBeanDao.Properties.AreaId
import com.xh.fellowstu.greendao.DynamicBeanDao.Properties.CoachId
import com.xh.fellowstu.greendao.DynamicBeanDao.Properties.CommentCount
import com.xh.fellowstu.greendao.DynamicBeanDao.Properties.Grade
import com.xh.fellowstu.greendao.DynamicBeanDao.Properties.LibraryThemeId
import com.xh.fellowstu.greendao.DynamicBeanDao.Properties.Marrow
import com.xh.fellowstu.greendao.DynamicBeanDao.Properties.PrivateRelease
import com.xh.fellowstu.greendao.DynamicBeanDao.Properties.PublishStatus
import com.xh.fellowstu.greendao.DynamicBeanDao.Properties.PublishTime
import com.xh.fellowstu.greendao.DynamicBeanDao.Properties.ReleaseCoachTop
import com.xh.fellowstu.greendao.DynamicBeanDao.Properties.ReleaseCoachTopUpdateTime
import com.xh.fellowstu.greendao.DynamicBeanDao.Properties.ReleaseMarrowUpdateTime
import com.xh.fellowstu.greendao.DynamicBeanDao.Properties.ReleasePlatformTop
import com.xh.fellowstu.greendao.DynamicBeanDao.Properties.ReleasePlatformTopUpdateTime
import com.xh.fellowstu.greendao.DynamicBeanDao.Properties.ReleaseTop
import com.xh.fellowstu.greendao.DynamicBeanDao.Properties.ReleaseTopUpdateTime
import com.xh.fellowstu.greendao.DynamicBeanDao.Properties.Session
import com.xh.fellowstu.greendao.DynamicBeanDao.Properties.Status
import com.xh.fellowstu.greendao.DynamicBeanDao.Properties.StoryCreateTime
import com.xh.fellowstu.greendao.DynamicBeanDao.Properties.StoryStatus
import com.xh.fellowstu.greendao.DynamicBeanDao.Properties.StoryUpdateTime
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.comparisons.compareBy
import org.greenrobot.greendao.query.Query

/**
 * 方便查询 门店/教练/平台_最新的动态
 */
object DynamicScopeDbHelper {

    /**
     * 获取 “门店_最新”的动态，数量请参考[count]
     */
    @JvmStatic
    fun queryLatestAreaDynamics(libraryThemeId: String, userGradeId: Int, userAreaId: String, count: Int = 4): List<DynamicBean> {
        // Assigned exactly once, in whichever branch runs, so it can stay a val.
        val latestList: List<DynamicBean>
        // The same session set feeds both queries, so pinned and unpinned rows are drawn from the
        // same sessions.
        val sessionWarp = DynamicDbHelper.getSessionWarp(userGradeId)
        // First pass: area-pinned rows only, most recently pinned first, never more than count.
        val topLatestQuery = DynamicDbHelper.dynamicDao.queryBuilder().where(LibraryThemeId.eq(libraryThemeId),
                Status.eq(DynamicConstants.DYNAMIC_STATUS_NORMAL),
                PublishStatus.eq(1),
                Session.`in`(sessionWarp),
                AreaId.eq(userAreaId),
                ReleaseTop.eq(true),
                PrivateRelease.notEq(PrivateReleaseStatusEnum.DYNAMIC_PRIVATE.value))
                .orderDesc(ReleaseTopUpdateTime).limit(count)
                .list()
        // With count 0 the limit yields nothing, size equals count, and an empty list returns
        // without a second query.
        val size = topLatestQuery.size
        // Enough pinned rows to fill the list means unpinned rows are never queried; e.g. count 4
        // with 6 pinned returns the 4 newest pins.
        if (size == count) {
            latestList = topLatestQuery
        } else {
            // Fills the remaining count - size slots with unpinned rows, newest publish first;
            // ReleaseTop false keeps this set apart from the pinned one, so no row appears twice.
            // E.g. count 4 with 1 pinned asks for 3 more.
            val latestQuery = DynamicDbHelper.dynamicDao.queryBuilder().where(LibraryThemeId.eq(libraryThemeId),
                    Status.eq(DynamicConstants.DYNAMIC_STATUS_NORMAL),
                    PublishStatus.eq(1),
                    Session.`in`(sessionWarp),
                    AreaId.eq(userAreaId),
                    ReleaseTop.eq(false),
                    PrivateRelease.notEq(PrivateReleaseStatusEnum.DYNAMIC_PRIVATE.value))
                    .orderDesc(PublishTime).limit(count - size)
                    .list()
            // A fresh list keeps every pinned row ahead of every unpinned one; it can be shorter
            // than count when the area has too few rows.
            latestList = ArrayList()
            latestList.addAll(topLatestQuery)
            latestList.addAll(latestQuery)
        }
        // Returns the pinned query's list unchanged in the full case, a new list otherwise.
        return latestList
    }


    /**
     * 获取教练_最新的动态
     */
    @JvmStatic
    fun queryLatestCoachDynamics(libraryThemeId: String, userGradeId: Int, coachId: String, count: Int = 4): List<DynamicBean> {
        // Same two-pass fill as the area version, keyed on CoachId and the coach-level pin flag
        // instead of the area ones.
        val latestList: List<DynamicBean>
        val sessionWarp = DynamicDbHelper.getSessionWarp(userGradeId)
        // Pinned order comes from the coach pin update time, not the area pin time.
        val topLatestQuery = DynamicDbHelper.dynamicDao.queryBuilder().where(LibraryThemeId.eq(libraryThemeId),
                Status.eq(DynamicConstants.DYNAMIC_STATUS_NORMAL),
                PublishStatus.eq(1),
                Session.`in`(sessionWarp),
                CoachId.eq(coachId),
                ReleaseCoachTop.eq(true),
                PrivateRelease.notEq(PrivateReleaseStatusEnum.DYNAMIC_PRIVATE.value))
                .orderDesc(ReleaseCoachTopUpdateTime).limit(count)
                .list()
        // Size 0 to count; only a shortfall triggers the second query.
        val size = topLatestQuery.size
        if (size == count) {
            latestList = topLatestQuery
        } else {
            // ReleaseCoachTop false makes this pass disjoint from the coach-pinned pass.
            val latestQuery = DynamicDbHelper.dynamicDao.queryBuilder().where(LibraryThemeId.eq(libraryThemeId),
                    Status.eq(DynamicConstants.DYNAMIC_STATUS_NORMAL),
                    PublishStatus.eq(1),
                    Session.`in`(sessionWarp),
                    CoachId.eq(coachId),
                    ReleaseCoachTop.eq(false),
                    PrivateRelease.notEq(PrivateReleaseStatusEnum.DYNAMIC_PRIVATE.value))
                    .orderDesc(PublishTime).limit(count - size)
                    .list()
            // Pinned rows first, then topped-up rows, up to count in total.
            latestList = ArrayList()
            latestList.addAll(topLatestQuery)
            latestList.addAll(latestQuery)
        }
        return latestList
    }


    /**
     * 获取平台_最新的动态
     */
    @JvmStatic
    fun queryLatestPlatformDynamics(libraryThemeId: String, userGradeId: Int, count: Int = 4): List<DynamicBean> {
        // Platform variant: no area or coach filter, only theme, status, publish, privacy and
        // session.
        val latestList: List<DynamicBean>
        val sessionWarp = DynamicDbHelper.getSessionWarp(userGradeId)
        // Ranks rows by the platform pin flag and its own update time.
        val topLatestQuery = DynamicDbHelper.dynamicDao.queryBuilder().where(LibraryThemeId.eq(libraryThemeId),
                Status.eq(DynamicConstants.DYNAMIC_STATUS_NORMAL),
                PublishStatus.eq(1),
                Session.`in`(sessionWarp),
                ReleasePlatformTop.eq(true),
                PrivateRelease.notEq(PrivateReleaseStatusEnum.DYNAMIC_PRIVATE.value))
                .orderDesc(ReleasePlatformTopUpdateTime).limit(count)
                .list()
        // A full pinned page skips the fallback query.
        val size = topLatestQuery.size
        if (size == count) {
            latestList = topLatestQuery
        } else {
            // Tops up with rows not pinned at platform level, newest publish first.
            val latestQuery = DynamicDbHelper.dynamicDao.queryBuilder().where(LibraryThemeId.eq(libraryThemeId),
                    Status.eq(DynamicConstants.DYNAMIC_STATUS_NORMAL),
                    PublishStatus.eq(1),
                    Session.`in`(sessionWarp),
                    ReleasePlatformTop.eq(false),
                    PrivateRelease.notEq(PrivateReleaseStatusEnum.DYNAMIC_PRIVATE.value))
                    .orderDesc(PublishTime).limit(count - size)
                    .list()
            // Combined list keeps platform-pinned rows at the head.
            latestList = ArrayList()
            latestList.addAll(topLatestQuery)
            latestList.addAll(latestQuery)
        }
        return latestList
    }


    /**
     * 不是主线程，异步方法
     * 查询门店最新历史数据
     */
    fun asyncQueryAreaHistoryData(libraryThemeId: String,
                                  gradeId: Int,
                                  userAreaId: String,
                                  pageIndex: Int,
                                  size: Int,
                                  sortWay: Int,
                                  callback: (List<DynamicBean>) -> Unit): Query<DynamicBean>? {
        // Session set is derived from the passed gradeId, as in the latest queries.
        val sessionWarp = DynamicDbHelper.getSessionWarp(gradeId)
        // One builder serves every sortWay; later where calls are ANDed onto these conditions.
        val queryBuilder = DynamicDbHelper.dynamicDao.queryBuilder().where(LibraryThemeId.eq(libraryThemeId),
                Status.eq(DynamicConstants.DYNAMIC_STATUS_NORMAL),
                Session.`in`(sessionWarp),
                AreaId.eq(userAreaId),
                PublishStatus.eq(1),
                PrivateRelease.notEq(PrivateReleaseStatusEnum.DYNAMIC_PRIVATE.value))
        // pageIndex counts from 1 here: pageIndex 1 with size 20 gives offset 0, pageIndex 3 gives
        // 40.
        val startPosition = (pageIndex - 1) * size
        // Creation-time order is done in memory because the sort key switches per row between pin
        // time and publish time, which one orderDesc column cannot express.
        if (sortWay == DynamicConstants.SORT_WITH_CREAT_TIME) {
            // For this sort the method falls through and returns null; data reaches the caller
            // only through callback, on the main thread.
            Single.fromCallable {
                val data = queryBuilder.build().list()
                // compareBy sorts false before true, then by time ascending; reversing puts pinned
                // rows first, each group newest first. E.g. pinned A (pin time 50), B (published
                // 90), C (published 70) gives A, B, C.
                val sortedDescending = data.sortedWith(compareBy({
                    it.releaseTop
                }, {
                    if (it.releaseTop) it.releaseTopUpdateTime else it.publishTime
                })).reversed()
                // Passes pageIndex - 1 clamped to at least 0, so pageIndex 0 and 1 request the
                // same page from Utils.page.
                return@fromCallable Utils.page(sortedDescending, (pageIndex - 1).coerceAtLeast(0), size)
            }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess { callback(it) }
                    .subscribe()
        } else {
            // Every other sortWay returns a built Query with offset and limit; nothing runs here
            // and callback is not called.
            when (sortWay) {
                DynamicConstants.SORT_WITH_MARROW -> {
                    // Restricts to marrow rows, most recently marked first, ties broken by publish
                    // time.
                    queryBuilder.where(Marrow.eq(true))
                    return queryBuilder.offset(startPosition).orderDesc(ReleaseMarrowUpdateTime, PublishTime)
                            .limit(size)
                            .build()
                }
                DynamicConstants.SORT_WITH_RELEASE_STORY -> {
                    // Restricts to rows with StoryStatus 1, ordered by story create time and then
                    // story update time, both descending.
                    queryBuilder.where(StoryStatus.eq(1))
                    return queryBuilder.offset(startPosition).orderDesc(StoryCreateTime, StoryUpdateTime)
                            .limit(size)
                            .build()
                }
                else -> {
                    // Default order: most commented first, then newest publish.
                    return queryBuilder.offset(startPosition).orderDesc(CommentCount, PublishTime)
                            .limit(size)
                            .build()
                }
            }
        }
        // Reached only after the creation-time branch starts its background work.
        return null
    }

    /**
     * 不是主线程，异步方法
     * 查询教练最新历史数据
     */
    fun asyncQueryCoachHistoryData(libraryThemeId: String,
                                   gradeId: Int,
                                   userCoachId: String,
                                   pageIndex: Int,
                                   size: Int,
                                   sortWay: Int,
                                   callback: (List<DynamicBean>) -> Unit): Query<DynamicBean>? {
        // Coach history mirrors the area version with CoachId in place of AreaId.
        val sessionWarp = DynamicDbHelper.getSessionWarp(gradeId)
        val queryBuilder = DynamicDbHelper.dynamicDao.queryBuilder().where(LibraryThemeId.eq(libraryThemeId),
                Status.eq(DynamicConstants.DYNAMIC_STATUS_NORMAL),
                Session.`in`(sessionWarp),
                CoachId.eq(userCoachId),
                PublishStatus.eq(1),
                PrivateRelease.notEq(PrivateReleaseStatusEnum.DYNAMIC_PRIVATE.value)
        )
        // Same 1-based offset: pageIndex 2 with size 10 skips 10 rows.
        val startPosition = (pageIndex - 1) * size
        if (sortWay == DynamicConstants.SORT_WITH_CREAT_TIME) {
            // Loads every coach match before paging, so cost grows with the coach's total rows.
            Single.fromCallable {
                val data = queryBuilder.build().list()
                val sortedDescending = data.sortedWith(compareBy({
                    it.releaseCoachTop
                }, {
                    // Coach-pinned rows sort by coach pin time, others by publish time.
                    if (it.releaseCoachTop) it.releaseCoachTopUpdateTime else it.publishTime
                })).reversed()
                // Same clamped zero-based page request as the area version.
                return@fromCallable Utils.page(sortedDescending, (pageIndex - 1).coerceAtLeast(0), size)
            }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess { callback(it) }
                    .subscribe()
        } else {
            // Non-creation sorts return a Query for the caller to execute.
            when (sortWay) {
                DynamicConstants.SORT_WITH_MARROW -> {
                    queryBuilder.where(Marrow.eq(true))
                    return queryBuilder.offset(startPosition).orderDesc(ReleaseMarrowUpdateTime, PublishTime)
                            .limit(size)
                            .build()
                }
                DynamicConstants.SORT_WITH_RELEASE_STORY -> {
                    queryBuilder.where(StoryStatus.eq(1))
                    return queryBuilder.offset(startPosition).orderDesc(StoryCreateTime, StoryUpdateTime)
                            .limit(size)
                            .build()
                }
                else -> {
                    // Falls back to comment count, then publish time.
                    return queryBuilder.offset(startPosition).orderDesc(CommentCount, PublishTime)
                            .limit(size)
                            .build()
                }
            }
        }
        // Null signals the callback path was taken.
        return null
    }

    /**
     * 不是主线程，异步方法
     * 查询平台历史数据
     */
    fun asyncQueryPlatformHistoryData(libraryThemeId: String,
                                      gradeId: Int,
                                      pageIndex: Int,
                                      size: Int,
                                      sortWay: Int,
                                      callback: (List<DynamicBean>) -> Unit): Query<DynamicBean>? {
        // Filters by Grade against the current grades from HttpHeader instead of a session set, so
        // the gradeId parameter is not used.
        val queryBuilder = DynamicDbHelper.dynamicDao.queryBuilder().where(LibraryThemeId.eq(libraryThemeId),
                Status.eq(DynamicConstants.DYNAMIC_STATUS_NORMAL),
                Grade.`in`(HttpHeader.getInstance().currentGrades),
                PublishStatus.eq(1),
                PrivateRelease.notEq(PrivateReleaseStatusEnum.DYNAMIC_PRIVATE.value))
        // Offset uses the same 1-based pageIndex arithmetic.
        val startPosition = (pageIndex - 1) * size
        if (sortWay == DynamicConstants.SORT_WITH_CREAT_TIME) {
            // Platform creation-time sort is also done in memory, over all platform matches.
            Single.fromCallable {
                val data = queryBuilder.build().list()
                val sortedDescending = data.sortedWith(compareBy({
                    it.releasePlatformTop
                }, {
                    // Platform-pinned rows sort by platform pin time, others by publish time.
                    if (it.releasePlatformTop) it.releasePlatformTopUpdateTime else it.publishTime
                })).reversed()
                // Same clamped page request as the other scopes.
                return@fromCallable Utils.page(sortedDescending, (pageIndex - 1).coerceAtLeast(0), size)
            }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess { callback(it) }
                    .subscribe()
        } else {
            // Same three database-side orderings as the area and coach history methods.
            when (sortWay) {
                DynamicConstants.SORT_WITH_MARROW -> {
                    queryBuilder.where(Marrow.eq(true))
                    return queryBuilder.offset(startPosition).orderDesc(ReleaseMarrowUpdateTime, PublishTime)
                            .limit(size)
                            .build()
                }
                DynamicConstants.SORT_WITH_RELEASE_STORY -> {
                    queryBuilder.where(StoryStatus.eq(1))
                    return queryBuilder.offset(startPosition).orderDesc(StoryCreateTime, StoryUpdateTime)
                            .limit(size)
                            .build()
                }
                else -> {
                    return queryBuilder.offset(startPosition).orderDesc(CommentCount, PublishTime)
                            .limit(size)
                            .build()
                }
            }
        }
        // Null here means the result arrives through callback.
        return null
    }
}
