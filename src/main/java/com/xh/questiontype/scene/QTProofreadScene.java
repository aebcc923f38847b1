/*
 * Builds the correction screen, where each sub-answer is marked right, wrong or, if enabled, half
 * right. initView picks a builder by question system type, and each builder adds layouts to the
 * mQtProofreadLl container. A click on a mark goes through doProofreadChanged, which stores the
 * result and notifies the change listener. It then syncs the number buttons and the stem page to
 * the clicked index. mPreIndex and mNumSparse are shared by the builders, the click handlers and
 * change(), so the order in which they are updated decides whether a layout is rebuilt or skipped.
 */
package com.xh.questiontype.scene;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.questiontype.QTConfiguration;
import com.xh.questiontype.QTHelper;
import com.xh.questiontype.QTQuestionView;
import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.bean.QTQuestionEntity;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.factor.QTDoingFactor;
import com.xh.questiontype.factor.QTHandWriteViewFactor;
import com.xh.questiontype.factor.QTProofreadFactor;
import com.xh.questiontype.factor.QTRightAnswerFactor;
import com.xh.questiontype.utils.AsyncStrokeTools;
import com.xh.questiontype.utils.QTLogUtils;
import com.xh.questiontype.utils.QTUtils;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc:订正场景类
 */
public class QTProofreadScene extends QTBaseScene {
    /**
     * Looked up once from the scene root and then reused; every correction layout is added here.
     */
    private LinearLayout mQtProofreadLl;
    /**
     * Maps a sub-answer index to its number TextView so resetTvNumCheckedState can move the
     * selected state. Only the layout without half-right fills it.
     */
    private SparseArray<TextView> mNumSparse;
    /**
     * 记录理科订正每次改变的索引,防止同一数据点击后多次刷新UI
     */
    private int mPreIndex = -1;

    @Override
    protected int layoutId() {
        return R.layout.qt_layout_proofread_scene;
    }

    @Override
    protected void initView() {
        // On a repeat call, the old views are cleared and mPreIndex is reset to -1. Without the
        // reset, initScienceProofread would skip rebuilding the same selected index.
        if (null == mQtProofreadLl) {
            mQtProofreadLl = mSceneRoot.findViewById(R.id.qt_proofread_ll);
        } else {
            mQtProofreadLl.removeAllViews();
            mPreIndex = -1;
        }
        // Listening questions are handled before the result-data check, so they build even when no
        // results exist.
        if (isListeningQuestionType()) {
            initListeningProofread();
        } else {
            if (isResultDataEmpty()) {
                QTLogUtils.w("QTProofreadScene", "isResultDataEmpty() == true !!!");
                return;
            }
            int questionSystemType = mQuestionContent.getQuestionSystemType();
            switch (questionSystemType) {
                case 3://填空题-主观题
                    initCompletionSubProofread();
                    break;
                case 5://关联题-语文类
                    initArtsProofread();
                    break;
                case 6://关联题-理科类
                    // Only the currently selected sub-answer is built, not the whole list.
                    initScienceProofread(mCurrentQuestionEntity.getSelectedIndex());
                    break;
                case 7:
                case 9:
                    break;
                default:
                    // Any type other than 3, 5, 6, 7 or 9 throws, so callers must only use this
                    // scene for those types.
                    throw new IllegalArgumentException("该题型不应该存在的场景!请检查场景类型!");
            }
        }
    }

    /**
     * 填空题-主观题/多项填空题 订正布局
     */
    private void initCompletionSubProofread() {
        List<QTQuestionAnswer> answerFileList = mQuestionContent.getAnswerFileList();
        if (QTUtils.isListEmpty(answerFileList)) return;
        for (int i = 0; i < answerFileList.size(); i++) {
            int type = answerFileList.get(i).getInputType();
            // Keyboard answers get an editable correction row and handwriting answers get a marked
            // handwriting layout. Other input types add nothing.
            switch (type) {
                case 2://键盘输入
                    // The 3dp separator is added only when the first answer in the list is a
                    // keyboard answer.
                    if (0 == i) {//第一个小题添加下分割线
                        initAddLine3();
                    }
                    initKeyboardProofread(i);
                    break;
                case 3://手写输入
                    initWriteProofread(i);
                    break;
            }
        }
    }

    /**
     * 键盘输入订正布局
     */
    private void initKeyboardProofread(int index) {
        // doProofreadChanged is passed as the callback, so keyboard marks are deduplicated and
        // reported the same way as handwriting marks.
        QTProofreadFactor.initAddKeyboardProofreadLayout(mContext, mQtProofreadLl, index, mQTQuestion, this::doProofreadChanged);
    }

    private void initWriteProofread(int index) {
        // This always uses the layout without half-right, whatever QTConfiguration says. Because
        // the container is passed in, each row is appended in list order.
        initProofreadLayoutWithoutHalfRight(mContext, mQtProofreadLl, index, mCurrentQuestionEntity, mQTQuestion.isShowAnswer());
    }

    /**
     * 添加分割线(3DP)
     */
    private void initAddLine3() {
        View.inflate(mContext, R.layout.qt_item_line_3dp, mQtProofreadLl);
    }

    /**
     * 语文订正分支布局
     */
    private void initArtsProofread() {
        List<QTQuestionAnswer> answerFileList = mQuestionContent.getAnswerFileList();
        if (QTUtils.isListEmpty(answerFileList)) return;
        for (int i = 0; i < answerFileList.size(); i++) {
            QTQuestionAnswer answer = answerFileList.get(i);
            // Example: input types [2, 2, 3, 3] add keyboard rows for 0 and 1, then build the
            // selected sub-answer at the first handwriting answer and stop. Index 3 is never
            // visited.
            if (answer.getInputType() == 2) {
                initKeyboardProofread(i);
            } else if (answer.getInputType() == 3) {
                initScienceProofread(mCurrentQuestionEntity.getSelectedIndex());
                break;
            }
        }
    }

    /**
     * 关联题-理科类订正布局
     */
    private void initScienceProofread(int newIndex) {
        // If the index is already shown, nothing happens; for example, with mPreIndex 2 and
        // newIndex 2 the method returns at once. Otherwise the container's contents are replaced
        // by one layout for newIndex.
        if (mPreIndex == newIndex) return;
        if (null != mQtProofreadLl) {
            mQtProofreadLl.removeAllViews();
            // The configuration decides whether a half-right mark is offered.
            if (QTConfiguration.isIgnoreHalfRight()) {
                initProofreadLayoutWithoutHalfRight(mContext, mQtProofreadLl, newIndex, mCurrentQuestionEntity, mQTQuestion.isShowAnswer());
            } else {
                initProofreadLayoutWithHalfRight(mContext, mQtProofreadLl, newIndex, mCurrentQuestionEntity, mQTQuestion.isShowAnswer());
            }
            // The index is recorded only after a rebuild, so a missing container leaves mPreIndex
            // unchanged.
            mPreIndex = newIndex;
        }
    }

    /**
     * 听力主观题订正布局
     */
    private void initListeningProofread() {
        listeningOperation(mQtProofreadLl);
    }

    /**
     * 该方法不进行判断 index 的合法性剔除非法异常
     */
    private LinearLayout initProofreadLayoutWithoutHalfRight(Context context, ViewGroup viewGroup
            , int index, QTQuestionEntity entity, boolean showAnswer) {
        // These guards return null without adding any view.
        if (null == entity) return null;
        QTQuestionContent questionContent = entity.getQuestionContent();
        if (null == questionContent) return null;
        List<QTQuestionAnswer> answerFileList = questionContent.getAnswerFileList();
        if (QTUtils.isListEmpty(answerFileList)) return null;
        QTQuestionAnswer answer = answerFileList.get(index);
        if (null == answer) return null;
        // The layout is inflated without a parent and attached only at the end. The early return
        // when there is no result hands back a layout that was never added to viewGroup.
        LinearLayout ll = (LinearLayout) View.inflate(context, R.layout.qt_layout_proofread_write_without_half_right, null);
        ImageView wrongIv = ll.findViewById(R.id.qt_proofread_wrong_iv);
        ImageView rightIv = ll.findViewById(R.id.qt_proofread_right_iv);
        TextView numTv = ll.findViewById(R.id.qt_num_rb);
        HandWritingView stuReplyHw = ll.findViewById(R.id.qt_proofread_stu_reply_bg_hw);
        FrameLayout writeRootFl = ll.findViewById(R.id.qt_write_root_fl);
        TextView rightAnswerTv = ll.findViewById(R.id.qt_right_answer_tv);

        // The label is 1-based (index 0 shows "1") and is highlighted only for the entity's
        // selected index.
        numTv.setSelected(entity.getSelectedIndex() == index);
        numTv.setText(String.valueOf(index + 1));
        // Subjective rows use sDefSubHeight; the half-right variant uses sDefScienceHeight.
        stuReplyHw.setMinimumHeight(QTHandWriteViewFactor.sDefSubHeight);
        stuReplyHw.closeHandWrite();
        // The map is created lazily, sized to the answer count, and kept across calls. A second
        // put for the same index replaces the older TextView.
        if (null == mNumSparse) {
            mNumSparse = new SparseArray<>(answerFileList.size());
        }
        mNumSparse.put(index, numTv);
        QTResultEntity resultEntity = entity.getResultDataSparse().get(index);
        if (null == resultEntity) {
            return ll;
        }
        //答案图片
        String fileDrawingUrl = questionContent.getFileDrawingUrl();
        // The answer image is drawn only when the URL is non-empty and the result asks for it.
        if (!TextUtils.isEmpty(fileDrawingUrl) && resultEntity.isShowAnswerImg()) {
            QTDoingFactor.initAddAnswerImg(writeRootFl, fileDrawingUrl
                    , questionContent.getAnswerImgWidth(), questionContent.getAnswerImgHeight(), resultEntity);
        }
        //学生回复
        initStuReplyResult(questionContent, resultEntity, stuReplyHw);
        //学生订正颜色
        QTProofreadFactor.initStudentProofreadLayout(wrongIv, null, rightIv, resultEntity);
        //未被标记为无作答的错误时,设置订正点击监听
        if (!(resultEntity.getProofreadResult() == 2 && resultEntity.isShowProofreadRed())) {
            // initStuReplyResult runs first; an empty reply sets result 2 and the red flag, so no
            // click listener is ever attached for an unanswered item.
            QTProofreadFactor.initProofreadListener(resultEntity
                    , (proofreadResult, proofreadResultEntity) -> {
                        // The icons are switched first, then the result is stored and reported.
                        // The number and stem are synced only when the clicked index differs from
                        // mPreIndex.
                        switch (proofreadResult) {
                            case 1://对
                                QTProofreadFactor.initIvBackground(wrongIv, R.mipmap.qt_ic_proofread_wrong_gray);
                                QTProofreadFactor.initIvBackground(rightIv, R.mipmap.qt_ic_proofread_right_black);
                                break;
                            case 2://错
                                QTProofreadFactor.initIvBackground(wrongIv, R.mipmap.qt_ic_proofread_wrong_black);
                                QTProofreadFactor.initIvBackground(rightIv, R.mipmap.qt_ic_proofread_right_gray);
                                break;
                        }
                        doProofreadChanged(proofreadResult, proofreadResultEntity);
                        //点击答案更新序号状态
                        if (resetTvNumCheckedState(proofreadResultEntity.getIndex())) {
                            // The stem page is reloaded only when the number state actually moved
                            // to a new index.
                            resetStemTextViewStatus(proofreadResultEntity.getIndex());
                        }
                    }, wrongIv, rightIv);
        }

        //正确答案
        QTRightAnswerFactor.initShowRightAnswer(rightAnswerTv, answer.getAnswerContent(), showAnswer);
        // Only now is the row attached, after the image, reply, marks and answer text are set up.
        if (null != viewGroup) {
            viewGroup.addView(ll);
        }
        return ll;
    }

    /**
     * 该方法不进行判断 index 的合法性剔除非法异常
     */
    private LinearLayout initProofreadLayoutWithHalfRight(Context context, ViewGroup viewGroup
            , int index, QTQuestionEntity entity, boolean showAnswer) {
        if (null == entity) return null;
        QTQuestionContent questionContent = entity.getQuestionContent();
        if (null == questionContent) return null;
        List<QTQuestionAnswer> answerFileList = questionContent.getAnswerFileList();
        if (QTUtils.isListEmpty(answerFileList)) return null;
        QTQuestionAnswer answer = answerFileList.get(index);
        if (null == answer) return null;
        // This is the same flow as the layout without half-right, but with a third mark. It does
        // not record numTv in mNumSparse.
        LinearLayout ll = (LinearLayout) View.inflate(context, R.layout.qt_layout_proofread_write_with_half_right, null);
        ImageView wrongIv = ll.findViewById(R.id.qt_proofread_wrong_iv);
        ImageView halfRightIv = ll.findViewById(R.id.qt_proofread_half_right_iv);
        ImageView rightIv = ll.findViewById(R.id.qt_proofread_right_iv);
        TextView numTv = ll.findViewById(R.id.qt_num_rb);
        HandWritingView stuReplyHw = ll.findViewById(R.id.qt_proofread_stu_reply_bg_hw);
        FrameLayout writeRootFl = ll.findViewById(R.id.qt_write_root_fl);
        TextView rightAnswerTv = ll.findViewById(R.id.qt_right_answer_tv);

        numTv.setSelected(entity.getSelectedIndex() == index);
        numTv.setText(String.valueOf(index + 1));
        // Handwriting rows in this variant get the taller sDefScienceHeight minimum.
        stuReplyHw.setMinimumHeight(QTHandWriteViewFactor.sDefScienceHeight);
        stuReplyHw.closeHandWrite();
        QTResultEntity resultEntity = entity.getResultDataSparse().get(index);
        if (null == resultEntity) {
            return ll;
        }
        //答案图片
        String fileDrawingUrl = questionContent.getFileDrawingUrl();
        if (!TextUtils.isEmpty(fileDrawingUrl) && resultEntity.isShowAnswerImg()) {
            QTDoingFactor.initAddAnswerImg(writeRootFl, fileDrawingUrl
                    , questionContent.getAnswerImgWidth(), questionContent.getAnswerImgHeight(), resultEntity);
        }

        //学生回复
        initStuReplyResult(questionContent, resultEntity, stuReplyHw);
        //学生订正颜色
        QTProofreadFactor.initStudentProofreadLayout(wrongIv, halfRightIv, rightIv, resultEntity);

        //未被标记为无作答的错误时,设置订正点击监听
        if (!(resultEntity.getProofreadResult() == 2 && resultEntity.isShowProofreadRed())) {
            QTProofreadFactor.initProofreadListener(resultEntity
                    , (proofreadResult, proofreadResultEntity) -> {
                        // Case 3 marks half right, so exactly one of the three icons is black for
                        // each result.
                        switch (proofreadResult) {
                            case 1://对
                                QTProofreadFactor.initIvBackground(wrongIv, R.mipmap.qt_ic_proofread_wrong_gray);
                                QTProofreadFactor.initIvBackground(halfRightIv, R.mipmap.qt_ic_proofread_half_right_gray);
                                QTProofreadFactor.initIvBackground(rightIv, R.mipmap.qt_ic_proofread_right_black);
                                break;
                            case 3://半对
                                QTProofreadFactor.initIvBackground(wrongIv, R.mipmap.qt_ic_proofread_wrong_gray);
                                QTProofreadFactor.initIvBackground(halfRightIv, R.mipmap.qt_ic_proofread_half_right_black);
                                QTProofreadFactor.initIvBackground(rightIv, R.mipmap.qt_ic_proofread_right_gray);
                                break;
                            case 2://错
                                QTProofreadFactor.initIvBackground(wrongIv, R.mipmap.qt_ic_proofread_wrong_black);
                                QTProofreadFactor.initIvBackground(halfRightIv, R.mipmap.qt_ic_proofread_half_right_gray);
                                QTProofreadFactor.initIvBackground(rightIv, R.mipmap.qt_ic_proofread_right_gray);
                                break;
                        }
                        doProofreadChanged(proofreadResult, proofreadResultEntity);
                        //点击答案更新序号状态
                        if (resetTvNumCheckedState(proofreadResultEntity.getIndex())) {
                            resetStemTextViewStatus(proofreadResultEntity.getIndex());
                        }
                    }, wrongIv, halfRightIv, rightIv);
        }

        //正确答案
        QTRightAnswerFactor.initShowRightAnswer(rightAnswerTv, answer.getAnswerContent(), showAnswer);
        if (null != viewGroup) {
            viewGroup.addView(ll);
        }
        return ll;
    }

    /**
     * 初始化学生回答
     */
    private void initStuReplyResult(QTQuestionContent questionContent, QTResultEntity resultEntity, HandWritingView handWritingView) {
        // Strokes are restored asynchronously only when a reply string exists. The minimum height
        // comes from the question content.
        if (!TextUtils.isEmpty(resultEntity.getStuReply())) {
            AsyncStrokeTools.INSTANCE.asyncRestoreStuStrokeBg(handWritingView, resultEntity, resultEntity.getIndex()
                    , QTHandWriteViewFactor.initHwMinHeight(questionContent));
        }
        //无学生回复,需要展示"×"
        else {
            // With no reply, the item is marked wrong and flagged red before the marks and
            // listener are set up.
            resultEntity.setProofreadResult((byte) 2);
            resultEntity.setShowProofreadRed(true);
        }
    }

    /**
     * 更新订正题目导航栏对应 textView 的状态
     */
    private boolean resetTvNumCheckedState(int newIndex) {
        // Example: with mPreIndex 0 and newIndex 2, key 2 is selected and all others are cleared.
        // The entity's selected index and mPreIndex both become 2, and the method returns true.
        // Calling again with 2 returns false.
        if (mPreIndex != newIndex && null != mNumSparse) {
            int size = mNumSparse.size();
            for (int i = 0; i < size; i++) {
                TextView numTv = mNumSparse.valueAt(i);
                if (newIndex == mNumSparse.keyAt(i)) {
                    numTv.setSelected(true);
                } else {
                    numTv.setSelected(false);
                }
            }
            mCurrentQuestionEntity.setSelectedIndex(newIndex);
            mPreIndex = newIndex;
            return true;
        }
        return false;
    }

    /**
     * 更新 html 页面的状态
     */
    private void resetStemTextViewStatus(int newIndex) {
        if (null == mStemView) return;
        //更新小题的选中状态
        try {
            // The stem view is sent a JSON string such as {"index":2} to highlight that
            // sub-question.
            JSONObject json = new JSONObject();
            json.put("index", newIndex);
            mStemView.load(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理订正事件
     */
    protected void doProofreadChanged(byte proofreadResult, QTResultEntity entity) {
        // Repeating the current result is ignored, so the listener is not told about it again.
        if (proofreadResult == entity.getProofreadResult()) return;
        entity.setProofreadResult(proofreadResult);
        //通知订正相关事件改变
        QTQuestionView.IQtQuestionChangeListener qtQuestionChangeListener = QTHelper.getQtQuestionChangeListener(mSceneRootParent);
        if (null != qtQuestionChangeListener) {
            // The listener gets the fixed code 4098 together with the changed result entity.
            qtQuestionChangeListener.onChange(mQTQuestion, 4098, entity);
        }
    }

    @Override
    public void change(int oldIndex, int newIndex) {
        // For type 3, only the number selection moves. Types 5 and 6 rebuild the layout for the
        // new index; other types only run the base handling.
        super.change(oldIndex, newIndex);
        if (null == mQuestionContent) return;
        int questionSystemType = mQuestionContent.getQuestionSystemType();
        switch (questionSystemType) {
            case 3:
                resetTvNumCheckedState(newIndex);
                break;
            case 6:
            case 5:
                initScienceProofread(newIndex);
                break;
        }
    }

    @Override
    public void release() {
        super.release();
        // The number views are dropped on release. mPreIndex is left as it is.
        if (null != mNumSparse) {
            mNumSparse.clear();
        }
    }

}
