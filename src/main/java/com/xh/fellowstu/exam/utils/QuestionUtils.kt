/*
 * Copies the fields of a network QuestionContent onto an existing QuestionBean, or a subclass of
 * it, in place, so the caller keeps its own instance. Content types of 0 are replaced with 2. The
 * stem text goes through EncryptAndDecryptQuestionUtils.decryptContent unless isDecrypt is false
 * or the stem is null or empty.
 */
package com.xh.fellowstu.exam.utils

import com.xh.common.networkapi.bean.QuestionBean
import com.xh.common.networkapi.bean.QuestionContent
import com.xh.xhcore.common.quesition.EncryptAndDecryptQuestionUtils

object QuestionUtils {

    @Suppress("neverEquals")
    @JvmStatic
    fun <T : QuestionBean> toQuestionBean(
        bean: QuestionContent,
        questionBean: T,
        isDecrypt: Boolean = true
    ) {
        questionBean.questionUserType = bean.questionUserType
        questionBean.questionId =
            bean.questionId
        questionBean.parentQuestionId =
            bean.parentQuestionId
        questionBean.questionSystemType =
            bean.questionSystemType
        // A stem content type of 0 counts as unset and becomes 2. For example, 0 becomes 2 and 3
        // stays 3.
        questionBean.stemContentType =
            if (bean.stemContentType.plus(0) == 0) {
                2
            } else {
                bean.stemContentType
            }
        questionBean.explainContent =
            bean.explainContent
        // Same rule as the stem type: an explain content type of 0 becomes 2, and any other value
        // is kept.
        questionBean.explainContentType =
            if (bean.explainContentType.plus(0) == 0) {
                2
            } else {
                bean.explainContentType
            }
        questionBean.sonQuestionIds =
            bean.sonQuestionIds
        questionBean.answerFileList =
            bean.answerFiles
        questionBean.fileListeningUrl =
            bean.listeningUrl
        questionBean.fileDrawingUrl =
            bean.drawingUrl
        // A null or empty stem is passed through unchanged and never reaches decryptContent.
        val stemContent = bean.stemContent
        // Non-empty stem content is stored encrypted
        questionBean.setStemContent(
            if (!stemContent.isNullOrEmpty() && isDecrypt) {
                EncryptAndDecryptQuestionUtils.decryptContent(stemContent)
            } else {
                stemContent
            }
        )
        // The source field checkType is stored under the name proofreadType on the target.
        questionBean.proofreadType = bean.checkType
    }

}
