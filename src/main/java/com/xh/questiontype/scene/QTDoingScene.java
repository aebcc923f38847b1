/*
 * Builds the answering area for one question inside a scene and keeps the student's handwriting in
 * result entities keyed by answer index. initView finds or clears the container and seeds the
 * result entities with initResultSparse. It then picks a builder by the question's system type.
 * For sub-completion questions (type 3), every handwriting item is added at once and a numbered
 * TextView marks the active one; for arts and science questions (types 5 and 6), only the selected
 * answer's writing area is shown, and change swaps it. Before the selection moves or the question
 * is read back, saveStuWriting copies the active view's strokes into its entity, so
 * mCurrentCheckIndex must always name the area on screen.
 */
package com.xh.questiontype.scene;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.xh.questiontype.QTHWHelper;
import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.constants.QTConstants;
import com.xh.questiontype.factor.QTDoingFactor;
import com.xh.questiontype.factor.QTHandWriteViewFactor;
import com.xh.questiontype.utils.AsyncStrokeTools;
import com.xh.questiontype.utils.QTLogUtils;
import com.xh.questiontype.utils.QTQuestionUtils;
import com.xh.questiontype.utils.QTUtils;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QTDoingScene extends QTBaseScene {
    private static final String TAG = "QTDoingScene";
    private LinearLayout mQtDoingLl;
    /**
     * Numbered TextViews of the sub-completion items, keyed by answer index; their selected state
     * shows which writing area is active.
     */
    private SparseArray<TextView> mRadioButtons;
    /**
     * Writing views keyed by answer index. For type 3 it holds every item; for types 5 and 6 it
     * gains one entry per area shown, and entries stay even after their view leaves the container.
     */
    private SparseArray<HandWritingView> mHandWritingViews;
    /**
     * Answer index of the active writing area; -1 means none, which makes saveStuWriting do
     * nothing.
     */
    private int mCurrentCheckIndex = -1;

    @Override
    protected int layoutId() {
        return R.layout.qt_layout_doing_scene;
    }

    @Override
    protected void initView() {
        // The first call looks up the container, and later calls empty it, so rebuilding never
        // stacks duplicate views.
        if (mQtDoingLl == null) {
            mQtDoingLl = (LinearLayout) mSceneRoot.findViewById(R.id.qt_doing_ll);
        } else {
            mQtDoingLl.removeAllViews();
        }
        // The entities must exist before the builders run, because initAddScienceStuWrite reads
        // getStuReply from its entity without a null check.
        initResultSparse();
        // Types 10, 21, 22 and 23 are accepted but add no views; any type not listed throws.
        switch (mQuestionContent.getQuestionSystemType()) {
            case 1:
                initChoiceDoing();
                break;
            case 2:
                initJudgeDoing();
                break;
            case 3:
                initCompletionSubDoing();
                break;
            case 4:
                initCompletionObjDoing();
                break;
            case 5:
                initArtsDoing();
                break;
            case 6:
                initScienceDoing();
                break;
            case 7:
                initReadingDoing();
                break;
            case 9:
                initListeningDoing();
                break;
            case 10:
                break;
            case 21:
                break;
            case 22:
                break;
            case 23:
                break;
            default:
                throw new IllegalArgumentException("题目类型有误!请检查题目类型!");
        }
    }

    private void initJudgeDoing() {
    }

    private void initChoiceDoing() {
        // Only the first answer drives the choice layout; without it nothing is added.
        QTQuestionAnswer questionAnswer = QTQuestionUtils.getQuestionAnswer(mCurrentQuestionEntity, 0);
        if (questionAnswer == null) return;

        if (QTQuestionUtils.isMultiChoice(mQTQuestion)) {
            QTDoingFactor.initAddMultiChoiceLayout(mContext, mQtDoingLl, questionAnswer, mCurrentQuestionEntity.getResultDataSparse(), true);
        } else {
            QTDoingFactor.initAddSingleChoiceLayout(mContext, mQtDoingLl, questionAnswer, mCurrentQuestionEntity.getResultDataSparse(), true);
        }
    }

    private void initCompletionObjDoing() {
    }

    private void initCompletionSubDoing() {
        List<QTQuestionAnswer> answerFileList = mQuestionContent.getAnswerFileList();
        // Nothing is built when there are no answers, or when the first answer's input type is 2,
        // even if later answers are handwriting.
        if (QTUtils.isListEmpty(answerFileList)) return;
        QTQuestionAnswer answer = answerFileList.get(0);
        int inputType = answer.getInputType();
        if (inputType == 2) {
            return;
        }
        // Both maps are recreated on each build, so views from an earlier build are dropped.
        mRadioButtons = new SparseArray<>();
        mHandWritingViews = new SparseArray<>();

        //添加3dp分割线
        this.initAddLine3();

        // Only answers with input type 3 add an item, so the maps can have gaps in their keys.
        for (int i = 0; i < answerFileList.size(); i++) {
            initAddCompletionSubWrite(answerFileList.get(i));
        }
        // Only when no area is tracked yet is the entity's saved selection applied; this marks its
        // number and notifies the stem view.
        if (mCurrentCheckIndex == -1) {
            resetRadioBtnCheckedState(mCurrentQuestionEntity.getSelectedIndex());
        }
        // Each view is keyed by its answer index, and that key is used as the selected position.
        for (int i = 0; i < mHandWritingViews.size(); i++) {
            final int position = mHandWritingViews.keyAt(i);
            // A stylus touch on an area makes it the active one; finger touches do not. Returning
            // false lets the view still take the stroke.
            mHandWritingViews.valueAt(i).setOnTouchListener((v, event) -> {
                if (event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
                    resetRadioBtnCheckedState(position);
                }
                return false;
            });
        }

    }

    private void resetRadioBtnCheckedState(int index) {
        // Reselecting the active index does nothing, which avoids a needless save and stem reload.
        if (mCurrentCheckIndex == index) return;

        // This must run before mCurrentCheckIndex changes, because saveStuWriting uses that field
        // to find the old area. For example, switching from 1 to 2 stores view 1's strokes in
        // entity 1 and then marks number 2.
        saveStuWriting(mCurrentQuestionEntity.getResultDataSparse(), mHandWritingViews);
        mCurrentQuestionEntity.setSelectedIndex(index);
        for (int i = 0; i < mRadioButtons.size(); i++) {
            TextView cb = mRadioButtons.valueAt(i);
            if (index == mRadioButtons.keyAt(i)) {
                cb.setSelected(true);
            } else {
                cb.setSelected(false);
            }
        }
        try {
            // The stem view receives the new index as JSON, for example {"index":2}.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("index", index);
            if (mStemView != null) {
                mStemView.load(jsonObject.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The field is updated last, so the earlier save still targeted the old area.
        mCurrentCheckIndex = index;

    }

    private void saveStuWriting(SparseArray<QTResultEntity> resultDataSparse, SparseArray<HandWritingView> handWritingViews) {
        // With no active area or no views there is nothing to save; a missing view or entity at
        // that index is skipped as well.
        if (mCurrentCheckIndex == -1 || handWritingViews == null) return;

        HandWritingView handWritingView = handWritingViews.get(mCurrentCheckIndex);
        QTResultEntity qtResultEntity = resultDataSparse.get(mCurrentCheckIndex);
        if (handWritingView == null || qtResultEntity == null) {
            return;
        }
        String strokes = handWritingView.getStrokes();
        if (QTUtils.IS_DEBUG) {
            QTLogUtils.i(TAG, "saveStuWriting() >>> " + mCurrentCheckIndex + "qtResultEntity.getStuReply() : " + qtResultEntity.getStuReply() + ", strokes : " + strokes);
        }
        // The stored reply is replaced by the view's current strokes.
        qtResultEntity.setStuReply(strokes);
    }

    private void initAddCompletionSubWrite(QTQuestionAnswer questionAnswer) {
        // Only handwriting answers (input type 3) get an item.
        if (questionAnswer.getInputType() != 3) return;
        LinearLayout qtItemQuestion = (LinearLayout) View.inflate(mContext, R.layout.qt_item_completion_sub_write2, null);
        TextView qtItemQuestionNumBtn = (TextView) qtItemQuestion.findViewById(R.id.qt_item_question_num_btn);
        TextView qtAnswerImgTv = (TextView) qtItemQuestion.findViewById(R.id.qt_answer_img_tv);
        TextView qtAnswerImgMoveTv = (TextView) qtItemQuestion.findViewById(R.id.qt_answer_img_move_tv);
        LinearLayout addSubtractRootLl = (LinearLayout) qtItemQuestion.findViewById(R.id.add_subtract_root_ll);
        RadioButton qtAddBtn = (RadioButton) qtItemQuestion.findViewById(R.id.qt_add_btn);
        RadioButton qtSubtractBtn = (RadioButton) qtItemQuestion.findViewById(R.id.qt_subtract_btn);
        FrameLayout qtWriteRootFl = (FrameLayout) qtItemQuestion.findViewById(R.id.qt_write_root_fl);
        HandWritingView handWritingView = (HandWritingView) qtItemQuestion.findViewById(R.id.qt_hand_writing_hwv);
        handWritingView.setMinimumHeight(QTHandWriteViewFactor.sDefSubHeight);
        QTHWHelper.resetHW(handWritingView, QTConstants.PenColor.BLUE, QTConstants.PenColor.BLUE);

        int index = questionAnswer.getIndex();
        // The shown number is one-based: answer index 0 shows "1".
        qtItemQuestionNumBtn.setText(String.valueOf(index + 1));

        SparseArray<QTResultEntity> resultDataSparse = mCurrentQuestionEntity.getResultDataSparse();

        // The entity is looked up by the answer's own index and created when absent, so the stroke
        // restore and the listeners below always have a target.
        QTResultEntity qtResultEntity = resultDataSparse.get(index);
        if (qtResultEntity == null) {
            qtResultEntity = new QTResultEntity();
            qtResultEntity.setIndex(index);
            qtResultEntity.setInputType(questionAnswer.getInputType());
            resultDataSparse.put(index, qtResultEntity);
        }

        //解答题选中编辑时显示答案图片
        final String fileDrawingUrl = mQuestionContent.getFileDrawingUrl();
        if (!TextUtils.isEmpty(fileDrawingUrl)) {
            qtAnswerImgTv.setVisibility(View.VISIBLE);
            QTDoingFactor.initAnswerImg(handWritingView, qtAnswerImgTv, qtAnswerImgMoveTv, qtWriteRootFl, qtResultEntity, fileDrawingUrl, mQuestionContent.getAnswerImgWidth(), mQuestionContent.getAnswerImgHeight(), 2);
        } else {
            qtAnswerImgTv.setVisibility(View.GONE);
        }
        AsyncStrokeTools asyncStrokeTools = AsyncStrokeTools.INSTANCE;
        // The saved strokes are restored asynchronously at the default sub height.
        asyncStrokeTools.asyncRestoreStroke(handWritingView, index, QTHandWriteViewFactor.sDefSubHeight, false, new String[]{qtResultEntity.getStuReply()});

        QTHandWriteViewFactor.addHWChangedAndGeometryListener(handWritingView, qtResultEntity, 258);

        //添加答题区域
        addSubtractRootLl.setVisibility(View.VISIBLE);
        qtAddBtn.setOnClickListener(v -> QTHandWriteViewFactor.addWriteArea(handWritingView, QTHandWriteViewFactor.sDefSubHeight));
        qtSubtractBtn.setOnClickListener(v -> QTHandWriteViewFactor.subtractWriteArea(handWritingView, QTHandWriteViewFactor.sDefSubHeight));


        // The view and its number are recorded only when the view is added, so the lookups match
        // what is on screen.
        if (mQtDoingLl != null) {
            mHandWritingViews.put(index, handWritingView);
            mQtDoingLl.addView(qtItemQuestion);
            mRadioButtons.put(index, qtItemQuestionNumBtn);
        }
    }

    private void initArtsDoing() {
        List<QTQuestionAnswer> answerFileList = mQuestionContent.getAnswerFileList();
        // Any answer with input type 2 stops the build; otherwise the question is handled like a
        // science question.
        if (!QTUtils.isListEmpty(answerFileList)) {
            for (QTQuestionAnswer questionAnswer : answerFileList) {
                int inputType = questionAnswer.getInputType();
                if (inputType == 2) {
                    return;
                }
            }
        }
        initScienceDoing();

    }

    private void initScienceDoing() {
        // The previous area is saved first, then the index is reset to -1 so that
        // initAddScienceStuWrite rebuilds even when the selected index is unchanged, since the
        // container was just emptied.
        saveStuWriting(mCurrentQuestionEntity.getResultDataSparse(), mHandWritingViews);
        mCurrentCheckIndex = -1;
        this.initAddScienceStuWrite(mCurrentQuestionEntity.getSelectedIndex(), mQuestionContent, mCurrentQuestionEntity.getResultDataSparse(), mHandWritingViews);
    }

    private void initAddScienceStuWrite(int index, QTQuestionContent qtQuestionContent, SparseArray<QTResultEntity> resultDataSparse, SparseArray<HandWritingView> handWritingViews) {
        // If the requested index is already shown, there is nothing to rebuild.
        if (mQtDoingLl == null || mCurrentCheckIndex == index) {
            return;
        }

        //保存上一个选项的书写
        this.saveStuWriting(resultDataSparse, handWritingViews);
        // The index must lie within the answer list, or get throws.
        QTQuestionAnswer questionAnswer = qtQuestionContent.getAnswerFileList().get(index);
        int inputType = questionAnswer.getInputType();
        //如果不是手写直接返回
        if (inputType != 3) {
            // A non-handwriting answer leaves the shown view and mCurrentCheckIndex as they were.
            return;
        }
        LinearLayout qtItemQuestion = (LinearLayout) View.inflate(mContext, R.layout.qt_item_science_write2, null);
        TextView qtItemQuestionNumBtn = (TextView) qtItemQuestion.findViewById(R.id.qt_item_question_num_btn);
        LinearLayout addSubtractRootLl = (LinearLayout) qtItemQuestion.findViewById(R.id.add_subtract_root_ll);
        RadioButton qtAddBtn = (RadioButton) qtItemQuestion.findViewById(R.id.qt_add_btn);
        RadioButton qtSubtractBtn = (RadioButton) qtItemQuestion.findViewById(R.id.qt_subtract_btn);
        TextView qtAnswerImgIv = (TextView) qtItemQuestion.findViewById(R.id.qt_answer_img_tv);
        TextView qtAnswerImgMoveTv = (TextView) qtItemQuestion.findViewById(R.id.qt_answer_img_move_tv);
        HandWritingView handWritingView = (HandWritingView) qtItemQuestion.findViewById(R.id.qt_hand_writing_hwv);
        FrameLayout qtWriteRootFl = (FrameLayout) qtItemQuestion.findViewById(R.id.qt_write_root_fl);
        handWritingView.setMinimumHeight(QTHandWriteViewFactor.sDefScienceHeight);
        QTHWHelper.resetHW(handWritingView, QTConstants.PenColor.BLUE, QTConstants.PenColor.BLUE);

        // The shown number is one-based, and it is marked selected because it is the only item.
        qtItemQuestionNumBtn.setText(String.valueOf((index + 1)));//设置下标

        qtItemQuestionNumBtn.setSelected(true);
        //获取手写笔迹数据
        QTResultEntity qtResultEntity = resultDataSparse.get(index);


        //解答题选中编辑时显示答案图片
        final String fileDrawingUrl = qtQuestionContent.getFileDrawingUrl();
        if (!TextUtils.isEmpty(fileDrawingUrl)) {
            qtAnswerImgIv.setVisibility(View.VISIBLE);
            QTDoingFactor.initAnswerImg(handWritingView, qtAnswerImgIv, qtAnswerImgMoveTv, qtWriteRootFl, qtResultEntity, fileDrawingUrl, qtQuestionContent.getAnswerImgWidth(), qtQuestionContent.getAnswerImgHeight(), 2);
        } else {
            qtAnswerImgIv.setVisibility(View.GONE);
        }

        AsyncStrokeTools asyncStrokeTools = AsyncStrokeTools.INSTANCE;
        asyncStrokeTools.asyncRestoreStroke(handWritingView, index, QTHandWriteViewFactor.sDefScienceHeight, false, new String[]{qtResultEntity.getStuReply()});

        QTHandWriteViewFactor.addHWChangedAndGeometryListener(handWritingView, qtResultEntity, 258);
        // The map is created here when absent, because only the type 3 builder creates it
        // otherwise.
        if (handWritingViews == null) {
            handWritingViews = new SparseArray<>();
            mHandWritingViews = handWritingViews;
        }
        handWritingViews.put(index, handWritingView);

        //添加答题区域
        addSubtractRootLl.setVisibility(View.VISIBLE);
        qtAddBtn.setOnClickListener(v -> QTHandWriteViewFactor.addWriteArea(handWritingView, QTHandWriteViewFactor.sDefScienceHeight));
        qtSubtractBtn.setOnClickListener(v -> QTHandWriteViewFactor.subtractWriteArea(handWritingView, QTHandWriteViewFactor.sDefScienceHeight));


        // Only one area is shown at a time; the old view stays in the map, so the bitmap exports
        // can still reach it.
        mQtDoingLl.removeAllViews();
        mQtDoingLl.addView(qtItemQuestion);
        // The index is recorded only once the view is shown, so the next save reads this view.
        mCurrentCheckIndex = index;

    }

    private void initReadingDoing() {
    }

    private void initListeningDoing() {
        listeningOperation(mQtDoingLl);

    }


    /**
     * 设置QTResultEntity 选项类型
     */
    private void initResultSparse() {
        int questionSystemType = mQuestionContent.getQuestionSystemType();
        //10题型、需要设置答案
        boolean fillAnswer = ((10 == questionSystemType));
        List<QTQuestionAnswer> answerFileList = mQuestionContent.getAnswerFileList();
        if (QTUtils.isListEmpty(answerFileList)) {
            return;
        }
        int size = answerFileList.size();
        SparseArray<QTResultEntity> resultDataSparse = mCurrentQuestionEntity.getResultDataSparse();//保存用户手写信息和选项等类型
        // A missing or empty map is replaced and stored on the entity; a non-empty one is kept, so
        // replies survive rebuilds.
        if (QTUtils.isSparseEmpty(resultDataSparse)) {
            resultDataSparse = new SparseArray<>(size);
            //重置状态
            mCurrentQuestionEntity.setResultDataSparse(resultDataSparse);
        }
        for (int i = 0; i < size; i++) {
            final QTQuestionAnswer questionAnswer = answerFileList.get(i);
            // Entities are keyed by list position, and existing ones are left untouched. For
            // example, with three answers and an entity only at 0, entities are added at 1 and 2.
            QTResultEntity qtResultEntity = resultDataSparse.get(i);
            if (qtResultEntity == null) {
                qtResultEntity = new QTResultEntity();
                qtResultEntity.setIndex(questionAnswer.getIndex());
                qtResultEntity.setInputType(questionAnswer.getInputType());
                if (fillAnswer) {
                    qtResultEntity.setStuReply(questionAnswer.getAnswerContent());
                } else {
                    qtResultEntity.setStuReply("");
                }
                resultDataSparse.put(i, qtResultEntity);
            }
        }
    }

    @Override
    public boolean isGeometryEditable() {
        // The result is true as soon as any kept view reports that geometry is editable.
        if (mHandWritingViews != null && mHandWritingViews.size() > 0) {
            for (int i = 0; i < mHandWritingViews.size(); i++) {
                int key = mHandWritingViews.keyAt(i);
                HandWritingView handWritingView = mHandWritingViews.get(key);
                boolean geometryEditable = handWritingView.isGeometryEditable();
                if (geometryEditable) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public QTQuestion getQuestion() {
        // The active strokes are flushed before proofreading and returning, so the latest edits
        // are included.
        saveStuWriting(mCurrentQuestionEntity.getResultDataSparse(), mHandWritingViews);
        QTDoingFactor.autoProofread(mQTQuestion);
        hideKeyboard();
        return super.getQuestion();
    }

    @Override
    public List<Bitmap> getStuReplyListBitmap() {
        final SparseArray<QTResultEntity> resultDataSparse = mCurrentQuestionEntity.getResultDataSparse();
        // Only handwriting subjects that have both results and views produce a list; otherwise the
        // result is null.
        if (QTQuestionUtils.isHWSubject(mCurrentQuestionEntity) && !QTUtils.isSparseEmpty(resultDataSparse) && !QTUtils.isSparseEmpty(mHandWritingViews)) {
            List<Bitmap> stuReplyListBitmap = new ArrayList<>(resultDataSparse.size());
            // There is one slot per entity, in key order, with null where the reply is empty or no
            // view exists. For example, entities 0, 1 and 2 with a view and a reply only at 1 give
            // [null, bitmap, null].
            for (int i = 0; i < resultDataSparse.size(); i++) {
                int key = resultDataSparse.keyAt(i);
                QTResultEntity qtResultEntity = resultDataSparse.get(key);
                HandWritingView handWritingView = mHandWritingViews.get(key);
                if (!TextUtils.isEmpty(qtResultEntity.getStuReply()) && handWritingView != null) {
                    stuReplyListBitmap.add(handWritingView.getBitmap());
                } else {
                    stuReplyListBitmap.add(null);
                }
            }
            return stuReplyListBitmap;
        }
        return null;
    }

    @Override
    public Bitmap getStuReplyBitmap(int index) {
        // A bitmap is returned only when the view exists and its entity has a non-empty reply; a
        // missing view is logged.
        if (QTQuestionUtils.isHWSubject(mCurrentQuestionEntity) && !QTUtils.isSparseEmpty(mHandWritingViews)) {
            // The view is looked up by its answer index; areas never shown have no view.
            HandWritingView handWritingView = mHandWritingViews.get(index);
            if (handWritingView != null) {
                QTResultEntity resultEntity = getResultEntity(index);
                if (resultEntity != null && !TextUtils.isEmpty(resultEntity.getStuReply())) {
                    return handWritingView.getBitmap();
                } else {
                    return null;
                }
            } else {
                QTLogUtils.e("索引越界！：" + index);
            }
        }
        return null;
    }

    /**
     * 初始化分割线,高3dp
     */
    private void initAddLine3() {
        // The container is passed as root, so the line is attached to it directly.
        View.inflate(mContext, R.layout.qt_item_line_3dp, mQtDoingLl);
    }

    @Override
    public void change(int qIndex, int index) {
        // The parent updates first, and a null question content stops the rest.
        super.change(qIndex, index);
        if (mQuestionContent == null) {
            return;
        }
        if (QTUtils.IS_DEBUG) {
            QTLogUtils.i(TAG, "change() >>> qIndex = [" + qIndex + "], index = [" + index + "]");
        }
        switch (mQuestionContent.getQuestionSystemType()) {
            // For type 3, the selection switches only when the chosen answer is handwriting and
            // the items have been built.
            case 3:
                QTQuestionAnswer questionAnswer = mQuestionContent.getAnswerFileList().get(index);
                int inputType = questionAnswer.getInputType();
                if (inputType == 3 && mRadioButtons != null) {
                    resetRadioBtnCheckedState(index);
                }
                break;
            // For types 5 and 6, the single shown writing area is swapped.
            case 5:
            case 6:
                initAddScienceStuWrite(index, mQuestionContent, mCurrentQuestionEntity.getResultDataSparse(), mHandWritingViews);
                break;
        }
    }

    @Override
    public void release() {
        // After the maps are cleared, saveStuWriting finds no view and stores nothing.
        super.release();
        if (mRadioButtons != null) {
            mRadioButtons.clear();
        }
        if (mHandWritingViews != null) {
            mHandWritingViews.clear();
        }
    }
}
