/*
 * Receives a loaded message list; on error the list is still handed over along with the failure
 * details.
 */
package com.xh.fellowstu.message.model

import com.xh.android.bean.RequestFailBean
import com.xh.common.databaseapi.table.MessageBean

interface MessageListCallback {
    fun onSuccess(messageList: List<MessageBean?>)
    fun onError(messageList: List<MessageBean?>, failBean: RequestFailBean?)
}
