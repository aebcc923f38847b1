/*
 * Shows the outcome of a submitted exam, taking a SubmitQuestionResponse that newInstance stores
 * in the arguments bundle under the key "data". initView reads the response back, chooses the pass
 * or fail appearance and fills in the right and wrong answer counts. initListener wires three
 * buttons: one closes the dialog, a retake button fetches a fresh question list through
 * selectQuestions and opens ExamQuestionDialogFragment, and a history link routes to the exam
 * report for data.id. Because data is lateinit, initView must run before any click handler reads
 * it.
 */
package com.xh.fellowstu.exam

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.xh.android.base.BaseDialogFragment
import com.xh.android.bean.RequestFailBean
import com.xh.android.utils.Utils
import com.xh.common.networkapi.CommonApiImpl
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.networkapi.response.ExamResponse
import com.xh.common.networkapi.response.SubmitQuestionResponse
import com.xh.fellowstu.AppRouter
import com.xh.fellowstu.R
import kotlinx.android.synthetic.main.fragment_dialog_exam_result.*

class ExamResultDialogFragment : BaseDialogFragment() {
    lateinit var data: SubmitQuestionResponse

    companion object {
        /**
         * Passing the response through arguments rather than a constructor lets Android restore it
         * if the fragment is recreated; initView reads it back with the same key.
         */
        fun newInstance(data: SubmitQuestionResponse): ExamResultDialogFragment {
            val fragment = ExamResultDialogFragment()
            val bundle = Bundle()
            bundle.putSerializable("data", data)
            fragment.arguments = bundle

            return fragment
        }
    }

    override fun getLayoutId() = R.layout.fragment_dialog_exam_result

    override fun initView() {
        super.initView()
        // With cancel disabled, back presses and outside taps do nothing, so only okText or a
        // successful retake closes the dialog.
        isCancelable = false

        // The !! throws if the fragment was built without newInstance, because the arguments or
        // the "data" entry would then be missing.
        data = (arguments?.getSerializable("data") as SubmitQuestionResponse?)!!
        // Only a passStatus of 1 counts as a pass; every other value, including 0 or an unknown
        // code, takes the failure branch.
        if (data.passStatus == 1) {
            statusImage.setImageResource(R.mipmap.img_264_success)
            againText.visibility = View.GONE
            vLine.visibility = View.GONE
            okText.text = "确定"
            okText.setTextColor(ContextCompat.getColor(context, R.color.white))
            okText.setBackgroundResource(R.drawable.common_ui_main_bg_bnt_circular)
            result.text = "考试通过"
            descript.text = "恭喜你获得30积分!"
        } else {
            okText.setTextColor(ContextCompat.getColor(context, R.color.white))
            okText.setBackgroundResource(R.drawable.common_ui_main_bg_bnt_circular)
            statusImage.setImageResource(R.mipmap.img_failure)
            okText.text = "下次再来"
            result.text = "考试失败"
            descript.text = "很遗憾考试未通过"
            // When isDisplayAgain is false, the retake button and its divider keep whatever
            // visibility the layout gives them.
            if (data.isDisplayAgain) {
                againText.visibility = View.VISIBLE
                vLine.visibility = View.VISIBLE
            }
        }
        rightText.text = data.rightCount.toString()
        wrongText.text = data.errorCount.toString()
    }

    override fun initListener() {
        super.initListener()
        okText.setOnClickListener {
            dismissDialog()
        }
        againText.setOnClickListener {
            showLoader()
            // On success, the loader and this dialog close before the question dialog opens; a
            // null response or list opens nothing. The cast requires the host context to be an
            // AppCompatActivity.
            CommonApiImpl.getCommonApi().selectQuestions(object : AbstractOnApiListener<ExamResponse>() {
                override fun onSuccess(data: ExamResponse?) {
                    closeLoader()
                    dismissDialog()
                    data?.questionIdList?.let {
                        ExamQuestionDialogFragment.newInstance(it)
                                .show((context as AppCompatActivity).supportFragmentManager)
                    }
                }

                override fun onError(bean: RequestFailBean?) {
                    closeLoader()
                    // On failure, the dialog stays open, so the user can tap retake again.
                    Utils.httpFailed(activity, bean)
                }
            })
        }
        questionHistoryText.setOnClickListener {
            AppRouter.nextExamReport(context, data.id)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
