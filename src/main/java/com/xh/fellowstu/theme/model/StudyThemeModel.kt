/*
 * Fetches study themes and their latest dynamics over the network, mirrors them into the local
 * database, and can rebuild the home page list from storage alone. Network callbacks start RxJava
 * chains that do database work on the io scheduler and deliver results on the Android main thread.
 * A successful home list starts with one entry holding the stored theme list, followed by
 * per-theme dynamic groups, so that header reflects whatever requestThemeList last stored.
 */
package com.xh.fellowstu.theme.model

import com.xh.android.bean.RequestFailBean
import com.xh.common.bean.HomePageThemeData
import com.xh.common.databaseapi.greendao.DBUtil
import com.xh.common.databaseapi.helper.DynamicDbHelper
import com.xh.common.databaseapi.helper.ThemeDaoHelper
import com.xh.common.databaseapi.table.StudyThemeBean
import com.xh.common.networkapi.DynamicApiImpl
import com.xh.common.networkapi.NoticeApiImpl
import com.xh.common.networkapi.ThemeApiImpl
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.networkapi.response.NoticeResponse
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class StudyThemeModel : IStudyThemeModel {

    private var tempThemeData: List<StudyThemeBean>? = null
    override fun requestThemeList(
        scopeId: Int,
        callback: AbstractOnApiListener<List<StudyThemeBean>>,
    ) {
        ThemeApiImpl.getThemeList(scopeId, object : AbstractOnApiListener<List<StudyThemeBean>>() {
            override fun onSuccess(data: List<StudyThemeBean>?) {
                // Null or empty results are passed on as they are and leave the stored themes
                // untouched.
                if (data.isNullOrEmpty()) {
                    callback.onSuccess(data)
                    return
                }
                tempThemeData = data
                // Declared before it is assigned so the subscriber lambdas can dispose their own
                // subscription once a result is delivered.
                var disposable: Disposable? = null
                disposable = Observable.create<List<StudyThemeBean>> {
                    // Clearing first makes the table match the latest response, dropping themes
                    // the server no longer returns.
                    ThemeDaoHelper.clearAll()
                    ThemeDaoHelper.insertOrUpdate(data)
                    it.onNext(data)
                    it.onComplete()
                }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        callback.onSuccess(it)
                        disposable?.dispose()
                    }, {
                        // A database failure still reports the network data as a success.
                        it.printStackTrace()
                        callback.onSuccess(data)
                        disposable?.dispose()
                    })

            }

            override fun onError(bean: RequestFailBean) {
                callback.onError(bean)
            }

        })
    }

    override fun requestDynamicList(
        scopeId: Int,
        callback: AbstractOnApiListener<List<HomePageThemeData>>,
    ) {
        DynamicApiImpl.getLatestDynamicsOfTheme(scopeId, object : AbstractOnApiListener<List<HomePageThemeData>>() {
            override fun onSuccess(data: List<HomePageThemeData>) {
                // Runs off the main thread: it stores every dynamic, then puts a header entry of
                // stored themes first, so two network groups yield three items.
                val dynamicList = Single.fromCallable<List<HomePageThemeData>> {
                    val studentReleaseDtoList = data.map {
                        val dynamicDataList = it.studentReleaseDtoList ?: mutableListOf()
                        dynamicDataList
                    }.flatten()
                    DynamicDbHelper.insertOrUpdate(studentReleaseDtoList)
                    val result = data.toMutableList()
                    val list = mutableListOf<HomePageThemeData>()
                    val tempThemeBeanList = DBUtil.getStudyThemeBeanTable().loadAll()
                    list.add(HomePageThemeData(themeList = tempThemeBeanList))
                    list.addAll(result)
                    list.toList()
                }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorReturnItem(data)

                // If storing or reading fails, the raw network groups are delivered without the
                // header entry; the returned subscription is not kept.
                dynamicList
                    .doOnSuccess {
                        callback.onSuccess(it)
                    }
                    .subscribe()
            }

            override fun onError(bean: RequestFailBean) {
                callback.onError(bean)
            }
        })
    }


    override fun getNoticeData(): Single<NoticeResponse> {
        return NoticeApiImpl.getNoticeData()
    }

    override fun getCacheData(): Single<List<HomePageThemeData>> {
        // Rebuilds the home list from storage: a header of all stored themes, then one group for
        // each theme that has cached dynamics, so three themes with dynamics cached for one give
        // two items.
        return Single.create<List<HomePageThemeData>> {
            val tempCache = mutableListOf<HomePageThemeData>()
            val tempThemeBeanList = DBUtil.getStudyThemeBeanTable().loadAll()
            tempCache.add(HomePageThemeData(themeList = tempThemeBeanList))
            tempThemeBeanList.forEach {
                // Dynamics are looked up by libraryThemeId, with an empty string used when it is
                // null, while the group is labelled with themeId and themeName.
                val tempLatest = it.libraryThemeId ?: ""
                val data = DynamicDbHelper.queryLatestDynamics(tempLatest)
                if (data.isNotEmpty()) {
                    val error = HomePageThemeData(
                        it.themeId,
                        it.themeName,
                        data)
                    tempCache.add(error)
                }
            }

            it.onSuccess(tempCache)
        }
            .subscribeOn(Schedulers.io())
    }
}
