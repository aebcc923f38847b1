/*
 * Tells the recommendation API that the user is not interested in a dynamic. Once the request
 * succeeds, it posts a DynamicLostInterestEvent and passes the same bean to the optional success
 * callback.
 */
package com.xh.fellowstu.main.helper

import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.helper.RxBusinessHelper
import com.xh.common.networkapi.DynamicRecommendApiImpl
import com.xh.common.networkapi.reqbean.DynamicRecommendationNotLikeReq
import com.xh.common.utils.EventBusUtil
import com.xh.fellowstu.event.DynamicLostInterestEvent
import io.reactivex.Single
import io.reactivex.functions.Consumer

object DynamicRecommendHandleHelper {
    fun handleLostInterest(dynamicBean: DynamicBean, loading: Any? = null, success: ((DynamicBean) -> Unit)? = null) {
        val req = DynamicRecommendationNotLikeReq(dynamicBean.releaseId)
        RxBusinessHelper.autoRequest(loading, DynamicRecommendApiImpl.notLike(req) as Single<String>, Consumer {
            // The event is posted before the callback runs, so bus subscribers see the removal
            // before the caller's own success handling.
            EventBusUtil.send(DynamicLostInterestEvent(dynamicBean))
            success?.invoke(dynamicBean)
        })
    }
}
