package com.xh.fellowstu.notice.ui

import com.xh.android.bean.RequestFailBean
import com.xh.common.networkapi.listener.AbstractOnApiListener

/**
 * Runs the given block once the server confirms that commenting is allowed.
 */
class CheckCanCommentListener(private val block: () -> Unit, private val activity: NoticeDetailActivity) : AbstractOnApiListener<String>() {
    /**
     * The response body is never read, so any success, even with a null body, runs the block.
     */
    override fun onSuccess(responseBean: String?) {
        block()
    }

    override fun onError(error: RequestFailBean?) {
        activity.httpFailed(error)
    }
}
