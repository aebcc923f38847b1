/*
 * Loads the integral detail for one id by passing the id and listener straight to DynamicApiImpl,
 * so the result arrives through the listener rather than as a return value.
 */
package com.xh.fellowstu.main.model

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.networkapi.DynamicApiImpl
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.networkapi.response.IntegralDetailResponse

class IntegralDetailModel {

    fun integralDetail(id: String, listener: AbstractOnApiListener<IntegralDetailResponse>) {
        AppMethodBeat.i(1726)
        DynamicApiImpl.integralDetail(id, listener)
        AppMethodBeat.o(1726)
    }

}
