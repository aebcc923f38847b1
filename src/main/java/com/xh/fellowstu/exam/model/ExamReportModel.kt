/*
 * Builds a student's exam report with the student's answers shown. examRecording fetches the
 * student's recorded answers for an exam and stores them in the shared map and id list, then
 * passes the ids to requestQuestionContent. requestQuestionContent fetches the question content
 * and converts each item with newQuestionBean, which reads that shared map. So a question's record
 * must be loaded before its content is converted. Success and failure both go to the caller's
 * listener, which may be null.
 */
package com.xh.fellowstu.exam.model

import android.util.SparseArray

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.xh.android.bean.RequestFailBean
import com.xh.common.networkapi.CommonApiImpl
import com.xh.common.networkapi.bean.QuestionBean
import com.xh.common.networkapi.bean.QuestionContent
import com.xh.common.networkapi.bean.QuestionContentRequest
import com.xh.common.networkapi.bean.StudentQuestionBean
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.networkapi.response.ExamRecordingResponse
import com.xh.fellowstu.exam.utils.QuestionUtils
import com.xh.questiontype.bean.QTQuestion
import com.xh.questiontype.bean.QTQuestionEntity
import com.xh.questiontype.bean.QTResultEntity

import java.util.ArrayList
import java.util.HashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ExamReportModel {

    /**
     * Keyed by question id. Entries are only added or overwritten, so a repeated id keeps the last
     * record and records from earlier calls stay.
     */
    private val map = HashMap<String,StudentQuestionBean>()
    private val questionIds = ArrayList<String>()

    fun examRecording(id: String, listener: AbstractOnApiListener<List<QuestionBean>>?) {
        // Only the id list is reset here; the map keeps its earlier entries.
        questionIds.clear()
        CommonApiImpl.getCommonApi().examRecording(id, object :
            AbstractOnApiListener<ExamRecordingResponse>() {
            override fun onSuccess(data: ExamRecordingResponse) {
                val list = data.questionRecording
                val size = list.size
                for (i in 0 until size) {
                    val studentQuestionBean = list[i]
                    map[studentQuestionBean.questionId] = studentQuestionBean
                    // A repeated question id is added to the list again, once per record.
                    questionIds.add(studentQuestionBean.questionId)
                }
                // The content request is sent only after every record is stored, because
                // newQuestionBean looks each one up in the map.
                requestQuestionContent(questionIds, listener)
            }

            override fun onError(bean: RequestFailBean) {
                listener?.onError(bean)
            }

        })
    }

    fun requestQuestionContent(
        list: List<String>,
        listener: AbstractOnApiListener<List<QuestionBean>>?
    ) {
        val request = QuestionContentRequest()
        request.questionIdList = list
        CommonApiImpl.getCommonApi().queryQuestions(request,
            object : AbstractOnApiListener<List<QuestionContent>>() {
                override fun onSuccess(data: List<QuestionContent>) {
                    // Conversion runs on the IO dispatcher. The listener is called back on Main
                    // only after every item is converted and a one-second pause has passed.
                    CoroutineScope(Dispatchers.Main).launch {
                        val questionBeanList = arrayListOf<QuestionBean>()
                        withContext(Dispatchers.IO) {
                            val count = data.size
                            for (i in 0 until count) {
                                val questionBean = newQuestionBean(data[i])
                                // The index is the item's 0-based position in the content
                                // response, not in the recording list.
                                questionBean.index = i
                                questionBeanList.add(questionBean)
                            }
                            delay(1000)
                        }
                        listener?.onSuccess(questionBeanList)
                    }
                }

                override fun onError(bean: RequestFailBean) {
                    listener?.onError(bean)
                }
            })
    }

    fun newQuestionBean(data: QuestionContent): QuestionBean {
        val bean = QuestionBean()
        QuestionUtils.toQuestionBean(data, bean, true)
        val qtQuestion = QTQuestion()
        qtQuestion.setShowAnswer(true)
        val entity = QTQuestionEntity()
        entity.setQuestionContent(bean)
        qtQuestion.qtQuestionEntity = entity
        qtQuestion.clientType = 1
        qtQuestion.sceneType = 5
        // Precondition: every content id must have a record from examRecording, or the !! below
        // throws a NullPointerException.
        val studentQuestionBean = map[data.questionId]
        val answer = studentQuestionBean!!.studentAnswer
        val sparseArray = parseStudentAnswer(answer)
        qtQuestion.qtQuestionEntity.resultDataSparse = sparseArray
        val questionList = arrayListOf<QTQuestion>()
        questionList.add(qtQuestion)
        bean.qtQuestionList = questionList
        return bean
    }

    /**
     * Reads the answer as a JSON array of result entities and keys each entry by its own index;
     * for example, entries with index 0 and 2 give keys 0 and 2.
     */
    private fun parseStudentAnswer(answer: String): SparseArray<QTResultEntity> {
        val sparseArray = SparseArray<QTResultEntity>()
        var list: List<QTResultEntity>? = null
        try {
            list = Gson().fromJson(answer, object :
                TypeToken<List<QTResultEntity>>() {}.type)
        } catch (e: Exception) {
            // an unparsable answer is treated as no answer
            list = null
        }
        // On a parse failure the list stays null, so an empty SparseArray is returned.
        if (null != list) {
            for (i in list) {
                // When two entries share an index, the later one replaces the earlier.
                sparseArray.put(i.index, i)
            }
        }
        return sparseArray
    }
}
