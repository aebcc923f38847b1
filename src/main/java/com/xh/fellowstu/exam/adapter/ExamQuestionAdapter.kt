/*
 * Renders exam questions in a load-more list. Each row shows the first QTQuestion of its
 * QuestionBean in a QTQuestionView and toggles a multi-choice marker. For two fixed school ids,
 * the row also prints the correct answers. The adapter remembers the last view holder it created,
 * so its getQuestion reaches only that holder's question view.
 */
package com.xh.fellowstu.exam.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.chu.adapter.BaseLoadMoreRecyclerViewAdapter
import com.chu.adapter.viewholder.BaseRecyclerViewHolder
import com.xh.android.utils.Utils
import com.xh.common.manager.UserManager
import com.xh.common.networkapi.bean.QuestionBean
import com.xh.fellowstu.R
import com.xh.fellowstu.exam.utils.DoQuestionUtils
import com.xh.questiontype.QTQuestionView
import com.xh.questiontype.bean.QTQuestion

class ExamQuestionAdapter(context: Context) : BaseLoadMoreRecyclerViewAdapter<QuestionBean>(context) {
    /**
     * Overwritten on every getViewHolder call. It stays null until the first holder is built, and
     * while it is null getQuestion does nothing.
     */
    var viewHolder: ExamQuestionViewHolder? = null

    override fun getViewHolder(showType: Int): BaseRecyclerViewHolder<QuestionBean> {
        ExamQuestionViewHolder(context, parent).also { viewHolder = it }.let {
            return it
        }
    }

    fun getQuestion() {
        viewHolder?.getQuestion()
    }

    class ExamQuestionViewHolder(context: Context, parent: ViewGroup) : BaseRecyclerViewHolder<QuestionBean>(context, parent) {

        override fun update(questionBean: QuestionBean) {
            // A null or empty qtQuestionList throws here and is caught, so the row keeps whatever
            // its views showed before.
            try {
                itemView.let {
                    var qtQuestion = questionBean.qtQuestionList!![0]
                    it.findViewById<TextView>(R.id.multiChoiceText).visibility = if (DoQuestionUtils.isMultiChoice(qtQuestion)) View.VISIBLE else View.GONE
                    // The answer text is filled only when the user's school id passes the check
                    // below. Otherwise the debug view is hidden, so a recycled row does not keep a
                    // previous answer.
                    if (showAnswerTextWhenDebug()) {
                        it.findViewById<TextView>(R.id.debugText).visibility = View.VISIBLE
                        it.findViewById<TextView>(R.id.debugText).text = "正确答案是：" + showAnswerText(qtQuestion)
                    } else {
                        it.findViewById<TextView>(R.id.debugText).visibility = View.GONE
                    }
                    // If the layout lacks this view, setQuestion is skipped instead of throwing.
                    it.findViewById<QTQuestionView>(R.id.qtQuestionView)?.setQuestion(qtQuestion)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun getQuestion() {
            itemView?.let { it.findViewById<QTQuestionView>(R.id.qtQuestionView).getQuestion() }
        }

        override fun layoutId(): Int {
            return R.layout.item_change_question
        }

        private fun showAnswerText(qtQuestion: QTQuestion): String {
            // Joins every answerContent with commas; for example, answers A and C give "A,C". An
            // empty answer list leaves the result empty.
            var ansContent = ""
            qtQuestion.qtQuestionEntity.questionContent.answerFileList.let {
                if (!Utils.isListEmpty(it)) {
                    val builder = StringBuilder()
                    val count: Int = it.size
                    for (i in 0 until count) {
                        if (i != 0) {
                            builder.append(",")
                        }
                        builder.append(it[i].answerContent)
                    }
                    try {
                        ansContent = builder.toString()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            return ansContent
        }

        // The correct answer is only shown for these two schools
        private fun showAnswerTextWhenDebug(): Boolean {
            // The id is compared as a string, so the listed values must match its exact toString
            // form.
            val userSchoolId = UserManager.getInstance().getSchoolId().toString()
            val debug = userSchoolId == "2747" || userSchoolId == "3563"
            return debug
        }
    }
}
