// Stand-in for the question-format contract (com.question.format, not served): what a question exposes to the question-type views.
package com.question.format;

public interface IQTQuestion {
    int getClientType();

    int getSceneType();

    Object getQTQuestionEntity();

    boolean isScoreStyle();
}
