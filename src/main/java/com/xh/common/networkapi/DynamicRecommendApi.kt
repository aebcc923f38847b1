/*
 * Declares the recommendation feed calls, each returning a nullable RxJava Single: a
 * recommendation page, the full list of recommended dynamic ids, and a not-like report.
 */
package com.xh.common.networkapi

import com.xh.common.networkapi.reqbean.DynamicRecommendationNotLikeReq
import com.xh.common.networkapi.reqbean.DynamicRecommendationReq
import com.xh.common.networkapi.response.DynamicRecommendationDTO

import io.reactivex.Single

interface DynamicRecommendApi {
    /**
     * 获取推荐
     */
    fun getDynamic(param: DynamicRecommendationReq): Single<DynamicRecommendationDTO?>?

    /**
     * 获取全量实时拉新接口
     */
    fun getAllDynamicIdList(): Single<MutableList<String?>?>?

    /**
     * 点击不喜欢接口
     */
    fun notLike(param: DynamicRecommendationNotLikeReq): Single<String?>?
}
