/*
 * Declares MVP roles for user info. The model returns label data synchronously, and the view
 * receives it through loadSuccess.
 */
package com.xh.fellowstu.mine.contract

import com.xh.android.base.BaseView
import com.xh.common.networkapi.response.LabelSubmitResponse

interface UserInfoContract {
    interface View : BaseView {
        fun loadSuccess(label: LabelSubmitResponse)
    }

    interface Model {
        fun loadData(): LabelSubmitResponse
    }

    interface Presenter {
        fun loadData()
    }
}
