/*
 * Drives a paged credits list filtered by a selected date. Assigning selectedDate asks the view to
 * begin a refresh, and onRefresh then sends the page index and that date to the model. On success
 * the view receives the total and the record list, with a null list turned into an empty one. On
 * failure the view receives both an HTTP error and a refresh error.
 */
package com.xh.fellowstu.main.presenter

import com.xh.android.bean.RequestFailBean
import com.xh.android.refresh.presenter.BaseRefreshListPresenter
import com.xh.android.utils.Utils
import com.xh.common.bean.CreditsResponse
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.fellowstu.main.model.CreditsDetailModel
import com.xh.fellowstu.main.model.ICreditsDetailModel
import com.xh.fellowstu.main.ui.ICreditsDetailView
import java.util.Date

class CreditsDetailPresenter : BaseRefreshListPresenter<ICreditsDetailView>() {

    private val mModel: ICreditsDetailModel = CreditsDetailModel()

    /**
     * Defaults to the current time. Every assignment, even of an equal date, tells the view to
     * start refreshing, and the field is set first so the following request reads the new date.
     */
    var selectedDate: Date = Date()
        set(value) {
            field = value
            mView?.refreshBegin()
        }

    /**
     * Needs the view to be attached already, because mView is null-checked and nothing is shown
     * otherwise.
     */
    fun init(){
        mView?.setTimeText(selectedDate)
    }

    override fun onRefresh(pageIndex: Int) {
        mModel.getCreditsRecordList(pageIndex, selectedDate, object : AbstractOnApiListener<CreditsResponse>() {
            override fun onSuccess(data: CreditsResponse) {
                mView?.setMonthTotalCredits(data.totalIntegral)
                // Substituting an empty list means the view always ends its refresh with a list,
                // never with null.
                mView?.refreshComplete(data.integralInfoList?: arrayListOf())
            }

            override fun onError(bean: RequestFailBean?) {
                mView?.httpFailed(bean)
                mView?.refreshError(Throwable(Utils.getHttpFailedMsg(bean)))
            }
        })
    }
}
