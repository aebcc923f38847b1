/*
 * Declares a paged, date-filtered load of credit records whose result arrives through an
 * AbstractOnApiListener.
 */
package com.xh.fellowstu.main.model

import com.xh.common.bean.CreditsResponse
import com.xh.common.networkapi.listener.AbstractOnApiListener
import java.util.Date

interface ICreditsDetailModel {

    fun getCreditsRecordList(pageIndex: Int, selectedDate: Date, listener: AbstractOnApiListener<CreditsResponse>)
}
