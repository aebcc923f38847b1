/*
 * Requests one integral detail record by id and shows it. The model's listener hides the view's
 * progress indicator in both outcomes, then passes the response to update or the fail bean to
 * httpFailed. request never shows progress itself; it only hides it.
 */
package com.xh.fellowstu.main.presenter

import com.xh.android.base.BasePresenter
import com.xh.android.bean.RequestFailBean
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.networkapi.response.IntegralDetailResponse
import com.xh.fellowstu.main.model.IntegralDetailModel
import com.xh.fellowstu.main.ui.IntegralDetailView

class IntegralDetailPresenter : BasePresenter<IntegralDetailView>() {

    /**
     * Public and mutable, so a replacement assigned before request is called receives all later
     * requests.
     */
    var model: IntegralDetailModel = IntegralDetailModel();

    fun request(id: String) {
        model.integralDetail(id, object : AbstractOnApiListener<IntegralDetailResponse>() {
            override fun onSuccess(data: IntegralDetailResponse) {
                mView?.hideProgress()
                mView?.update(data)
            }

            override fun onError(bean: RequestFailBean?) {
                mView?.hideProgress()
                mView?.httpFailed(bean)
            }
        })
    }
}
