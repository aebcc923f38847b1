// Stand-in for the question-format answer contract (com.question.format, not served).
package com.question.format;

public interface IQTQuestionAnswer {
    int getInputType();

    String getAnswerContent();

    int getAnswerContentType();

    double getScore();
}
