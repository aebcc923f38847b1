package com.xh.fellowstu.theme.view

import com.xh.android.base.BaseView
import com.xh.common.databaseapi.table.StudyThemeBean

/**
 * 主题相关详情 View
 */
interface IThemeDetailView : BaseView {
    /**
     * 初始化顶部的导航栏
     * @param themes 主题数据（可能不止一个）
     */
    fun initTab(themes: List<StudyThemeBean>?)

    /**
     * Called when a refresh starts; it takes no arguments and carries no data.
     */
    fun refreshBegin()
}
