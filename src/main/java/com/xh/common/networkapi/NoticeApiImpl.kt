/*
 * Runs the current user's notice-list and notice-detail requests from one singleton, reading the
 * user id from UserManager on each call.
 */
package com.xh.common.networkapi

import com.xh.common.manager.UserManager
import com.xh.common.networkapi.exception.UserEmptyException
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.networkapi.reqbean.NoticeDetailReq
import com.xh.common.networkapi.response.NoticeReleaseDetailResponse
import com.xh.common.networkapi.response.NoticeResponse
import com.xh.common.networkapi.rx.BaseBrushRxApiImpl
import com.xh.common.networkapi.rx.HTTPRequest
import com.xh.common.networkapi.rx.RxNetHelper
import io.reactivex.Single

object NoticeApiImpl : BaseBrushRxApiImpl(), NoticeApi {

    /**
     * With no signed-in user the Single fails with UserEmptyException. Otherwise it sends a GET to
     * the user's bulletin list path and decodes the reply as NoticeResponse.
     */
    override fun getNoticeData(): Single<NoticeResponse> {
        if (UserManager.getInstance().isEmpty()) {
            return Single.error(UserEmptyException())
        }else{
            val userId = UserManager.getInstance().userId

            return RxNetHelper.convertRxRequest(
                    HTTPRequest.sendGet("/api/v1/bulletin/users/$userId/list")
                            .create(),
                    RxNetHelper.jsonTypeToken<NoticeResponse>())
        }
    }

    override fun getNoticeDetail(req: NoticeDetailReq, listener: AbstractOnApiListener<NoticeReleaseDetailResponse>) {
        // Uses the inherited checkUserNotEmpty instead of asking UserManager directly; when that
        // returns false, nothing is sent and the listener is never called. The request bean goes
        // in as getRequest's parameter argument.
        if (checkUserNotEmpty()){
            getRequest( "SA101019", "/api/v1/bulletin/users/${UserManager.getInstance().userId}/details", req, listener)
        }
    }
}
