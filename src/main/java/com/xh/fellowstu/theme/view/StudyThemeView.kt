/*
 * Screen contract for the study-theme page, which receives theme lists and notice data separately.
 */
package com.xh.fellowstu.theme.view

import com.xh.android.base.BaseView
import com.xh.common.bean.HomePageThemeData
import com.xh.common.networkapi.response.NoticeResponse

interface StudyThemeView : BaseView {
    fun refreshData(data: List<HomePageThemeData>)
    fun refreshNoticeData(data: NoticeResponse)
}
