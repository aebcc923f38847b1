/*
 * Declares MVP roles for editing a profile. The model returns current label data synchronously and
 * submits a ProfileSubmitReq as a Single. The view receives loadSuccess and saveSuccess.
 */
package com.xh.fellowstu.mine.contract

import com.xh.android.base.BaseView
import com.xh.common.networkapi.reqbean.ProfileSubmitReq
import com.xh.common.networkapi.response.LabelSubmitResponse
import com.xh.common.networkapi.rx.RxNetHelper

import io.reactivex.Single

interface UserUpdateProfileContract {
    interface View : BaseView {
        fun loadSuccess(label: LabelSubmitResponse)
        fun saveSuccess()
    }

    interface Model {
        fun loadData(): LabelSubmitResponse
        /**
         * Takes profile data and yields a nullable string rather than a response object.
         */
        fun submitLabel(param: ProfileSubmitReq): Single<String?>
    }

    interface Presenter {
        fun loadData()
        fun confirm(param: ProfileSubmitReq, netLoadingCallback: RxNetHelper.NetLoadingCallback)
    }
}
