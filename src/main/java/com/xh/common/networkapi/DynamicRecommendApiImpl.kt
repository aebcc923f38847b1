/*
 * Implements the recommendation calls by building an HTTPRequest whose path holds the current user
 * id, then passing it to RxNetHelper.convertRxRequest with the Gson type to parse the response
 * into. Each method checks UserManager first, and an empty user gets a Single that fails with
 * UserEmptyException, so no request is built. The AppMethodBeat pair in each method only brackets
 * building the Single.
 */
package com.xh.common.networkapi

import com.google.gson.reflect.TypeToken
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.manager.UserManager
import com.xh.common.networkapi.exception.UserEmptyException
import com.xh.common.networkapi.reqbean.DynamicRecommendationNotLikeReq
import com.xh.common.networkapi.reqbean.DynamicRecommendationReq
import com.xh.common.networkapi.response.DynamicRecommendationDTO
import com.xh.common.networkapi.rx.BaseBrushRxApiImpl
import com.xh.common.networkapi.rx.HTTPRequest
import com.xh.common.networkapi.rx.RxNetHelper

import io.reactivex.Single

object DynamicRecommendApiImpl : BaseBrushRxApiImpl(), DynamicRecommendApi {
    /**
     * 获取推荐
     */
    override fun getDynamic(param: DynamicRecommendationReq): Single<DynamicRecommendationDTO?>? {
        AppMethodBeat.i(62941)
        // The user check and the userId in the path are read when the method is called, not when
        // the Single is subscribed.
        val result: Single<DynamicRecommendationDTO?>? = if (UserManager.getInstance().isEmpty) {
            Single.error(UserEmptyException())
        } else {
            val api = HTTPRequest.sendPost(String.format("/api/v1/release/users/%s/recommend", UserManager.getInstance().userId)).setData(param)
                .create()
            // The anonymous TypeToken subclass keeps the full generic type that Gson needs to
            // parse the body.
            RxNetHelper.convertRxRequest(api, object : TypeToken<DynamicRecommendationDTO?>() {}.type)
        }
        AppMethodBeat.o(62941)
        return result
    }

    /**
     * 获取全量实时拉新接口
     */
    override fun getAllDynamicIdList(): Single<MutableList<String?>?>? {
        AppMethodBeat.i(62943)
        val result: Single<MutableList<String?>?>? = if (UserManager.getInstance().isEmpty) {
            Single.error(UserEmptyException())
        } else {
            val api = HTTPRequest.sendGet(String.format("/api/v1/release/users/%s/recommend/list", UserManager.getInstance().userId)).create()
            // The TypeToken keeps the String element type, which a plain class literal would lose
            // to erasure.
            RxNetHelper.convertRxRequest(api, object : TypeToken<MutableList<String?>?>() {}.type)
        }
        AppMethodBeat.o(62943)
        return result
    }

    /**
     * 点击不喜欢接口
     */
    override fun notLike(param: DynamicRecommendationNotLikeReq): Single<String?>? {
        AppMethodBeat.i(62945)
        val result: Single<String?>? = if (UserManager.getInstance().isEmpty) {
            Single.error(UserEmptyException())
        } else {
            // Sent as GET, with the request bean still attached through setData.
            val api = HTTPRequest.sendGet(String.format("/api/v1/release/users/%s/recommend/not/like", UserManager.getInstance().userId)).setData(param)
                .create()
            RxNetHelper.convertRxRequest(api, object : TypeToken<String?>() {}.type)
        }
        AppMethodBeat.o(62945)
        return result
    }

}
