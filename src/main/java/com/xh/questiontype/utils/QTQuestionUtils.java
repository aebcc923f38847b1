/*
 * Helpers that read a question entity's answer file list. A missing entity, content or list counts
 * as no match. getChoiceRightAnswer joins the answer contents and passes them through
 * normalizeChoice, so a right answer and a student's reply can be brought to the same letter form.
 */
package com.xh.questiontype.utils;

import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTQuestionEntity;

import java.util.List;

public class QTQuestionUtils {

    private QTQuestionUtils() {
    }

    /**
     * 按答案自身的 index 查找
     */
    public static QTQuestionAnswer getQuestionAnswer(QTQuestionEntity entity, int index) {
        if (entity == null || entity.getQuestionContent() == null) return null;
        List<QTQuestionAnswer> answers = entity.getQuestionContent().getAnswerFileList();
        if (QTUtils.isListEmpty(answers)) return null;
        for (QTQuestionAnswer answer : answers) {
            // Matches the answer's own index field, not its list position. With duplicate indexes
            // the first in list order wins, and no match gives null.
            if (answer.getIndex() == index) {
                return answer;
            }
        }
        return null;
    }

    /**
     * 有手写作答（输入类型3）的题
     */
    public static boolean isHWSubject(QTQuestionEntity entity) {
        if (entity == null || entity.getQuestionContent() == null) return false;
        List<QTQuestionAnswer> answers = entity.getQuestionContent().getAnswerFileList();
        if (QTUtils.isListEmpty(answers)) return false;
        for (QTQuestionAnswer answer : answers) {
            if (answer.getInputType() == 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * 选择题（题型1）有多个答案时为多选题
     */
    public static boolean isMultiChoice(QTQuestion question) {
        QTQuestionEntity entity = question.getQTQuestionEntity();
        if (entity == null || entity.getQuestionContent() == null || entity.getQuestionContent().getQuestionSystemType() != 1) {
            return false;
        }
        List<QTQuestionAnswer> answers = entity.getQuestionContent().getAnswerFileList();
        // Two or more answers make a multiple-choice question. A single answer counts only if it
        // is flagged multi-type. An empty or null list gives false.
        return answers != null && (answers.size() > 1 || (answers.size() == 1 && answers.get(0).isMultiType()));
    }

    /**
     * 选择题选项字母的规范写法：大写、去重、按字母排序，如 "c, A" 为 "AC"
     */
    public static String normalizeChoice(String reply) {
        if (reply == null) return "";
        StringBuilder builder = new StringBuilder();
        // Scanning A to Z, rather than the reply, both sorts the letters and drops duplicates:
        // "bba" gives "AB". Digits, commas and other characters outside A to Z are dropped.
        for (char c = 'A'; c <= 'Z'; c++) {
            if (reply.toUpperCase().indexOf(c) >= 0) {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * 选择题的正确答案，所有答案的字母合在一起
     */
    public static String getChoiceRightAnswer(List<QTQuestionAnswer> answers) {
        StringBuilder builder = new StringBuilder();
        if (answers != null) {
            for (QTQuestionAnswer answer : answers) {
                if (answer.getAnswerContent() != null) {
                    builder.append(answer.getAnswerContent());
                }
            }
        }
        // Contents "A" and "c" join to "Ac" and come out as "AC". A null list gives an empty
        // string.
        return normalizeChoice(builder.toString());
    }
}
