package com.xh.questiontype.scene;

/**
 * desc:按题批改：列出各学生本题的作答
 */
public class QTCorrectSingleQuestionScene extends QTCorrectReviseQuestionSingleScene {
}
