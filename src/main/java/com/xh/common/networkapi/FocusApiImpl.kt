/*
 * Implements the focus calls in one pattern: with a user present, a POST carrying the request bean
 * goes to a path built from the user id, and RxNetHelper turns it into a Single parsed through a
 * Gson TypeToken. With an empty user the Single fails with UserEmptyException instead.
 * Recommendations get one more stage, where StudentInfoHelper.handleRecommendation maps the parsed
 * result to a new Single that takes its place.
 */
package com.xh.common.networkapi

import com.google.gson.reflect.TypeToken
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.helper.StudentInfoHelper
import com.xh.common.manager.UserManager
import com.xh.common.networkapi.exception.UserEmptyException
import com.xh.common.networkapi.reqbean.FocusIdsListReq
import com.xh.common.networkapi.reqbean.FocusListReq
import com.xh.common.networkapi.reqbean.FocusRecommendationReq
import com.xh.common.networkapi.response.DynamicFocusListDTO
import com.xh.common.networkapi.response.FocusReleaseDTO
import com.xh.common.networkapi.response.RecommendationDTO
import com.xh.common.networkapi.rx.BaseBrushRxApiImpl
import com.xh.common.networkapi.rx.HTTPRequest
import com.xh.common.networkapi.rx.RxNetHelper

import io.reactivex.Single

object FocusApiImpl : BaseBrushRxApiImpl(), FocusApi {
    /**
     * 获取动态
     */
    override fun getFocusDynamic(param: FocusListReq): Single<DynamicFocusListDTO?>? {
        AppMethodBeat.i(66037)
        val result: Single<DynamicFocusListDTO?>? = if (UserManager.getInstance().isEmpty) {
            Single.error(UserEmptyException())
        } else {
            // The user id is read when the method is called, so a Single built earlier keeps the
            // old path.
            val api = HTTPRequest.sendPost(String.format("/api/v1/focus/users/%s/list", UserManager.getInstance().userId)).setData(param)
                .create()
            RxNetHelper.convertRxRequest(api, object : TypeToken<DynamicFocusListDTO?>() {}.type)
        }
        AppMethodBeat.o(66037)
        return result
    }

    /**
     * 获取推荐
     */
    override fun getRecommendation(type: Int, param: FocusRecommendationReq): Single<RecommendationDTO?>? {
        AppMethodBeat.i(66040)
        val result: Single<RecommendationDTO?>? = if (UserManager.getInstance().isEmpty) {
            Single.error(UserEmptyException())
        } else {
            // Both values go through %s, so user abc with type 2 gives
            // /api/v1/focus/users/abc/type/2/recommendation.
            val api = HTTPRequest.sendPost(String.format("/api/v1/focus/users/%s/type/%s/recommendation", UserManager.getInstance().userId, type)).setData(param)
                .create()
            RxNetHelper.convertRxRequest(api, object : TypeToken<RecommendationDTO?>() {}.type)
        }
        // An error Single, including the UserEmptyException one, skips flatMap and reaches the
        // caller unchanged; the safe call only satisfies the nullable type.
        val handled: Single<RecommendationDTO?>? = result?.flatMap {
            // These trace calls run when a parsed result arrives, apart from the method's own pair
            // that closes at return.
            AppMethodBeat.i(66042)
            val source= StudentInfoHelper.handleRecommendation(it)
            AppMethodBeat.o(66042)
            return@flatMap source
        }
        AppMethodBeat.o(66040)
        return handled
    }
    /**
     * 获取全量实时拉新接口
     */
    override fun getFocusDynamicIdList(param: FocusIdsListReq): Single<FocusReleaseDTO?>? {
        AppMethodBeat.i(66041)
        val result: Single<FocusReleaseDTO?>? = if (UserManager.getInstance().isEmpty) {
            Single.error(UserEmptyException())
        } else {
            // Sent as POST with setData, in the same way as getFocusDynamic, even though it
            // fetches a list.
            val api = HTTPRequest.sendPost(String.format("/api/v1/focus/users/%s/release/list", UserManager.getInstance().userId)).setData(param)
                .create()
            RxNetHelper.convertRxRequest(api, object : TypeToken<FocusReleaseDTO?>() {}.type)
        }
        AppMethodBeat.o(66041)
        return result
    }
}
