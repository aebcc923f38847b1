/*
 * Extends QTQuestionContent with an index, an optional question list and a user-type number.
 */
package com.xh.common.networkapi.bean

import com.xh.questiontype.bean.QTQuestion
import com.xh.questiontype.bean.QTQuestionContent

open class QuestionBean : QTQuestionContent() {


    /**
     * Defaults to 0, while qtQuestionList stays null until assigned.
     */
    var index: Int = 0

    //题目列表
    var qtQuestionList: List<QTQuestion>? = null


    //问答的，回答人的ID
    var questionUserType: Int = 0


}
