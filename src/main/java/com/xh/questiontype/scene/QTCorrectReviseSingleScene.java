/*
 * Builds the correction view for a single question and keeps the teacher's correction strokes for
 * it. initView sets up the student's results by system type, giving handwriting answers their own
 * per-blank correction views. For most types it then adds one question-level correction view.
 * Per-blank views are kept in a sparse array keyed by answer index. getQuestion copies strokes
 * from all these views into the question and result entities, isGeometryEditable checks the same
 * views, and release drops the per-blank ones.
 */
package com.xh.questiontype.scene;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.xh.questiontype.QTHWHelper;
import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.bean.QTQuestionEntity;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.constants.QTConstants;
import com.xh.questiontype.factor.QTCorrectReviseFactor;
import com.xh.questiontype.factor.QTDoingFactor;
import com.xh.questiontype.factor.QTHandWriteViewFactor;
import com.xh.questiontype.factor.QTProofreadFactor;
import com.xh.questiontype.factor.QTReviseFactor;
import com.xh.questiontype.utils.AsyncStrokeTools;
import com.xh.questiontype.utils.QTLogUtils;
import com.xh.questiontype.utils.QTUtils;
import com.zhitongyunle.xh_handwriting.HandWritingView;
import com.zhitongyunle.xh_handwriting.HandWritingViewHelper;

import java.util.List;

public class QTCorrectReviseSingleScene extends QTBaseScene {
    /**
     * Question-level correction view; it stays null for types 7 and 9, which return before it is
     * created.
     */
    private HandWritingView mTchCorrectReviseHwv;
    /**
     * Per-blank correction views keyed by answer index, filled only for answers with input type 3.
     */
    private SparseArray<HandWritingView> mTchCorrectSparse = new SparseArray<HandWritingView>();

    @Override
    protected int layoutId() {
        return R.layout.qt_layout_base_scene;
    }

    @Override
    protected void initView() {
        mQuestionContent = mCurrentQuestionEntity.getQuestionContent();
        if (null == mQuestionContent) {
            return;
        }
        // Types 7 and 9 return without a question-level correction view, and type 10 adds only
        // that view. Types outside the listed ones throw IllegalArgumentException.
        switch (mQuestionContent.getQuestionSystemType()) {
            case 1:
                initChoice();
                break;
            case 2:
                initJudge();
                break;
            case 3:
            case 4:
            case 5:
            case 6:
                initOther();
                break;
            case 7:
                return;
            case 10:
                break;
            case 9:
                listeningOperation(mSceneRoot);
                return;
            default:
                switch (mQuestionContent.getQuestionSystemType()) {
                    case 21:
                    case 22:
                    case 23:
                        initOther();
                        break;
                    default:
                        throw new IllegalArgumentException("题目类型有误!请检查题目类型!");
                }
        }
        mTchCorrectReviseHwv = QTCorrectReviseFactor.createCorrectReviseView(mSceneRoot, mQTQuestion.getQTQuestionEntity());
    }

    private void initChoice() {
        // Choice questions use the result entity stored under key 0.
        QTReviseFactor.initAddResultChoiceBtn(mContext, mSceneRoot, mQuestionContent.getAnswerFileList(), mCurrentQuestionEntity.getResultDataSparse().get(0), false);
    }

    private void initJudge() {
        QTReviseFactor.initAddResultAnswerList(mContext, mSceneRoot, mQTQuestion);
    }

    private void initOther() {
        List<QTQuestionAnswer> answerList = mQuestionContent.getAnswerFileList();
        if (QTUtils.isListEmpty(answerList)) {
            return;
        }
        for (QTQuestionAnswer answer : answerList) {
            int resultIndex = answer.getIndex();
            // Falls back to a new, empty entity when the sparse array has none for this index;
            // that entity is not stored back in the array.
            QTResultEntity resultEntity = mCurrentQuestionEntity.getResultDataSparse().get(answer.getIndex(), new QTResultEntity());
            int answerType = answer.getInputType();
            // Input types 2, 5 and 6 share the plain answer display; other input types add
            // nothing.
            switch (answerType) {
                case 5:
                case 6:
                    QTReviseFactor.initAddResultAnswer(mContext, mSceneRoot, answer, resultEntity, mQTQuestion);
                    break;
                case 2:
                    QTReviseFactor.initAddResultAnswer(mContext, mSceneRoot, answer, resultEntity, mQTQuestion);
                    break;
                case 3:
                    // handwriting answers get their own correction view, kept by answer index
                    HandWritingView correctRevise = createCorrectHandWritingView(mSceneRoot, mCurrentQuestionEntity, resultEntity, resultIndex);
                    mTchCorrectSparse.put(answer.getIndex(), correctRevise);
                    break;
            }
        }
    }

    /**
     * Inflates one blank's row: a number label, a proofread mark, an optional answer image, a
     * read-only background view and a correction view on top. The background view shows the
     * student's revision and the teacher's marks, and the correction view draws in red and holds
     * earlier correction strokes. The row is added to parent, and the correction view is returned
     * for the caller to keep.
     */
    private HandWritingView createCorrectHandWritingView(ViewGroup parent, QTQuestionEntity parentQE, QTResultEntity currentRE, int resultIndex) {
        View view = View.inflate(parent.getContext(), R.layout.qt_item_single_question_correct_result, null);

        FrameLayout answerFl = view.findViewById(R.id.answer_fl);
        RadioButton numRb = view.findViewById(R.id.qt_num_rb);
        ImageView resultIv = view.findViewById(R.id.qt_proofread_result_iv);
        HandWritingView handWritingHwv = view.findViewById(R.id.qt_stu_revise_bg_hw);
        HandWritingView correctReviseHwv = view.findViewById(R.id.qt_correct_revise_hw);
        // Labels are 1-based: resultIndex 0 shows "1".
        numRb.setText(String.valueOf(resultIndex + 1));
        QTProofreadFactor.initShowProofreadResult(resultIv, currentRE);
        // The background view only displays strokes, so handwriting on it is closed.
        handWritingHwv.closeHandWrite();
        QTQuestionContent questionContent = parentQE.getQuestionContent();
        String drawingUrl = questionContent.getFileDrawingUrl();
        // The answer image is added only when the drawing URL is non-empty and the entity asks for
        // it.
        if (!TextUtils.isEmpty(drawingUrl) && currentRE.isShowAnswerImg()) {
            QTDoingFactor.initAddAnswerImg(answerFl, drawingUrl, questionContent.getAnswerImgWidth(), questionContent.getAnswerImgHeight(), currentRE);
        }
        // Restores the student revise strokes and the teacher correct strokes into the background
        // view. It returns the stroke color that is then used to redraw the saved correction
        // strokes.
        int strokeColor = AsyncStrokeTools.INSTANCE.asyncRestoreStuStrokeBgAndOtherStrokes(handWritingHwv, currentRE, resultIndex, QTHandWriteViewFactor.initHwMinHeight(questionContent), new String[]{currentRE.getStuReviseData(), currentRE.getTchCorrect()});
        HandWritingViewHelper.getHandWriteViewByStroke(correctReviseHwv, currentRE.getTchCorrectReviseData(), strokeColor, true);

        // Resetting the pen after loading makes new correction strokes red.
        QTHWHelper.resetHW(correctReviseHwv, QTConstants.PenColor.RED, QTConstants.PenColor.RED);
        QTHandWriteViewFactor.addHWChangedAndGeometryListener(correctReviseHwv, currentRE, 2050);
        correctReviseHwv.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (v instanceof HandWritingView) {
                    currentRE.setTchCorrectReviseData(((HandWritingView) v).getStrokes());
                    if (QTUtils.IS_DEBUG) {
                        QTLogUtils.i("createCorrectHandWritingView", "第" + (resultIndex + 1) + "空批订笔迹：" + ((HandWritingView) v).getStrokes());
                    }
                }
            }
        });
        parent.addView(view);
        return correctReviseHwv;
    }

    @Override
    public QTQuestion getQuestion() {
        if (mTchCorrectReviseHwv != null) {
            mQTQuestion.getQTQuestionEntity().getReviseData().setTchCorrectReviseData(mTchCorrectReviseHwv.getStrokes());
        }
        for (int i = 0; i < mTchCorrectSparse.size(); i++) {
            int index = mTchCorrectSparse.keyAt(i);
            String reviseData = mTchCorrectSparse.get(index).getStrokes();
            QTResultEntity resultEntity = mCurrentQuestionEntity.getResultDataSparse().get(index);
            if (resultEntity != null)
                resultEntity.setTchCorrectReviseData(reviseData);
        }
        return super.getQuestion();
    }

    @Override
    public boolean isGeometryEditable() {
        if (mTchCorrectReviseHwv != null && mTchCorrectReviseHwv.isGeometryEditable()) {
            return true;
        }
        if (mTchCorrectSparse != null && mTchCorrectSparse.size() > 0) {
            for (int i = 0; i < mTchCorrectSparse.size(); i++) {
                int keyAt = mTchCorrectSparse.keyAt(i);
                HandWritingView handWritingView = mTchCorrectSparse.get(keyAt);
                if (handWritingView.isGeometryEditable()) {
                    return true;
                }
            }
        }
        return super.isGeometryEditable();
    }

    @Override
    public void release() {
        super.release();
        mTchCorrectSparse.clear();
    }

}
