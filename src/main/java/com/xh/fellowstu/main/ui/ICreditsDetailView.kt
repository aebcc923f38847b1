/*
 * Contract the presenter uses to update the month label and the monthly credit total.
 */
package com.xh.fellowstu.main.ui

import com.xh.android.refresh.view.BaseRefreshListView
import com.xh.common.bean.CreditsRecord
import java.util.Date

interface ICreditsDetailView : BaseRefreshListView<CreditsRecord> {

    fun setTimeText(date: Date)

    fun setMonthTotalCredits(monthTotal: Int)

}
