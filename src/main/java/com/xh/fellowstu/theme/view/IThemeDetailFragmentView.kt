package com.xh.fellowstu.theme.view

import com.xh.android.refresh.view.BaseRefreshListView
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.networkapi.response.GradeResponse

/**
 * 主题详情的列表fragment view
 */
interface IThemeDetailFragmentView : BaseRefreshListView<DynamicBean> {

    /**
     * 绑定数据，刷新UI
     * @param isRefresh 是否下拉刷新
     * @param list 数据
     */
    fun bindData(isRefresh: Boolean, list: List<DynamicBean>)

    /**
     * 设置筛选条件。
     * @param gradeList 条件列表
     * @param defaultSelectPosition 默认选中的条件位置
     */
    fun setGradeFilter(gradeList: List<GradeResponse>, defaultSelectPosition: Int = 0)
}
