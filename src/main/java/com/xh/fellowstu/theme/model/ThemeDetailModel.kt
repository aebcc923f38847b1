/*
 * Loads a theme's dynamics for one grade. Every page newer than a stored per-theme time is fetched
 * from the network and written to the local database, the newest update time is saved, and the
 * block list is refreshed. The caller then gets page 1 read back from the database. Later pages
 * come only from the database through loadMoreData, which marks each item against the block list
 * from the last refresh. The sort order set by setSortWay is shared state used by that paged
 * query.
 */
package com.xh.fellowstu.theme.model

import com.xh.common.bean.ThemeDetailData
import com.xh.common.constants.DynamicConstants
import com.xh.common.databaseapi.greendao.DBUtil
import com.xh.common.databaseapi.helper.DynamicDbHelper
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.databaseapi.table.StudyThemeBean
import com.xh.common.mmkv.MmkvUtils
import com.xh.common.networkapi.DynamicApiImpl
import com.xh.common.networkapi.reqbean.DynamicParams
import com.xh.common.networkapi.response.GradeResponse
import com.xh.common.networkapi.rx.RxNetHelper
import com.xh.fellowstu.helper.UserBlockHelper
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

class ThemeDetailModel : IThemeDetailModel {
    /**
     * 数据的排序规则
     */
    var dataSortWay = 0
    /**
     * Starts empty, so pages loaded before the first remote refresh are marked against no blocked
     * ids; each refresh replaces the list rather than merging into it.
     */
    private var shieldList: List<Long>

    init {
        shieldList = ArrayList<Long>()
    }

    private val userAreaId: String
        get() = MmkvUtils.getUserInfo()?.areaCode ?: ""

    override val gradeNameList: List<GradeResponse>?
        get() = MmkvUtils.getGradeNameDtoList()

    override fun setSortWay(sortWay: Int) {
        dataSortWay = sortWay
    }

    override fun fetchRemoteLatestDynamicsNew(
        theme: StudyThemeBean, gradeId: Int,
        listener: IThemeDetailModel.RemoteDataCallback
    ) {
        // The stored max time is sent as updateTime on every page request of this sync, including
        // the page requests made inside getRemoteDataAllRx.
        val updateTime = DynamicDbHelper.getThemeMaxTime(
            theme.libraryThemeId, gradeId,
            userAreaId, MmkvUtils.getScopeId()
        )

        // Order matters: rows are saved and the max time recorded before the block list is
        // refreshed, and only then is page 1 queried locally. A failure at any step reaches
        // listener.onError instead of loading data.
        getRemoteDataAllRx(theme, gradeId, updateTime)
            //更新数据库
            .doOnSuccess { dynamicBeans ->
                DynamicDbHelper.insertOrUpdate(dynamicBeans)
                // Guards the [0] below, which would throw on an empty list.
                if (dynamicBeans.isNotEmpty()) {
                    // Sorted by updateTime descending, so [0] is the newest; for times 5, 9 and 7,
                    // the value 9 is saved as the theme's max time.
                    val bean = dynamicBeans
                        .sortedWith(Comparator { o1: DynamicBean, o2: DynamicBean -> compareValues(o2.updateTime, o1.updateTime) })[0]
                    bean?.let { data ->
                        DynamicDbHelper.saveThemeMaxTime(theme.libraryThemeId ?: "", gradeId,
                            MmkvUtils.getScopeId(), data.updateTime)
                    }
                }
            }
            .compose(UserBlockHelper.handleShield(true) { _, blockList -> shieldList = blockList })
            //执行异步查本地数据库
            .doOnSuccess { loadMoreData(theme, gradeId, 1, listener) }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { t -> listener.onError(RxNetHelper.toRequestFailBean(t)) }
            .subscribe()
    }

    override fun loadMoreData(
        theme: StudyThemeBean, gradeId: Int, pageIndex: Int,
        loadDataCallback: IThemeDetailModel.RemoteDataCallback
    ) {
        DynamicDbHelper.asyncQueryHistoryData(theme.libraryThemeId, gradeId, pageIndex, DynamicConstants.THEME_DETAIL_PAGE_SIZE, dataSortWay,
            { dynamicBeans: List<DynamicBean> ->
                for (dynamicBean in dynamicBeans) {
                    // Each bean is marked against whatever shieldList holds now.
                    dynamicBean.updateShield(shieldList)
                }
                loadDataCallback.onSuccess(dynamicBeans)
            })
    }

    private fun getRemoteDataAllRx(theme: StudyThemeBean, gradeId: Int,
                                   updateTime: Long): Single<List<DynamicBean>> {
        // Page 1 is fetched once to learn pageCount, and its list is reused below rather than
        // requested again.
        return getRemoteDataRx(theme, gradeId, updateTime, 1)
            .flatMap { onePageData ->
                val releaseList = onePageData.releaseList
                // pageCount 0 still yields [1]; pageCount 3 yields [1, 2, 3].
                val pages = (1..(onePageData.pageCount.coerceAtLeast(1))).toList()
                // flatMap merges the page results, so the collected list need not follow page
                // order; a null releaseList counts as an empty page.
                Observable.fromIterable(pages)
                    .flatMap { pageIndex ->
                        if (pageIndex == 1) {
                            return@flatMap Observable.just(releaseList ?: ArrayList<DynamicBean>())
                        }
                        getRemoteDataRx(theme, gradeId, updateTime, pageIndex).map { data: ThemeDetailData ->
                            val dynamicBeans = data.releaseList
                            return@map dynamicBeans ?: ArrayList<DynamicBean>()
                        }
                            .toObservable()
                    }
                    .collectInto(ArrayList<DynamicBean>()) { list: MutableList<DynamicBean>, dynamicBeans: List<DynamicBean> ->
                        list.addAll(dynamicBeans)
                    }
            }
    }

    /**
     * 远程拉取数据
     */
    private fun getRemoteDataRx(theme: StudyThemeBean, gradeId: Int,
                                updateTime: Long, pageIndex: Int): Single<ThemeDetailData> {
        val dynamicParams = DynamicParams(theme.libraryThemeId, gradeId, updateTime, pageIndex)
        return DynamicApiImpl.getDynamicsOfThemeRx(dynamicParams)
    }

    override fun getTheme(themeId: String): StudyThemeBean? {
        // Looks up the theme by its key and returns null when no row matches.
        return DBUtil.getStudyThemeBeanTable().load(themeId)
    }

    override fun getAllTheme(): List<StudyThemeBean>{
        return DBUtil.getStudyThemeBeanTable().loadAll()
    }

    override fun updateGradeCache(themeId: String, gradeId: Int) {
        val themeDetailGradeCache = MmkvUtils.getThemeDetailGradeCache()
        // Read-modify-write of the whole map; saving the same themeId again overwrites its grade.
        themeDetailGradeCache[themeId] = gradeId
        MmkvUtils.saveThemeDetailGrade(themeDetailGradeCache)
    }

    override fun getGradeCache(themeId: String): Int? {
        val intMap = MmkvUtils.getThemeDetailGradeCache()
        // Null when no grade has been cached for this theme.
        return intMap[themeId]
    }

    /**
     * 0 when no user info is stored or its grade is null.
     */
    override fun getUserGradeId(): Int
        = MmkvUtils.getUserInfo()?.grade ?: 0

}
