/*
 * Builds the read-only view of a question after its answers are submitted. initView sends
 * listening questions to the shared listening setup and dispatches every other question on its
 * system type to one builder. Each builder adds result views to mSceneRoot through the factor
 * helpers, reading the question content, the current entity's result data and mQTQuestion.
 */
package com.xh.questiontype.scene;

import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.factor.QTFinishFactor;
import com.xh.questiontype.factor.QTReviseFactor;
import com.xh.questiontype.utils.QTLogUtils;
import com.xh.questiontype.utils.QTUtils;

import java.util.List;

/**
 * desc:提交完成的场景类
 */
public class QTFinishScene extends QTBaseScene {

    @Override
    protected int layoutId() {
        return R.layout.qt_layout_finish_scene;
    }

    @Override
    protected void initView() {
        // Listening questions are checked before the result data, so they still render when the
        // result data is empty.
        if (isListeningQuestionType()) {
            initListeningFinish();
        } else {
            // With no result data, only a warning is logged and no result views are added.
            if (isResultDataEmpty()) {
                QTLogUtils.w("QTFinishScene", "isResultDataEmpty() == true !!!");
                return;
            }
            int questionSystemType = mQuestionContent.getQuestionSystemType();
            switch (questionSystemType) {
                case 1://单项选择题
                    initChoiceFinish();
                    break;
                case 2://判断题
                    initJudgeFinish();
                    break;
                case 3://填空题-主观题
                    initCompletionSubFinish();
                    break;
                // Types 21, 22 and 23 share the objective completion builder with type 4.
                case 21:
                case 22:
                case 23://附带小题的复合题
                case 4://填空题-客观题
                    initCompletionObjFinish();
                    break;
                case 5://关联题-语文类
                    initArtsFinish();
                    break;
                case 6://关联题-理科类
                    initScienceFinish();
                    break;
                case 7://多项选择题
                // These types are accepted but add no views.
                case 9:
                case 10:
                    break;
                default:
                    // Any unlisted type throws, so this scene must only be given the types listed
                    // above.
                    throw new IllegalArgumentException("题目类型有误!请检查题目类型!");
            }
        }

    }

    /**
     * (单项)选择题作答完成布局
     */
    private void initChoiceFinish() {
        // A single choice reads only the result stored under key 0.
        QTReviseFactor.initAddResultChoiceBtn(mContext, mSceneRoot
                , mQuestionContent.getAnswerFileList()
                , mCurrentQuestionEntity.getResultDataSparse().get(0)
                , mQTQuestion.isShowAnswer());
    }

    /**
     * 判断题作答完成布局
     */
    private void initJudgeFinish() {
        QTReviseFactor.initAddResultAnswerList(mContext, mSceneRoot, mQTQuestion);
    }

    /**
     * 填空题-主观题/多项填空题 作答完成布局
     */
    private void initCompletionSubFinish() {
        List<QTQuestionAnswer> answerFileList = mQuestionContent.getAnswerFileList();
        // An empty or missing answer list returns before the separator is added.
        if (QTUtils.isListEmpty(answerFileList)) return;
        for (QTQuestionAnswer answer : answerFileList) {
            int type = answer.getInputType();
            // Input types other than 3 and 2 add nothing for that answer.
            switch (type) {
                case 3://手写输入
                    QTFinishFactor.initAddWriteFinishLayout(mContext, mSceneRoot, answer.getIndex(), mQTQuestion);
                    break;
                case 2://键盘输入
                    // Keyboard answers show their result only when answers are shown, looked up by
                    // the answer's own index rather than its list position.
                    if (mQTQuestion.isShowAnswer()) {//如果显示解析,则添加结果答案布局
                        QTReviseFactor.initAddResultAnswer(mContext, mSceneRoot, answer
                                , mCurrentQuestionEntity.getResultDataSparse().get(answer.getIndex())
                                , mQTQuestion);
                    }
                    break;
            }
        }
        // The separator is appended once, after every answer in the loop.
        addSeparatorLine3DP(mSceneRoot);
    }

    /**
     * 填空题-客观题/多项填空题 作答完成布局
     */
    private void initCompletionObjFinish() {
        QTReviseFactor.initAddResultAnswerList(mContext, mSceneRoot, mQTQuestion);
    }

    /**
     * 关联题-语文类 作答完成布局
     */
    private void initArtsFinish() {
        initCompletionSubFinish();
    }

    /**
     * 关联题-理科类 作答完成布局
     */
    private void initScienceFinish() {
        List<QTQuestionAnswer> answerFileList = mQuestionContent.getAnswerFileList();
        if (QTUtils.isListEmpty(answerFileList)) return;
        // Every answer gets the handwriting finish layout, whatever its input type.
        for (QTQuestionAnswer answer : answerFileList) {
            QTFinishFactor.initAddWriteFinishLayout(mContext, mSceneRoot, answer.getIndex(), mQTQuestion);
        }
        addSeparatorLine3DP(mSceneRoot);
    }

    /**
     * 听力题初始化
     */
    private void initListeningFinish() {
        listeningOperation(mSceneRoot);
    }

    @Override
    public void release() {
        super.release();
    }
}
