/*
 * Declares the data source for the study-theme home page: network requests report through listener
 * callbacks, while cached home data and notices come back as RxJava Singles.
 */
package com.xh.fellowstu.theme.model

import com.xh.common.bean.HomePageThemeData
import com.xh.common.databaseapi.table.StudyThemeBean
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.networkapi.response.NoticeResponse
import io.reactivex.Single

interface IStudyThemeModel {

    fun requestThemeList(scopeId: Int, callback: AbstractOnApiListener<List<StudyThemeBean>>)

    fun requestDynamicList(scopeId: Int, callback: AbstractOnApiListener<List<HomePageThemeData>>)

    fun getCacheData(): Single<List<HomePageThemeData>>

    fun getNoticeData(): Single<NoticeResponse>
}
