/*
 * Drives the first label-selection screen. loadData passes the model's pair straight to the view,
 * while skip and confirm each run a model request through autoRequest and send the view to the
 * main screen on success.
 */
package com.xh.fellowstu.mine.presenter

import com.xh.common.base.BaseRxPresenter
import com.xh.common.networkapi.reqbean.LabelSubmitReq
import com.xh.common.networkapi.rx.RxNetHelper
import com.xh.fellowstu.mine.contract.LabelSelectFirstContract
import com.xh.fellowstu.mine.model.LabelSelectFirstModel

class LabelSelectFirstPresenter :
        BaseRxPresenter<LabelSelectFirstContract.View>(),
        LabelSelectFirstContract.Presenter {
    private val model: LabelSelectFirstContract.Model = LabelSelectFirstModel()

    override fun loadData() {
        val pair = model.loadData()
        mView?.loadDataSuccess(pair.first, pair.second)
    }

    override fun skip() {
        autoRequest(
                model.skip()
        , onSuccess = {
            mView?.goMain()
        })
    }

    override fun confirm(param: LabelSubmitReq, netLoadingCallback: RxNetHelper.NetLoadingCallback) {
        autoRequest(
                model.submitLabel(param)
                        .compose(RxNetHelper.loading(netLoadingCallback))
        , onSuccess = {
            mView?.goMain()
        })
    }

}
