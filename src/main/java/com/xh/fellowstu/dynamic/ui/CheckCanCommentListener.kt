/*
 * Runs the given block when the API call succeeds and ignores the response body; failures go to
 * the detail activity's httpFailed.
 */
package com.xh.fellowstu.dynamic.ui

import com.xh.android.bean.RequestFailBean
import com.xh.common.networkapi.listener.AbstractOnApiListener

internal class CheckCanCommentListener(
    private val block: () -> Unit,
    private val activity: DynamicDetailActivity
) : AbstractOnApiListener<String>() {
    override fun onSuccess(data: String?) {
        block()
    }

    override fun onError(bean: RequestFailBean?) {
        activity.httpFailed(bean)
    }
}
