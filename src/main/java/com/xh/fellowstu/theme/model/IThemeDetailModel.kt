/*
 * Declares data access for a theme detail screen: synchronous lookups of stored themes and
 * per-theme grade choices, plus paged remote loading of dynamics that reports through
 * RemoteDataCallback.
 */
package com.xh.fellowstu.theme.model

import com.xh.android.bean.RequestFailBean
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.databaseapi.table.StudyThemeBean
import com.xh.common.networkapi.response.GradeResponse

interface IThemeDetailModel {
    fun getTheme(themeId: String): StudyThemeBean?
    fun getAllTheme(): List<StudyThemeBean>
    fun getGradeCache(themeId: String): Int?
    fun updateGradeCache(themeId: String, gradeId: Int)
    fun setSortWay(sortWay: Int)

    /**
     * 获取当前学生的年级
     */
    fun getUserGradeId(): Int
    val gradeNameList: List<GradeResponse>?

    fun fetchRemoteLatestDynamicsNew(themeBean: StudyThemeBean, gradeId: Int, loadDataCallback: RemoteDataCallback)

    fun loadMoreData(themeBean: StudyThemeBean, gradeId: Int, page: Int, loadDataCallback: RemoteDataCallback)

    /**
     * Receives the outcome of remote dynamic loads; the failure detail passed to onError may be
     * null.
     */
    interface RemoteDataCallback {
        fun onSuccess(data: List<DynamicBean>)

        fun onError(failBean: RequestFailBean?)
    }
}
