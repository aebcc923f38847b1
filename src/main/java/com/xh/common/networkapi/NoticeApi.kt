/*
 * Declares the notice calls: a reactive list fetch that returns a Single, and a listener-based
 * detail fetch.
 */
package com.xh.common.networkapi

import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.networkapi.reqbean.NoticeDetailReq
import com.xh.common.networkapi.response.NoticeReleaseDetailResponse
import com.xh.common.networkapi.response.NoticeResponse
import io.reactivex.Single

interface NoticeApi {

    fun getNoticeData(): Single<NoticeResponse>

    fun getNoticeDetail(req: NoticeDetailReq, listener: AbstractOnApiListener<NoticeReleaseDetailResponse>)
}
