/*
 * Declares the focus feed calls, each returning a nullable RxJava Single: dynamics of followed
 * users, recommendations picked by an integer type, and the full dynamic id list for refreshing.
 */
package com.xh.common.networkapi

import com.xh.common.networkapi.reqbean.FocusIdsListReq
import com.xh.common.networkapi.reqbean.FocusListReq
import com.xh.common.networkapi.reqbean.FocusRecommendationReq
import com.xh.common.networkapi.response.DynamicFocusListDTO
import com.xh.common.networkapi.response.FocusReleaseDTO
import com.xh.common.networkapi.response.RecommendationDTO

import io.reactivex.Single

interface FocusApi {
    /**
     * 获取动态
     */
    fun getFocusDynamic(param: FocusListReq): Single<DynamicFocusListDTO?>?

    /**
     * 获取推荐
     */
    fun getRecommendation(type: Int, param: FocusRecommendationReq): Single<RecommendationDTO?>?

    /**
     * 获取全量实时拉新接口
     */
    fun getFocusDynamicIdList(param: FocusIdsListReq): Single<FocusReleaseDTO?>?
}
