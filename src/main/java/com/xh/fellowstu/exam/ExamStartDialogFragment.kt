/*
 * Shows the exam start prompt with a conduct notice whose trailing text links to the community
 * norms page. Confirming fetches the exam's question ids through selectQuestions, closes this
 * dialog and hands the ids to ExamQuestionDialogFragment. Cancel is disabled, so only the close
 * icon or a successful fetch dismisses it.
 */
package com.xh.fellowstu.exam

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.xh.android.base.BaseDialogFragment
import com.xh.android.bean.RequestFailBean
import com.xh.android.utils.Utils
import com.xh.common.networkapi.CommonApiImpl
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.networkapi.response.ExamResponse
import com.xh.fellowstu.AppRouter
import com.xh.fellowstu.R
import kotlinx.android.synthetic.main.fragment_dialog_exam_start.*

class ExamStartDialogFragment : BaseDialogFragment() {

    var wrongContent= "无意义的灌水和盖楼；恶意的人生攻击、谩骂；所有不和谐的内容；详见《社区规范》"

    override fun getLayoutId() = R.layout.fragment_dialog_exam_start

    override fun initView() {
        super.initView()
        isCancelable = false
        val spannableString = SpannableString(wrongContent)
        // the last six characters are the link to the community rules
        spannableString.setSpan(ClickSpan(), wrongContent.length - 6, wrongContent.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        wrongText.text = spannableString
        // Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpan.
        wrongText.movementMethod = LinkMovementMethod.getInstance()
        // A highlight colour of 0 is fully transparent, so tapping the link leaves no background
        // flash.
        wrongText.highlightColor = 0
        closeImage.setOnClickListener {
            dismiss()
        }
    }

    override fun initListener() {
        super.initListener()
        okText.setOnClickListener {
            showLoader()
            //题目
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
                    // On failure, the dialog stays open with the confirm button usable again.
                    Utils.httpFailed(activity, bean)
                }
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    // As a nested class rather than an inner class, the span holds no fragment reference and
    // navigates with the tapped view's context.
    class ClickSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            AppRouter.nextCommunityNorms(widget.context)
        }

        override fun updateDrawState(ds: TextPaint) {
            // super first applies the default link colour and underline, so the custom colour and
            // removed underline must be set after it.
            super.updateDrawState(ds)
            ds.color = Color.parseColor("#2F7CBC")
            ds.isUnderlineText = false
        }
    }
}
