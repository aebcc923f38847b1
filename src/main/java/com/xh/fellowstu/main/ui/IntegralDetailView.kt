/*
 * View contract whose update hands the detail screen its loaded response.
 */
package com.xh.fellowstu.main.ui

import com.xh.android.base.BaseView
import com.xh.common.networkapi.response.IntegralDetailResponse

interface IntegralDetailView: BaseView {
    fun update(data: IntegralDetailResponse)
}
