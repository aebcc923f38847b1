/*
 * Formats scores and judgement answers for display.
 */
package com.xh.questiontype.utils;

import java.math.BigDecimal;

public class QTStringUtils {

    private QTStringUtils() {
    }

    /**
     * 整数分数不带小数，如 4.0 为 "4"，2.5 为 "2.5"
     */
    public static String formatToIntStr(double value) {
        // toPlainString keeps the stripped value out of exponent form: 100.0 strips to 1E+2 but
        // prints as "100".
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    /**
     * 判断题答案的显示：英语（isJudge）为 T/F，其余为 √/×
     */
    public static String replaceJudgeAnswer(String answer, boolean isJudge) {
        if (answer == null) return "";
        // Trimming and upper-casing apply only to the match, so " t " becomes T or √. An unmatched
        // answer comes back unchanged, spaces included.
        switch (answer.trim().toUpperCase()) {
            case "A":
            case "T":
            case "√":
            case "对":
            case "1":
                return isJudge ? "T" : "√";
            case "B":
            case "F":
            case "×":
            case "错":
            case "0":
                return isJudge ? "F" : "×";
            default:
                return answer;
        }
    }
}
