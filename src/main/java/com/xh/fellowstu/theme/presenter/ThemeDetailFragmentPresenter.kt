/*
 * Drives the paged dynamic list inside one theme's detail fragment, filtered by grade and sort
 * order. The theme comes from the fragment's extras, and init must be called to pick the grade
 * before the list loads. The grade choice is remembered per theme id through the model's cache.
 * Page 1 triggers a fresh fetch and later pages append, and each result reaches the view through
 * bindData with a flag telling the two apart. Switching sort or grade updates state and then asks
 * the view to begin a refresh.
 */
package com.xh.fellowstu.theme.presenter

import android.os.Bundle
import com.xh.android.bean.RequestFailBean
import com.xh.android.refresh.presenter.BaseRefreshListPresenter
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.databaseapi.table.StudyThemeBean
import com.xh.fellowstu.AppRouter
import com.xh.fellowstu.dynamic.ui.params.DynamicIssueDefParams
import com.xh.fellowstu.theme.model.IThemeDetailModel
import com.xh.fellowstu.theme.model.ThemeDetailModel
import com.xh.fellowstu.theme.view.IThemeDetailFragmentView
import com.xh.fellowstu.theme.view.ThemeDetailFragment

class ThemeDetailFragmentPresenter(extras: Bundle?): BaseRefreshListPresenter<IThemeDetailFragmentView>(){

    private val mModel : IThemeDetailModel
    /**
     * Read from the "THEME" parcelable extra and may be null, in which case onRefresh refuses to
     * load.
     */
    private var theme : StudyThemeBean?
    var themeId: String? = null

    /**
     * 当前作业本年级
     */
    var gradeId: Int = 0

    /**
     * 当前作业本排序方式
     */
    var dataSortWay: Int = 0
        private set

    init {
        mModel = ThemeDetailModel()
        theme = extras?.getParcelable("THEME")
    }

    /**
     * By default the id comes from the extras theme, but a caller may pass a different id for the
     * grade cache lookup.
     */
    fun init(themeId: String? = theme?.themeId) {
        this.themeId = themeId
        this.setGradeFilter(themeId?:"")
    }

    private fun setGradeFilter(themeId: String){
        // Starts as the user's own grade and stays so unless a cached grade for this theme is
        // valid.
        gradeId = mModel.getUserGradeId()
        // 如果主题gradeId不在用户作业本的年级中 gradeId为当前年级
        val gradeList = theme?.gradeList
        // With no grade list the filter is hidden, and the early return leaves the grade cache
        // untouched.
        if(gradeList == null || gradeList.isEmpty()) {
            // gradeList为空不展示gradeId筛选
            mView?.setGradeFilter(ArrayList())
            return
        }
        val cacheGradeId = mModel.getGradeCache(themeId)
        // For example, with gradeList [7, 8] a cached 8 is reused, while a cached 9 or no cache
        // writes the user's grade into the cache instead.
        if (cacheGradeId != null && gradeList.contains(cacheGradeId)) {
            gradeId = cacheGradeId
        } else {
            mModel.updateGradeCache(themeId,gradeId)
        }
    }

    override fun onRefresh(pageIndex: Int) {
        // Checks the extras theme's id, not the themeId field set by init.
        val themeId = this.theme?.themeId
        if(themeId.isNullOrEmpty()){
            mView?.showToast("未获取到主题id")
            mView?.refreshComplete(ArrayList())
            return
        }
        if(pageIndex == 1){
            refreshData()
        }else{
            loadMoreData(pageIndex)
        }
    }

    /**
     * 刷新数据
     */
    private fun refreshData() {
        // The !! cannot fail here because onRefresh returns early when the theme or its id is
        // missing.
        mModel.fetchRemoteLatestDynamicsNew(theme!!,gradeId,object: IThemeDetailModel.RemoteDataCallback {
            override fun onSuccess(list: List<DynamicBean>) {
                mView?.bindData(true,list)
            }
            override fun onError(failBean: RequestFailBean?) {
                mView?.httpFailed(failBean)
                // An empty list is still bound after an error so the view leaves its refreshing
                // state.
                mView?.bindData(true,ArrayList())
            }
        })
    }

    /**
     * 加载更多
     */
    private fun loadMoreData(pageIndex : Int){
        mModel.loadMoreData(theme!!,gradeId,pageIndex,object: IThemeDetailModel.RemoteDataCallback {
            override fun onSuccess(list: List<DynamicBean>) {
                mView?.bindData(false,list)
            }
            override fun onError(failBean: RequestFailBean?) {
                mView?.httpFailed(failBean)
                mView?.bindData(false,ArrayList())
            }
        })
    }

    /**
     * 切换排序方式 刷新列表
     */
    fun switchSortWay(sortWay: Int) {
        dataSortWay = sortWay
        mModel.setSortWay(sortWay)
        // dataSortWay and the model's sort are both set before the refresh is requested, so the
        // new load uses the new order.
        mView?.refreshBegin()
    }

    /**
     * 切换年级 刷新列表
     */
    fun switchGrade(grade: Int) {
        gradeId = grade
        mView?.refreshBegin()
        // The chosen grade is cached under the extras theme's id and is picked up by
        // setGradeFilter the next time.
        theme?.themeId?.let {
            mModel.updateGradeCache(it,gradeId)
        }
    }

    /**
     * 跳转发布作业页面，携带当前主题
     */
    fun startPostDynamicActivity(fragment: ThemeDetailFragment) {
        fragment.activity?.let {
            AppRouter.nextDynamicIssue(it, DynamicIssueDefParams(theme))
        }
    }
}
