/*
 * Builds the correction view for one question and keeps the student's correction strokes in sync
 * with the question data. initView picks a layout by question system type and adds one of two
 * things: result widgets from QTReviseFactor, or numbered per-answer handwriting panes that are
 * rebuilt one at a time. Except for listening questions and the case excluded by
 * isSpecialQuestionType(7), it also appends one shared correction pane with buttons that grow or
 * shrink its height. Per-answer panes are stored in a SparseArray keyed by answer index, and
 * mCurrentIndex marks the active one. Before any switch, whether from change, a stylus touch or a
 * rebuild, the active pane's strokes are written into its result entity. getQuestion flushes both
 * the shared pane and the active pane before handing the question to the base class.
 */
package com.xh.questiontype.scene;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.xh.questiontype.QTHWHelper;
import com.xh.questiontype.QTHelper;
import com.xh.questiontype.QTQuestionView;
import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.bean.QTQuestionEntity;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.constants.QTConstants;
import com.xh.questiontype.factor.QTDoingFactor;
import com.xh.questiontype.factor.QTHandWriteViewFactor;
import com.xh.questiontype.factor.QTProofreadFactor;
import com.xh.questiontype.factor.QTReviseFactor;
import com.xh.questiontype.utils.AsyncStrokeTools;
import com.xh.questiontype.utils.QTUtils;
import com.zhitongyunle.xh_handwriting.HandWritingView;
import com.zhitongyunle.xh_handwriting.HandWritingViewHelper;

import java.util.List;

/**
 * Description: 批改场景
 */
public class QTReviseScene extends QTBaseScene {

    /**
     * 感叹号滚动根布局
     */
    private LinearLayout mQTSceneRoot;
    /**
     * True only when init received a non-null scrolling root; per-answer panes then go into that
     * root, and the shared pane stays in mSceneRoot.
     */
    private boolean mIsNeedScrollHeader;
    /**
     * 当前题目序号
     */
    private int mCurrentIndex = -1;
    /**
     * 学生批改手写区域
     */
    private HandWritingView mHandWritingView;
    /**
     * 存储作答手写区域
     */
    private SparseArray<HandWritingView> mHandWritingViewsSparse;
    /**
     * 老批改数据
     */
    private QTResultEntity mReviseData;
    /**
     * 学生批改区域
     */
    private ViewGroup mStuReplyRootView;

    /**
     * Use this instead of the two-argument base init, because the scrolling root and flag are
     * stored before the base init runs with the scene root and question.
     */
    public void init(LinearLayout root, FrameLayout sceneRoot, QTQuestion question) {
        mIsNeedScrollHeader = root != null;
        mQTSceneRoot = root;
        super.init(sceneRoot, question);
    }

    @Override
    protected int layoutId() {
        return R.layout.qt_layout_revise_scene;
    }

    @Override
    protected void initView() {
        // Chooses where per-answer correction views go: the scrolling root when one was given,
        // otherwise the scene root.
        mStuReplyRootView = mIsNeedScrollHeader ? mQTSceneRoot : mSceneRoot;
        if (isListeningQuestionType()) {
            initListeningRevise();
        } else if (!isSpecialQuestionType(7)) {
            mReviseData = mCurrentQuestionEntity.getReviseData();
            // When the result data is empty, no type-specific views are built, but the shared
            // correction pane below is still added.
            boolean isEmpty = isResultDataEmpty();
            if (!isEmpty) {
                switch (mQuestionContent.getQuestionSystemType()) {
                    case 1:
                        initChoiceRevise();
                        break;
                    case 2:
                        initJudgeRevise();
                        break;
                    case 3:
                        initCompletionSubRevise();
                        break;
                    case 4:
                    // Types 4, 21, 22 and 23 share the objective completion display, which lists
                    // every answer's result.
                    case 21:
                    case 22:
                    case 23:
                        initCompletionObjRevise();
                        break;
                    case 5:
                        initArtsRevise();
                        break;
                    case 6:
                        initScienceRevise(mCurrentQuestionEntity.getSelectedIndex());
                        break;
                    // Types 7, 9 and 10 get only the shared correction pane; any type not listed
                    // here throws.
                    case 7:
                    case 9:
                    case 10:
                        break;
                    default:
                        throw new IllegalArgumentException("题目类型有误!请检查题目类型!");
                }
            }

            initAddReviseLayout();
        }
    }

    /**
     * 批改选择题
     */
    private void initChoiceRevise() {
        // Choice questions show one result, the one stored under key 0 of the result sparse array.
        QTReviseFactor.initAddResultChoiceBtn(mContext, mStuReplyRootView,
                mQuestionContent.getAnswerFileList(),
                mCurrentQuestionEntity.getResultDataSparse().get(0),
                mQTQuestion.isShowAnswer()
        );
    }

    /**
     * 批改判断题
     */
    private void initJudgeRevise() {
        QTReviseFactor.initAddResultAnswerList(mContext, mStuReplyRootView, mQTQuestion);
    }

    /**
     * 老理化题的缺失符合
     */
    private void initCompletionSubRevise() {
        List<QTQuestionAnswer> answers = mQuestionContent.getAnswerFileList();
        if (QTUtils.isListEmpty(answers)) {
            return;
        }

        // Each answer is handled by its input type: 2 adds a result display, only when answers are
        // shown; 3 adds an unchecked handwriting pane; any other type adds nothing.
        for (QTQuestionAnswer answer : answers) {
            switch (answer.getInputType()) {
                case 2:
                    if (mQTQuestion.isShowAnswer()) {
                        // The answer's own index is the key into the result sparse array.
                        QTResultEntity entity = mCurrentQuestionEntity.getResultDataSparse().get(answer.getIndex());
                        QTReviseFactor.initAddResultAnswer(
                                mContext, mStuReplyRootView, answer, entity, mQTQuestion);
                    }
                    break;
                case 3:
                    // 初始化手写区域
                    initAddReviseWrite(mContext, mStuReplyRootView, answer.getIndex(),
                            mCurrentQuestionEntity, false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 批改缺失客观
     */
    private void initCompletionObjRevise() {
        QTReviseFactor.initAddResultAnswerList(
                mContext, mStuReplyRootView, mQTQuestion);
    }

    private void initArtsRevise() {
        List<QTQuestionAnswer> answers = mQuestionContent.getAnswerFileList();
        if (QTUtils.isListEmpty(answers)) {
            return;
        }

        // The first answer's input type decides the mode for the whole question: 2 lists results,
        // 3 switches to the per-answer handwriting pane for the selected index.
        int inputType = answers.get(0).getInputType();
        switch (inputType) {
            case 2:
                QTReviseFactor.initAddResultAnswerList(
                        mContext, mStuReplyRootView, mQTQuestion);
                break;
            case 3:
                initScienceRevise(mCurrentQuestionEntity.getSelectedIndex());
                break;
            default:
                break;
        }
    }

    private void initScienceRevise(int index) {
        // Does nothing when no answer is selected (-1) or the selected pane is already the current
        // one, so a repeated call does not rebuild the pane or lose strokes.
        if (index != -1) {
            if (mCurrentIndex != index) {
                // 切换(保存当前手写区域数据,创建新的手写区域)
                if (mIsNeedScrollHeader) {
                    initDefaultScience(index);
                } else {
                    initOtherScience(index);
                }
            }
        }
    }

    /**
     * 在感叹号滚动根布局中初始化科学题
     */
    private void initDefaultScience(int index) {
        if (mQTSceneRoot != null) {
            // Clears the previous pane from the scrolling root. Its view is still held in
            // mHandWritingViewsSparse, so the save below reads its strokes from there.
            mQTSceneRoot.removeAllViews();
            // 保存学生批改笔迹
            saveStuReviseStroke(mCurrentQuestionEntity.getResultDataSparse());
            initAddReviseWrite(mContext, mQTSceneRoot, index, mCurrentQuestionEntity, true);
            mCurrentIndex = index;
        }
    }

    /**
     * 在场景根布局中初始化科学题
     */
    private void initOtherScience(int index) {
        if (mSceneRoot != null) {
            // Clears the whole scene root, which also removes the shared correction pane; change
            // therefore re-adds that pane after calling this.
            mSceneRoot.removeAllViews();
            // 保存学生批改笔迹
            saveStuReviseStroke(mCurrentQuestionEntity.getResultDataSparse());
            initAddReviseWrite(mContext, mSceneRoot, index, mCurrentQuestionEntity, true);
            mCurrentIndex = index;
        }
    }

    /**
     * 听力题批改
     */
    private void initListeningRevise() {
        listeningOperation(mSceneRoot);
    }

    /**
     * 初始化批改手写区域
     */
    private void initAddReviseWrite(Context context,
                                    ViewGroup root,
                                    final int index,
                                    QTQuestionEntity question,
                                    boolean isChecked) {
        if (question == null) {
            return;
        }
        QTQuestionContent questionContent = question.getQuestionContent();
        if (questionContent == null) {
            return;
        }

        List<QTQuestionAnswer> answers = questionContent.getAnswerFileList();
        if (QTUtils.isListEmpty(answers)) {
            return;
        }

        // index is used both as a position in the answer list and as a key into the result sparse
        // array, so it must be a valid list position.
        QTQuestionAnswer answer = answers.get(index);
        if (answer == null) {
            return;
        }

        LinearLayout revise = (LinearLayout) View.inflate(context, R.layout.qt_layout_revise_write, null);
        ImageView proofreadResultIv = revise.findViewById(R.id.qt_proofread_result_iv);
        RadioButton numRb = revise.findViewById(R.id.qt_num_rb);
        HandWritingView bgHandWriteView = revise.findViewById(R.id.qt_stu_revise_bg_hw);
        HandWritingView stuHandWriteView = revise.findViewById(R.id.qt_stu_revise_hw);
        FrameLayout writeRootFl = revise.findViewById(R.id.qt_write_root_fl);
        TextView exhibitionTv = revise.findViewById(R.id.qt_exhibition_tv);
        numRb.setChecked(isChecked);
        // Shows a one-based number, so index 0 is labeled "1".
        numRb.setText(String.valueOf(index + 1));
        bgHandWriteView.closeHandWrite();

        QTResultEntity resultEntity = question.getResultDataSparse().get(index);
        // With no result for this index, the pane is neither added to root nor registered in
        // mHandWritingViewsSparse.
        if (resultEntity == null) {
            return;
        }

        // 需要判断图片
        String filePath = questionContent.getFileDrawingUrl();
        // The answer image is drawn only when a drawing URL exists and the result asks for the
        // image.
        if (!TextUtils.isEmpty(filePath) && resultEntity.isShowAnswerImg()) {
            QTDoingFactor.initAddAnswerImg(writeRootFl,
                    filePath,
                    questionContent.getAnswerImgWidth(),
                    questionContent.getAnswerImgHeight(),
                    resultEntity);
        }
        int minHeight = QTHandWriteViewFactor.initHwMinHeight(questionContent);
        // 恢复教师批改的手写笔迹，并以返回的高度恢复学生批改的手写笔迹
        minHeight = AsyncStrokeTools.INSTANCE.asyncRestoreStuStrokeBgAndOtherStrokes(bgHandWriteView, resultEntity, index, minHeight, new String[]{resultEntity.getTchCorrect(), resultEntity.getTchCorrectReviseData()});
        HandWritingViewHelper.getHandWriteViewByStroke(stuHandWriteView, resultEntity.getStuReviseData(),
                minHeight, true);

        // Student correction strokes use violet for both arguments of resetHW.
        QTHWHelper.resetHW(stuHandWriteView, QTConstants.PenColor.VIOLET,
                QTConstants.PenColor.VIOLET);
        // 添加手写改变监听和几何
        QTHandWriteViewFactor.addHWChangedAndGeometryListener(stuHandWriteView, resultEntity, 514);

        // 设置批注结果并设置事件
        QTProofreadFactor.initShowProofreadResult(

                proofreadResultIv, resultEntity);

        // 初始化展示区域
        if (mQTQuestion.isShowAnswer()) {
            QTResultEntity result = question.getResultDataSparse().get(index);
            // The exhibition button appears only when answers are shown and the result is flagged
            // for exhibition; a click passes this pane's index to the display-board listener found
            // from the view.
            if (result.isExhibition()) {
                exhibitionTv.setVisibility(View.VISIBLE);
                exhibitionTv.setOnClickListener(v -> {
                    QTQuestionView.IQTDisplayBoardListener listener = QTHelper.getQTDisplayBoardListener(v);
                    if (listener != null) {
                        listener.displayBoard(index);
                    }
                });
            } else {
                exhibitionTv.setVisibility(View.GONE);
            }
        } else {
            exhibitionTv.setVisibility(View.GONE);
        }

        if (root != null) {
            root.addView(revise);
        }
        // A stylus touch on a pane that is not current saves the current pane's strokes and makes
        // this pane current. Finger touches never switch. Returning false lets the handwriting
        // view still handle the event.
        stuHandWriteView.setOnTouchListener((v, event) -> {
            // 用笔触摸其他区域时保存当前笔迹并切换到该区域
            if (mCurrentIndex != index) {
                int toolType = event.getToolType(0);
                if (toolType == MotionEvent.TOOL_TYPE_STYLUS) {
                    saveStuReviseStroke(mCurrentQuestionEntity.getResultDataSparse());
                    mCurrentIndex = index;
                }
            }
            return false;
        });

        if (mHandWritingViewsSparse == null) {
            mHandWritingViewsSparse = new SparseArray<>();
        }
        // Registering under an index that already has a pane replaces the old view, so only the
        // newest pane per index is saved or checked for geometry editing.
        mHandWritingViewsSparse.put(index, stuHandWriteView);
    }

    /**
     * 保存学生批改笔迹
     */
    private void saveStuReviseStroke(SparseArray<QTResultEntity> results) {
        // Does nothing before any pane has become current (-1) or before any pane exists;
        // otherwise copies the current pane's strokes into the matching result entity.
        if (mCurrentIndex != -1 && mHandWritingViewsSparse != null) {
            HandWritingView handWritingView = mHandWritingViewsSparse.get(mCurrentIndex);
            QTResultEntity resultEntity = results.get(mCurrentIndex);
            if (handWritingView != null && resultEntity != null) {
                resultEntity.setStuReviseData(handWritingView.getStrokes());
            }
        }
    }

    /**
     * 创建批改布局
     */
    private void initAddReviseLayout() {
        // Each call inflates a new shared pane and repoints mHandWritingView at it, so a caller
        // must save the old pane's strokes first, as change does.
        LinearLayout revise = (LinearLayout) View.inflate(
                mContext,
                R.layout.qt_item_revise_layout2,
                null);
        FrameLayout handWritingRootFl = revise.findViewById(R.id.qt_revise_hand_writing_root_fl);
        LinearLayout addSubtractRootLl = revise.findViewById(R.id.add_subtract_root_ll);
        RadioButton subtractBtn = revise.findViewById(R.id.qt_subtract_btn);
        RadioButton addBtn = revise.findViewById(R.id.qt_add_btn);
        TextView answerImgTv = revise.findViewById(R.id.qt_answer_img_tv);
        TextView answerImgMoveTv = revise.findViewById(R.id.qt_answer_img_move_tv);
        HandWritingView tchCorrectBgHw = revise.findViewById(R.id.qt_tch_correct_revise_bg_hw); // 用来展示教师批改数据
        mHandWritingView = revise.findViewById(R.id.qt_stu_revise_hw);
        View rb = revise.findViewById(R.id.qt_item_question_num_btn);
        // The question-number button is hidden because the shared pane is not tied to one answer.
        rb.setVisibility(View.GONE);
        tchCorrectBgHw.closeHandWrite();
        mHandWritingView.setMinimumHeight(QTHandWriteViewFactor.sDefScienceHeight);
        QTHWHelper.resetHW(mHandWritingView, QTConstants.PenColor.VIOLET,
                QTConstants.PenColor.VIOLET);
        String filePath = mQuestionContent.getFileDrawingUrl();
        if (!TextUtils.isEmpty(filePath)) {
            answerImgTv.setVisibility(View.VISIBLE);
            QTDoingFactor.initAnswerImg(mHandWritingView, answerImgTv, answerImgMoveTv, handWritingRootFl, mReviseData, filePath,
                    mQuestionContent.getAnswerImgWidth(),
                    mQuestionContent.getAnswerImgHeight(),
                    4);
        } else {
            answerImgTv.setVisibility(View.GONE);
        }
        // The start height is the default science height; a repeated correction can raise it
        // below.
        int minHeight = QTHandWriteViewFactor.sDefScienceHeight;

        // mReviseData is read without a null check here, so initView must have set it first.
        if (mReviseData.isRepeatRevise()) {
            // 存在重复批改时展示重复批改数据
            String data = mReviseData.getTchCorrectReviseData();
            HandWritingViewHelper.getHandWriteViewByStroke(tchCorrectBgHw, data,
                    minHeight,
                    true);

            // 获取重复批改的高度，有需要的话设置
            int[] heights = HandWritingViewHelper.getHeights(data);
            // Uses the height at index 1 of the returned array only when it is positive, so empty
            // data keeps the default.
            if (heights[1] > 0) {
                minHeight = heights[1];
            }
        }

        // The student's earlier correction strokes are restored at least as tall as the teacher's
        // repeated-correction layer.
        HandWritingViewHelper.getHandWriteViewByStroke(mHandWritingView,
                mReviseData.getStuReviseData(), minHeight, true);
        // 添加手写改变监听
        QTHandWriteViewFactor.addHWChangedAndGeometryListener(mHandWritingView, mReviseData, 516);
        addSubtractRootLl.setVisibility(View.VISIBLE);
        // Copied into an effectively final local so the click listener can read it.
        int finalMinHeight = minHeight;
        subtractBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int[] heights = HandWritingViewHelper.getHeights(mHandWritingView.getStrokes());
                // Uses the current strokes' height (-1 when there are none) but never less than
                // finalMinHeight. If finalMinHeight is 600 and the strokes report 450, shrinking
                // stops at 600.
                int height = heights[1] > 0 ? heights[1] : -1;
                height = Math.max(height, finalMinHeight);
                QTHandWriteViewFactor.subtractWriteAreaByMinHeight(mHandWritingView,
                        QTHandWriteViewFactor.sDefScienceHeight, height);
            }
        });
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap enlarges the area by one default science height.
                QTHandWriteViewFactor.addWriteArea(mHandWritingView,
                        QTHandWriteViewFactor.sDefScienceHeight);
            }
        });

        if (mSceneRoot != null) {
            // The shared pane always goes into mSceneRoot, never the scrolling root.
            mSceneRoot.addView(revise);
        }
    }

    @Override
    public boolean isGeometryEditable() {
        // Reports true when the shared pane or any registered per-answer pane is in geometry
        // editing.
        if (mHandWritingView != null && mHandWritingView.isGeometryEditable()) {
            return true;
        }

        if (mHandWritingViewsSparse != null && mHandWritingViewsSparse.size() > 0) {
            for (int i = 0; i < mHandWritingViewsSparse.size(); i++) {
                int key = mHandWritingViewsSparse.keyAt(i);
                // Looks each pane up by its key, so this visits every stored view once.
                if (mHandWritingViewsSparse.get(key).isGeometryEditable()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public QTQuestion getQuestion() {
        // The shared pane is saved first, then the active per-answer pane, so both sets of strokes
        // are in the data before the base class returns the question.
        saveReviseStrokes();

        // 获取题目内容时保存最后一个切换
        if (mHandWritingViewsSparse != null && mCurrentIndex != -1) {
            saveStuReviseStroke(mCurrentQuestionEntity.getResultDataSparse());
        }

        hideKeyboard();
        return super.getQuestion();
    }

    /**
     * 保存批改数据
     */
    private void saveReviseStrokes() {
        if (mReviseData != null && mHandWritingView != null) {
            mReviseData.setStuReviseData(mHandWritingView.getStrokes());
        }
    }

    /**
     * 题目切换处理
     *
     * @param currentIndex 当前索引
     * @param index        要切换到的索引
     */
    @Override
    public void change(int currentIndex, int index) {
        super.change(currentIndex, index);
        if (mQuestionContent == null) {
            return;
        }
        // Switching to no selection (-1) or to the pane already shown does nothing after the base
        // change.
        if (index == -1 || mCurrentIndex == index) {
            return;
        }

        // 题目切换需要结束编辑模式
        savedGeometryView();
        int systemType = mQuestionContent.getQuestionSystemType();
        // Only arts questions whose target answer uses handwriting input (type 3), and science
        // questions (type 6), rebuild a per-answer pane; other types only get the base change.
        if (((systemType == 5
                && mCurrentQuestionEntity.getResultDataSparse().get(index) != null
                && mCurrentQuestionEntity.getResultDataSparse().get(index).getInputType()
                == 3)
                || systemType == 6)
        ) {
            // With a scrolling root, only that root is rebuilt and the shared pane in mSceneRoot
            // is left as is.
            if (mIsNeedScrollHeader) {
                initDefaultScience(index);
            } else {
                // The scene root is about to be cleared, so the shared pane's strokes are saved
                // first, then a new shared pane is built from the saved data.
                saveReviseStrokes();
                initOtherScience(index);
                // 创建批改区域
                initAddReviseLayout();
            }
        }
    }

    /**
     * 手写保存几何图底区域
     */
    private void savedGeometryView() {
        // Commits geometry editing on the shared pane and on every registered per-answer pane.
        if (mHandWritingView != null && mHandWritingView.isGeometryEditable()) {
            mHandWritingView.saveGeometryView();
        }
        if (mHandWritingViewsSparse != null && mHandWritingViewsSparse.size() > 0) {
            for (int i = 0; i < mHandWritingViewsSparse.size(); i++) {
                int key = mHandWritingViewsSparse.keyAt(i);
                HandWritingView handWritingView = mHandWritingViewsSparse.get(key);
                if (handWritingView.isGeometryEditable()) {
                    handWritingView.saveGeometryView();
                }
            }
        }
    }

    @Override
    public void release() {
        super.release();
        // Drops the correction data and the registered pane views; mCurrentIndex keeps its value.
        mReviseData = null;
        if (mHandWritingViewsSparse != null) {
            mHandWritingViewsSparse.clear();
        }
    }
}
