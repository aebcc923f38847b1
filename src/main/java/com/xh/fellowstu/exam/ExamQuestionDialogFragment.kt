/*
 * Runs an exam as a non-cancelable dialog that pages through one ExamQuestionFragment per question
 * id from its arguments, then submits every answer and opens a result dialog. initView builds the
 * pages and progress bar, initListener wires the buttons, and setViewPageCurrentItem moves the
 * pager and sets the back/next/submit controls for the page it lands on. The next button only
 * moves on when the current page reports isFinished. On the last page it collects each fragment's
 * studentAnswer and calls doSubmitQuestions.
 */
package com.xh.fellowstu.exam

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.xh.android.base.BaseDialogFragment
import com.xh.android.bean.RequestFailBean
import com.xh.android.dialog.AlertDialogFragment
import com.xh.android.utils.ToastUtils
import com.xh.android.utils.Utils
import com.xh.common.networkapi.CommonApiImpl
import com.xh.common.networkapi.bean.StudentQuestionBean
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.networkapi.reqbean.SubmitQuestionRequest
import com.xh.common.networkapi.response.SubmitQuestionResponse
import com.xh.fellowstu.R
import com.xh.fellowstu.exam.utils.DoQuestionUtils
import kotlinx.android.synthetic.main.fragment_dialog_change_question.*

import java.util.ArrayList

/**
 * do questions dialog
 */
class ExamQuestionDialogFragment : BaseDialogFragment() {

    companion object {
        /**
         * Only the id list goes into the arguments; initView rebuilds the pages from it.
         */
        fun newInstance(questionIds: ArrayList<String>): ExamQuestionDialogFragment {
            val fragment = ExamQuestionDialogFragment()
            val bundle = Bundle()
            bundle.putStringArrayList("questionIds", questionIds)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Holds the pages in question order. Both the adapter and the submit step read answers from it
     * by pager position.
     */
    var fragmentList: MutableList<ExamQuestionFragment> = mutableListOf()

    override fun initView() {
        super.initView()
        isCancelable = false
        // Cleared first so that running initView again does not add a second set of pages.
        fragmentList.clear()
        val questionIds = arguments?.getStringArrayList("questionIds") ?: arrayListOf()
        for (element in questionIds) {
            val fragment = ExamQuestionFragment.newInstance(element)
            fragmentList.add(fragment)
        }
        viewPager.adapter = ChangeQuestionPageAdapter(childFragmentManager)
        // A limit equal to the page count keeps every question page alive, so answers chosen on
        // earlier pages remain when submitting.
        viewPager.offscreenPageLimit = fragmentList.size
        // For 3 ids the counter shows "1" next to "/3".
        setMax(fragmentList.size)
        setProgress(1)
        // Posted so the control state is worked out after the pager has attached its page views,
        // because setViewPageCurrentItem compares against viewPager.childCount.
        rootView.post { setViewPageCurrentItem(0) }

    }

    private fun setProgress(process: Int) {
        pb_progress.progress = process
        tv_progress.text = process.toString()
    }

    private fun setMax(count: Int) {
        pb_progress.max = count
        tv_count.text = "/$count"
    }


    override fun initListener() {
        super.initListener()
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                setProgress(position + 1)
                // A distance of 0 only refreshes the back/next controls for the newly selected
                // page. Selecting position 2 of 3 shows progress 3 and turns next into submit.
                this@ExamQuestionDialogFragment.setViewPageCurrentItem(0)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        lastText.setOnClickListener {
            this.setViewPageCurrentItem(-1)
        }

        nextText.setOnClickListener {
            // A question with no answer blocks both moving on and submitting, and shows a toast
            // instead.
            if (fragmentList[viewPager.currentItem].isFinished) {
                if (viewPager.currentItem >= viewPager.childCount - 1) {
                    val questionAnswers = mutableListOf<StudentQuestionBean>()
                    // Answers are gathered in page order, one per fragment.
                    for (item in fragmentList) {
                        questionAnswers.add(item.studentAnswer)
                    }

                    doSubmitQuestions(questionAnswers)
                } else {
                    setViewPageCurrentItem(1)
                }
            } else {
                ToastUtils.showLong("请选择答案")
            }
        }

        v_close.setOnClickListener {
            val alertDialog = AlertDialogFragment().setHideTitle(true)

            alertDialog.setContent("考试尚未结束，结束答题将不再保留本次做题记录，确定结束答题吗？")
                    .setCancelText("取消")
                    .setOnCancelClickListener {
                        alertDialog.dismissDialog()
                    }
                    .setConfirmText("结束答题")
                    .setOnConfirmClickListener {
                        alertDialog.dismissDialog()
                        // Ending the exam closes the whole dialog without submitting anything.
                        this.dismissDialog()
                    }.show((context as AppCompatActivity).supportFragmentManager)
        }
    }

    /**
     * The loader is closed on both paths. On error the dialog stays open, so tapping submit sends
     * the request again.
     */
    private fun doSubmitQuestions(questionAnswers: List<StudentQuestionBean>) {
        showLoader()
        val request = SubmitQuestionRequest()
        // The local id comes from DoQuestionUtils and is sent together with the answer list.
        request.localId = DoQuestionUtils.getLocalId()
        request.questionDtoList = questionAnswers
        CommonApiImpl.getCommonApi()
                .submitQuestions(request, object : AbstractOnApiListener<SubmitQuestionResponse>() {
                    override fun onSuccess(data: SubmitQuestionResponse) {
                        closeLoader()
                        dismissDialog()
                        ExamResultDialogFragment.newInstance(data).show((context as AppCompatActivity).supportFragmentManager)
                    }

                    override fun onError(bean: RequestFailBean) {
                        closeLoader()
                        Utils.httpFailed(activity, bean)
                    }
                })


    }

    /**
     * Steps the pager by distance, where -1 means back, 1 means next and 0 means refresh only.
     * With a single question the first branch matches at item 0: next reads submit, and back and
     * the divider are hidden.
     */
    private fun setViewPageCurrentItem(distance: Int) {
        viewPager.currentItem += distance
        when {
            viewPager.currentItem >= viewPager.childCount - 1 -> {
                nextText.text = "提交"
                lastText.visibility = if (viewPager.currentItem > 0) View.VISIBLE else View.GONE
                vLine.visibility = lastText.visibility
            }
            viewPager.currentItem <= 0 -> {
                lastText.visibility = View.GONE
                nextText.visibility = View.VISIBLE
                nextText.text = "下一题"
                vLine.visibility = View.GONE
            }
            else -> {
                lastText.visibility = View.VISIBLE
                nextText.visibility = View.VISIBLE
                nextText.text = "下一题"
                vLine.visibility = View.VISIBLE
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_change_question
    }

    /**
     * cahnge question fragment  adapter
     */
    inner class ChangeQuestionPageAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {
        /**
         * Returns the prebuilt fragment rather than creating a new one, so the pager shows the
         * same instances that fragmentList holds.
         */
        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getCount(): Int {
            return fragmentList.size
        }

    }
}
