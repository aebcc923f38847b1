/*
 * Loads the audit record list for a pull-to-refresh list screen. onRefresh asks the model for the
 * records and hands the response's examineInfoList to the view. On failure it reports the error to
 * the view twice: once as an HTTP failure and once as a refresh error.
 */
package com.xh.fellowstu.main.presenter

import com.xh.android.bean.RequestFailBean
import com.xh.android.refresh.presenter.BaseRefreshListPresenter
import com.xh.android.utils.Utils
import com.xh.common.bean.AuditListResponse
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.fellowstu.main.IAuditsDetailView
import com.xh.fellowstu.main.model.AuditsDetailModel
import com.xh.fellowstu.main.model.IAuditsDetailModel

class AuditsDetailPresenter :BaseRefreshListPresenter<IAuditsDetailView>(){
    private val mModel : IAuditsDetailModel = AuditsDetailModel()
    /**
     * The model call takes no page argument, so every refresh requests the same list whatever
     * pageIndex is.
     */
    override fun onRefresh(pageIndex: Int) {
        mModel.getAuditsRecordList(object :AbstractOnApiListener<AuditListResponse>(){
            override fun onSuccess(data: AuditListResponse) {
                mView?.refreshComplete(data.examineInfoList)
            }

            override fun onError(bean: RequestFailBean?) {
                mView?.httpFailed(bean)
                // Both calls are made so the view can show the failure and also leave its
                // refreshing state; the message text is built from the fail bean by Utils.
                mView?.refreshError(Throwable(Utils.getHttpFailedMsg(bean)))
            }
        })
    }
}
