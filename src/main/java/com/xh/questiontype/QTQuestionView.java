/*
 * Frame that shows one question through a scene. setQuestion releases any earlier scene, clears
 * the child views, builds a new scene from the configured factory and hands it this frame. The
 * view also stores the listeners that scene code looks up through QTHelper, which walks from a
 * child view up to this frame. The listeners are read at lookup time, so they can be set before or
 * after setQuestion.
 */
package com.xh.questiontype;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.correct.QTStuInfo;
import com.xh.questiontype.scene.QTBaseScene;

import java.util.List;

/**
 * 显示一道题：题干加上按题目场景类型创建的作答/结果区域
 */
public class QTQuestionView extends FrameLayout {

    /**
     * 作答、批阅数据改变时通知，changeType 标明改变的内容
     */
    public interface IQtQuestionChangeListener {
        void onChange(QTQuestion question, int changeType, QTResultEntity resultEntity);

        void onChange(QTQuestion question, int changeType, QTResultEntity resultEntity, QTStuInfo stuInfo);

        void onCopyAndPasteFirstStroke(QTQuestion question, int changeType, String strokes);
    }

    public interface IQTDisplayBoardListener {
        void displayBoard(int index);
    }

    public interface IQTNameClickListener {
        void onClick(String stuName, String stuId);
    }

    public interface IQTExcellentListener {
        /**
         * @return 新的优秀作答展示状态
         */
        boolean excellent(int index, String stuId, int proofreadResult, boolean isExhibition);
    }

    /**
     * 在工作线程中加载批改列表数据，type：101 首次加载、102 刷新、103 加载更多
     */
    public interface ICorrectReviseAsyncLoadListener {
        List<?> onLoad(QTQuestion question, int type);
    }

    /**
     * The question last passed to setQuestion, kept as given; getQuestion may return a different
     * value, taken from the scene.
     */
    private QTQuestion mQTQuestion;
    /**
     * Null until the first setQuestion; each later call releases and replaces it.
     */
    private QTBaseScene mScene;
    /**
     * The listeners are only stored here; this class never calls them itself.
     */
    private IQtQuestionChangeListener mQtQuestionChangeListener;
    private IQTDisplayBoardListener mQTDisplayBoardListener;
    private IQTExcellentListener mQTExcellentListener;
    private IQTNameClickListener mQtNameClickListener;
    private ICorrectReviseAsyncLoadListener mCorrectReviseAsyncLoadListener;

    public QTQuestionView(Context context) {
        super(context);
    }

    public QTQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QTQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setQuestion(QTQuestion question) {
        if (mScene != null) {
            // The old scene is released before its views are removed and before the new scene is
            // created, so the two never coexist.
            mScene.release();
        }
        removeAllViews();
        mQTQuestion = question;
        // The scene is created first and only then initialised with this frame and the question.
        mScene = QTConfiguration.getSceneFactory().createScene(question);
        mScene.init(this, question);
    }

    /**
     * 保存当前作答（手写、自动批阅）后返回题目
     */
    public QTQuestion getQuestion() {
        // Before any setQuestion both fields are null, so this returns null; after that, the scene
        // decides what to return.
        return mScene == null ? mQTQuestion : mScene.getQuestion();
    }

    public QTQuestion getQTQuestion() {
        // Returns the stored object without going through the scene; QTHelper reads this one.
        return mQTQuestion;
    }

    public QTBaseScene getScene() {
        return mScene;
    }

    public IQtQuestionChangeListener getQtQuestionChangeListener() {
        return mQtQuestionChangeListener;
    }

    public void setQtQuestionChangeListener(IQtQuestionChangeListener listener) {
        mQtQuestionChangeListener = listener;
    }

    public IQTDisplayBoardListener getQTDisplayBoardListener() {
        return mQTDisplayBoardListener;
    }

    public void setQTDisplayBoardListener(IQTDisplayBoardListener listener) {
        mQTDisplayBoardListener = listener;
    }

    public IQTExcellentListener getQTExcellentListener() {
        return mQTExcellentListener;
    }

    public void setQTExcellentListener(IQTExcellentListener listener) {
        mQTExcellentListener = listener;
    }

    public IQTNameClickListener getQtNameClickListener() {
        return mQtNameClickListener;
    }

    public void setQtNameClickListener(IQTNameClickListener listener) {
        mQtNameClickListener = listener;
    }

    public ICorrectReviseAsyncLoadListener getCorrectReviseAsyncLoadListener() {
        return mCorrectReviseAsyncLoadListener;
    }

    public void setCorrectReviseAsyncLoadListener(ICorrectReviseAsyncLoadListener listener) {
        mCorrectReviseAsyncLoadListener = listener;
    }
}
