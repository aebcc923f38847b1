/*
 * Builds the paged query for credit records in the month that contains selectedDate, and forwards
 * it with the caller's listener to the home API.
 */
package com.xh.fellowstu.main.model

import com.xh.common.bean.CreditsResponse
import com.xh.common.networkapi.HomeApiImpl
import com.xh.common.networkapi.listener.AbstractOnApiListener
import java.util.Calendar
import java.util.Date

public class CreditsDetailModel : ICreditsDetailModel {
    override fun getCreditsRecordList(pageIndex: Int, selectedDate : Date, listener: AbstractOnApiListener<CreditsResponse>) {
        val calendar = Calendar.getInstance()
        calendar.time = selectedDate

        // Calendar.MONTH is zero-based, hence the +1: year Y with MONTH 0 gives "Y_1", with no
        // zero padding.
        val map = mutableMapOf("month" to "${calendar.get(Calendar.YEAR)}_${calendar.get(Calendar.MONTH) + 1}",
            "page" to pageIndex.toString(),
            "pageSize" to "20")
        HomeApiImpl.getUserCreditsRecordsList(map, listener)
    }
}
