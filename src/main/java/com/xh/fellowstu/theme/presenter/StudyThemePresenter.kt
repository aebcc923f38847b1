/*
 * Builds the home theme screen from network data, falling back to the local cache when a request
 * fails. onRefresh starts the notice request and the theme list request at the same time. Only
 * after the theme list succeeds is the dynamic list fetched, so a failure at either step sends the
 * view an error and then loads the cached list instead. Both paths end in warpRefreshData. It
 * first resolves student info for all dynamics across themes and only then hands the list to the
 * view.
 */
package com.xh.fellowstu.theme.presenter

import com.xh.android.bean.RequestFailBean
import com.xh.common.base.BaseRxPresenter
import com.xh.common.bean.HomePageThemeData
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.databaseapi.table.StudyThemeBean
import com.xh.common.helper.StudentInfoHelper
import com.xh.common.helper.TemporaryConfigHelper
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.fellowstu.helper.UserBlockHelper
import com.xh.fellowstu.theme.model.IStudyThemeModel
import com.xh.fellowstu.theme.model.StudyThemeModel
import com.xh.fellowstu.theme.view.StudyThemeView
import io.reactivex.functions.Consumer

/**
 * Describe: 主题-presenter
 **/
class StudyThemePresenter : BaseRxPresenter<StudyThemeView>(){

    private val mModel: IStudyThemeModel

    /**
     * Passed unchanged as the scope argument to both the theme list and the dynamic list requests.
     */
    var scopeChangedId = 2
    /**
     * Becomes true only when the dynamic list request succeeds, and nothing here sets it back to
     * false.
     */
    var scopeChangedSuccess = false

    init {
        mModel = StudyThemeModel()
    }

    fun onRefresh() {
        loadNoticeData()
        // The theme list itself is not forwarded to the view; its success only unlocks the dynamic
        // request, whose result is what gets displayed.
        mModel.requestThemeList(scopeChangedId,object: AbstractOnApiListener<List<StudyThemeBean>>(){
            override fun onSuccess(data: List<StudyThemeBean>?) {
                getLatestDynamics()
            }
            override fun onError(bean: RequestFailBean?) {
                mView?.httpFailed(bean)
                loadDataFromDatabase()
            }
        })
    }

    /**
     * 获取最新的作业动态
     */
    private fun getLatestDynamics() {
        mModel.requestDynamicList(scopeChangedId,object: AbstractOnApiListener<List<HomePageThemeData>>(){
            override fun onSuccess(data: List<HomePageThemeData>) {
                scopeChangedSuccess = true
                warpRefreshData(data)
            }
            override fun onError(bean: RequestFailBean?) {
                mView?.httpFailed(bean)
                loadDataFromDatabase()
            }
        })
    }

    /**
     * 加载公告数据
     */
    private fun loadNoticeData() {
        if(TemporaryConfigHelper.NOTICE_CLOSE){ // 临时关闭公告
            return
        }
        autoRequestNoLoading(mModel.getNoticeData(), Consumer{
            mView?.refreshNoticeData(it)
        })
    }


    /**
     * 从数据库中加载数据
     */
    private fun loadDataFromDatabase() {
        // Before display, each cached dynamic gets updateShield with the blocked ids supplied by
        // handleShield.
        val observable = mModel.getCacheData()
            .compose(UserBlockHelper.handleShield(true) { dataList, blockIds ->
                dataList.forEach { data ->
                    data.studentReleaseDtoList?.forEach { dynamic -> dynamic.updateShield(blockIds) }
                }
            })
        autoRequestNoLoading(observable, Consumer {
            warpRefreshData(it)
        })
    }

    /**
     * 封装成refresh格式
     */
    private fun warpRefreshData(data: List<HomePageThemeData>){
        // Dynamics from every theme are gathered into one flat list, so student info is resolved
        // in a single call rather than once per theme.
        val dynamicBeans = ArrayList<DynamicBean>()
        for (themeData in data) {
            themeData.studentReleaseDtoList?.let { dynamicList ->
                dynamicBeans.addAll(dynamicList)
            }
        }
        if (dynamicBeans.isEmpty()) {
            mView?.refreshData(data)
        } else {
            // The view refresh sits in doFinally, so the data is shown whether resolving student
            // info succeeds or fails.
            autoRequestNoLoading(
                StudentInfoHelper.handleDynamicUser(dynamicBeans),
                doFinally = {
                    mView?.refreshData(data)
                }
            )
        }
    }

}
