/*
 * Builds read-only result rows after answering. A choice question gets one row of option buttons
 * marked with the normalized reply, plus the proofread mark. Other questions get one row per
 * answer in the content's answer list, each looked up in the result sparse array by the answer's
 * own index. Both kinds show the correct answer only when the show-answer flag is set and the
 * answer is non-empty.
 */
package com.xh.questiontype.factor;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.utils.QTQuestionUtils;
import com.xh.questiontype.utils.QTStringUtils;
import com.xh.questiontype.utils.QTUtils;

import java.util.List;

/**
 * 作答结果的显示：学生作答、对错标记，显示答案时加正确答案
 */
public class QTReviseFactor {

    private QTReviseFactor() {
    }

    /**
     * 选择题结果：学生选中的选项、对错标记和正确答案
     */
    public static void initAddResultChoiceBtn(Context context, ViewGroup parent, List<QTQuestionAnswer> answers, QTResultEntity resultEntity, boolean showAnswer) {
        View layout = View.inflate(context, R.layout.qt_layout_choice, null);
        // The option count comes from the first answer only; a null or empty list gives 0 options.
        int optionsNum = QTUtils.isListEmpty(answers) ? 0 : answers.get(0).getOptionsNum();
        String reply = resultEntity == null ? "" : QTQuestionUtils.normalizeChoice(resultEntity.getStuReply());
        QTDoingFactor.addChoiceButtons(context, layout.findViewById(R.id.qt_choice_options_ll), optionsNum, reply);
        QTProofreadFactor.initShowProofreadResult(layout.findViewById(R.id.qt_proofread_iv), resultEntity);
        QTRightAnswerFactor.initShowRightAnswer(layout.findViewById(R.id.qt_right_answer_tv),
                QTQuestionUtils.getChoiceRightAnswer(answers), showAnswer);
        parent.addView(layout);
    }

    public static void initAddResultAnswerList(Context context, ViewGroup parent, QTQuestion question) {
        QTQuestionContent content = question.getQTQuestionEntity().getQuestionContent();
        List<QTQuestionAnswer> answers = content.getAnswerFileList();
        SparseArray<QTResultEntity> results = question.getQTQuestionEntity().getResultDataSparse();
        // No answers means no rows, even when results exist.
        if (QTUtils.isListEmpty(answers)) return;
        for (QTQuestionAnswer answer : answers) {
            // Results are keyed by answer.getIndex(), not by list position, so a result with no
            // matching answer is never shown.
            initAddResultAnswer(context, parent, answer, results == null ? null : results.get(answer.getIndex()), question);
        }
    }

    /**
     * 一空的结果行：序号、学生作答（判断题换成 √/× 或 T/F）、对错标记、正确答案
     */
    public static void initAddResultAnswer(Context context, ViewGroup parent, QTQuestionAnswer answer, QTResultEntity resultEntity, QTQuestion question) {
        View view = View.inflate(context, R.layout.qt_item_result_answer, null);
        QTQuestionContent content = question.getQTQuestionEntity().getQuestionContent();
        // System type 2 passes both the reply and the correct answer through replaceJudgeAnswer,
        // with subject type 3 given as its flag.
        boolean isJudgeType = content.getQuestionSystemType() == 2;
        boolean isJudge = content.getSubjectType() == 3;
        // A null result shows an empty reply and hides the proofread mark.
        String reply = resultEntity == null ? "" : resultEntity.getStuReply();
        ((TextView) view.findViewById(R.id.qt_num_rb)).setText(String.valueOf(answer.getIndex() + 1));
        ((TextView) view.findViewById(R.id.qt_reply_tv)).setText(isJudgeType ? QTStringUtils.replaceJudgeAnswer(reply, isJudge) : reply);
        QTProofreadFactor.initShowProofreadResult((ImageView) view.findViewById(R.id.qt_proofread_iv), resultEntity);
        String right = isJudgeType ? QTStringUtils.replaceJudgeAnswer(answer.getAnswerContent(), isJudge) : answer.getAnswerContent();
        QTRightAnswerFactor.initShowRightAnswer(view.findViewById(R.id.qt_right_answer_tv), right, question.isShowAnswer());
        parent.addView(view);
    }
}
