/*
 * Shows each question of an exam report as a list row. A row holds a one-based title from the
 * bean's index, the first QTQuestion in a QTQuestionView, and a marker shown only for multi-choice
 * questions. It keeps no reference to its holders.
 */
package com.xh.fellowstu.exam.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.chu.adapter.BaseListRecyclerViewAdapter
import com.chu.adapter.viewholder.BaseRecyclerViewHolder
import com.xh.common.networkapi.bean.QuestionBean
import com.xh.fellowstu.R
import com.xh.fellowstu.exam.utils.DoQuestionUtils
import com.xh.questiontype.QTQuestionView

class ExamReportAdapter(context: Context) : BaseListRecyclerViewAdapter<QuestionBean>(context) {
    override fun getViewHolder(showType: Int): BaseRecyclerViewHolder<QuestionBean> {
        return ExamReportViewHolder(context, parent)
    }

    class ExamReportViewHolder(context: Context, parent: ViewGroup) : BaseRecyclerViewHolder<QuestionBean>(context, parent) {
        override fun layoutId(): Int {
            return R.layout.item_exam_report
        }

        override fun update(data: QuestionBean) {
            // Any exception is caught and printed. With a null qtQuestionList, for example, the
            // title is already updated while the question view and marker keep their old state.
            try {
                itemView.apply {
                    // The index is zero-based, so index 0 is labelled as question 1.
                    findViewById<TextView>(R.id.questionIndexText).text = "第${data.index + 1}题"
                    val qtQuestion = data.qtQuestionList!![0]
                    findViewById<QTQuestionView>(R.id.qtQuestionView)?.setQuestion(qtQuestion)
                    findViewById<TextView>(R.id.multiChoiceText).visibility = if (DoQuestionUtils.isMultiChoice(qtQuestion)) View.VISIBLE else View.GONE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
