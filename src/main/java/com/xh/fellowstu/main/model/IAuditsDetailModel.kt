/*
 * Declares a callback-based load of audit records delivered through an AbstractOnApiListener.
 */
package com.xh.fellowstu.main.model

import com.xh.common.bean.AuditListResponse
import com.xh.common.networkapi.listener.AbstractOnApiListener

interface IAuditsDetailModel {

    fun getAuditsRecordList( listener: AbstractOnApiListener<AuditListResponse>)
}
