/*
 * Declares the view, model and presenter roles for the first label selection. The model returns
 * subject and mark data as a nullable pair, and submits or skips through RxJava Single results;
 * the view receives the pair through loadDataSuccess.
 */
package com.xh.fellowstu.mine.contract

import com.xh.android.base.BaseView
import com.xh.common.networkapi.bean.MarkDto
import com.xh.common.networkapi.bean.SubjectDto
import com.xh.common.networkapi.reqbean.LabelSubmitReq
import com.xh.common.networkapi.response.LabelSubmitResponse
import com.xh.common.networkapi.rx.RxNetHelper

import io.reactivex.Single

interface LabelSelectFirstContract {
    interface View : BaseView {
        fun loadDataSuccess(subjectDto: SubjectDto?, markDto: MarkDto?)

        fun goMain()
    }

    interface Model {
        /**
         * Returns at once rather than as a Single, so either half may be null.
         */
        fun loadData(): Pair<SubjectDto?, MarkDto?>
        fun submitLabel(param: LabelSubmitReq): Single<LabelSubmitResponse?>
        fun skip(): Single<LabelSubmitResponse?>
    }

    interface Presenter {
        fun loadData()
        fun confirm(param: LabelSubmitReq, netLoadingCallback: RxNetHelper.NetLoadingCallback)
        fun skip()
    }
}
