/*
 * Declares MVP roles for editing labels. The model returns the current label response and the
 * subject/mark pair synchronously, and submits changes as a Single. The view receives all three in
 * loadSuccess and gets saveSuccess after confirming.
 */
package com.xh.fellowstu.mine.contract

import com.xh.android.base.BaseView
import com.xh.common.networkapi.bean.MarkDto
import com.xh.common.networkapi.bean.SubjectDto
import com.xh.common.networkapi.reqbean.LabelSubmitReq
import com.xh.common.networkapi.response.LabelSubmitResponse
import com.xh.common.networkapi.rx.RxNetHelper

import io.reactivex.Single

interface UserUpdateLabelContract {
    interface View : BaseView {
        fun loadSuccess(label: LabelSubmitResponse, subjectDto: SubjectDto?, markDto: MarkDto?)
        fun saveSuccess()
    }

    interface Model {
        fun loadData(): LabelSubmitResponse
        fun loadDataLabel(): Pair<SubjectDto?, MarkDto?>
        /**
         * The result here is a non-null response, unlike the nullable one in
         * LabelSelectFirstContract.
         */
        fun submitLabel(param: LabelSubmitReq): Single<LabelSubmitResponse>
    }

    interface Presenter {
        fun loadData()
        fun confirm(param: LabelSubmitReq, netLoadingCallback: RxNetHelper.NetLoadingCallback)
    }
}
