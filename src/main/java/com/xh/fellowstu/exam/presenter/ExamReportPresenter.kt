/*
 * Loads the answer records of one exam through ExamReportModel and passes the outcome to the
 * attached view. A successful QuestionBean list goes to refreshComplete, while a failure is
 * wrapped in an Exception whose message comes from Utils.getHttpFailedMsg and is passed to
 * refreshError.
 */
package com.xh.fellowstu.exam.presenter

import com.xh.android.bean.RequestFailBean
import com.xh.android.refresh.presenter.BaseRefreshListPresenter
import com.xh.android.utils.Utils
import com.xh.common.networkapi.bean.QuestionBean
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.fellowstu.exam.model.ExamReportModel
import com.xh.fellowstu.exam.view.ExamReportView

internal class ExamReportPresenter : BaseRefreshListPresenter<ExamReportView>() {
    private val model: ExamReportModel = ExamReportModel()

    /**
     * 刷新[id] exam的答案
     */
    fun onRefresh(id: String) {
        model.examRecording(id, object : AbstractOnApiListener<List<QuestionBean>>() {
            override fun onSuccess(data: List<QuestionBean>) {
                // The ?. call does nothing when mView is null, so the result is dropped if no view
                // is set.
                this@ExamReportPresenter.mView?.refreshComplete(
                    data
                )
            }

            override fun onError(bean: RequestFailBean?) {
                this@ExamReportPresenter.mView?.refreshError(
                    Exception(
                        Utils.getHttpFailedMsg(
                            bean
                        )
                    )
                )
            }

        })
    }
}
