/*
 * Builds a teacher's grading view for one question. initView picks widgets by the question system
 * type: choice or judge result rows, keyboard answer rows with proofread buttons, or handwriting
 * panels that show the student's strokes under a red teacher pen. Handwriting views and keyboard
 * rows are kept in two SparseArrays keyed by answer index, which later calls use to collect
 * teacher strokes, answer geometry queries and sync clicks on the stem image. Proofread-button and
 * stem-image changes go through doCorrectProofreadChanged, and score changes go through the score
 * callback; both update the QTResultEntity and pass a change bit mask to the question change
 * listener. Switching the score style clears the root and runs initView again.
 */
package com.xh.questiontype.scene;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.matrix.trace.core.AppMethodBeat;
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
import com.xh.questiontype.score.CorrectScoreView;
import com.xh.questiontype.utils.AsyncStrokeTools;
import com.xh.questiontype.utils.QTCorrectUtils;
import com.xh.questiontype.utils.QTStringUtils;
import com.xh.questiontype.utils.QTUtils;
import com.zhitongyunle.xh_handwriting.HandWritingView;
import com.zhitongyunle.xh_handwriting.HandWritingViewHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述:批改作业页面-单题显示
 */
public class QTCorrectSingleScene extends QTBaseScene {

    /**
     * Handwriting panels keyed by answer index, filled only by initHandWritingView after it has
     * found a result entity for that index. getQuestion relies on this, because it looks up the
     * entity for every key without a null check.
     */
    private SparseArray<HandWritingView> mHWVSparse = new SparseArray<>();
    /**
     * Keyboard proofread rows keyed by answer index, so onStemProofreadImgClick can find the row
     * that matches a clicked stem image. It is created lazily in initView and may still be null
     * before the first build, which is why release checks it.
     */
    private SparseArray<View> mKeyboardViewsSparse;

    @Override
    protected int layoutId() {
        return R.layout.qt_layout_base_scene;
    }

    @Override
    protected void initView() {
        // AppMethodBeat i/o calls with the same number bracket each method, so every early return
        // and the throw below calls o first to keep the pair balanced.
        AppMethodBeat.i(40189);
        // switchScoreStyle runs initView again on the same instance, so old keyboard rows are
        // dropped here; otherwise stem clicks could reach views that were already removed from the
        // root.
        if(mKeyboardViewsSparse == null){
            mKeyboardViewsSparse = new SparseArray<>();
        }else {
            mKeyboardViewsSparse.clear();
        }

        // Types 3, 4, 21, 22 and 23 build answer panels with two proofread states, types 5 and 6
        // add the half-right state, and type 10 adds nothing. Any type not listed here throws.
        int systemType = mQuestionContent.getQuestionSystemType();
        switch (systemType) {
            case 1:
                // 选择题
                initChoice();
                break;
            case 2:
                // 判断题
                initJudge();
                break;
            case 3:
            case 4:
            case 21:
            case 22:
            case 23:
                initLayout(false);
                break;
            case 5:
            case 6:
                initLayout(true);
                break;
            case 7:
                initReading();
                break;
            case 9:
                //听音选择
                initListening();
                break;
            case 10:
                break;
            default:
                AppMethodBeat.o(40189);
                throw new IllegalArgumentException("题目类型有误!请检查题目类型!");
        }
        AppMethodBeat.o(40189);
    }

    private void initAddLine3() {
        AppMethodBeat.i(40190);
        // Inflates a 3dp divider and lets inflate attach it straight to mSceneRoot, so it is added
        // in call order between the answer rows.
        View.inflate(mContext, R.layout.qt_item_line_3dp, mSceneRoot);
        AppMethodBeat.o(40190);
    }

    private void initChoice() {
        AppMethodBeat.i(40191);
        // 选项
        List<QTQuestionAnswer> optionList = mQuestionContent.getAnswerFileList();
        // The choice result row is built from the option list and the result entity stored under
        // key 0 only, since a choice question has one answer slot here.
        QTReviseFactor.initAddResultChoiceBtn(mContext, mSceneRoot, optionList, mCurrentQuestionEntity.getResultDataSparse().get(0), mQTQuestion.isShowAnswer());
        AppMethodBeat.o(40191);
    }

    private void initJudge() {
        AppMethodBeat.i(40192);
        QTReviseFactor.initAddResultAnswerList(mContext, mSceneRoot, mQTQuestion);
        AppMethodBeat.o(40192);
    }

    private void initLayout(boolean isShowHalfRight) {
        AppMethodBeat.i(40193);

        // With no answers, the method returns before adding anything, so not even the trailing
        // divider is added.
        List<QTQuestionAnswer> answerFileList = mQuestionContent.getAnswerFileList();
        if (QTUtils.isListEmpty(answerFileList)) {
            AppMethodBeat.o(40193);
            return;
        }
        // Answers are handled in list order, and each is keyed by its own getIndex() rather than
        // by its list position i.
        for (int i = 0; i < answerFileList.size(); i++) {
            QTQuestionAnswer questionAnswer = answerFileList.get(i);

            int inputType = questionAnswer.getInputType();
            switch (inputType) {
                // Input type 3 is handwriting and 2, 5 and 6 are keyboard input; any other input
                // type is skipped without adding a view.
                case 3:
                    // 手写
                    initHandWritingView(questionAnswer.getIndex(), isShowHalfRight);
                    break;
                case 2:
                case 5:
                case 6:
                    // 键盘输入
                    if (i == 0) {
                        initAddLine3();
                    }
                    initKeyboardView(questionAnswer.getIndex());
                    break;
                default:
                    break;
            }
        }

        // A closing divider always follows the last answer row once the list is non-empty.
        initAddLine3();
        AppMethodBeat.o(40193);
    }

    /**
     * 可输入键盘
     *
     * @param index
     */
    private void initKeyboardView(int index) {
        AppMethodBeat.i(40194);
        // A proofread click on the keyboard row updates the result entity and notifies listeners
        // first. It then sends a JSON message with index, imgType 1 and the result to the stem
        // view, so the stem's mark matches the row. The reverse path is onStemProofreadImgClick.
        QTProofreadFactor.IQTProofreadListener listener = ((proofreadResult, resultEntity) -> {
            AppMethodBeat.i(40234);
            doCorrectProofreadChanged(proofreadResult, resultEntity);

            try {
                JSONObject json = new JSONObject();
                json.put("index", resultEntity.getIndex());
                json.put("imgType", 1);
                // 结果
                json.put("proofreadResult", proofreadResult);

                // 更新批改结果
                if(mStemView != null){
                    mStemView.load(json.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AppMethodBeat.o(40234);
        });
        View view = QTProofreadFactor.initAddKeyboardProofreadLayout(mContext, mSceneRoot, index, mQTQuestion, true, listener);
        // The row is stored under the answer index so a later stem click on the same index can
        // redraw its buttons.
        mKeyboardViewsSparse.put(index, view);
        AppMethodBeat.o(40194);
    }


    private void initHandWritingView(int index, boolean isShowHalfRight) {
        AppMethodBeat.i(40195);

        // Returns without a view when no result entity exists for this index, so the index never
        // enters mHWVSparse.
        QTResultEntity entity = mCurrentQuestionEntity.getResultDataSparse().get(index);
        if (entity == null) {
            AppMethodBeat.o(40195);
            return;
        }

        HandWritingView hwv;
        // Score style takes priority. Only when it is off does isShowHalfRight choose between the
        // three-state and two-state proofread panels.
        if (mQTQuestion.isScoreStyle()) {
            // 采用打分制
            hwv = initCorrectHWVScore(mSceneRoot, mCurrentQuestionEntity, isShowHalfRight, index);
        } else {
            if (isShowHalfRight) {
                // 三种状态选择
                hwv = initCorrectHWVWithHalfRight(mSceneRoot, mCurrentQuestionEntity, index);
            } else {
                // 两种状态选择
                hwv = initCorrectHWVWithoutHalfRight(mSceneRoot, mCurrentQuestionEntity, index);
            }
        }

        mHWVSparse.put(index, hwv);

        // The teacher strokes are written back to the entity when the view detaches, so they
        // survive a rebuild or scroll-out even if getQuestion is not called first.
        hwv.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                AppMethodBeat.i(40177);
                // 在detach的时候保存笔迹
                entity.setTchCorrect(hwv.getStrokes());
                AppMethodBeat.o(40177);
            }
        });
        AppMethodBeat.o(40195);
    }

    // 听音选择
    private void initListening() {
        AppMethodBeat.i(40196);
        listeningOperation(mSceneRoot);
        AppMethodBeat.o(40196);
    }

    private void initReading() {
    }


    @Override
    public boolean isGeometryEditable() {
        AppMethodBeat.i(40197);
        for (int i = 0; i < mHWVSparse.size(); i++) {
            // Returns true as soon as any handwriting panel reports editable geometry; only when
            // none does is the answer left to the base class.
            if (mHWVSparse.get(mHWVSparse.keyAt(i)).isGeometryEditable()) {
                AppMethodBeat.o(40197);
                return true;
            }
        }
        boolean bool = super.isGeometryEditable();
        AppMethodBeat.o(40197);
        return bool;
    }

    @Override
    public QTQuestion getQuestion() {
        AppMethodBeat.i(40199);
        // Copies the live teacher strokes of each handwriting panel into its result entity before
        // the base class builds the question, so the returned data holds the latest marks.
        for (int i = 0; i < mHWVSparse.size(); i++) {
            int key = mHWVSparse.keyAt(i);
            String strokes = mHWVSparse.get(key).getStrokes();
            mCurrentQuestionEntity.getResultDataSparse().get(key).setTchCorrect(strokes);
        }

        QTQuestion superQestion = super.getQuestion();
        AppMethodBeat.o(40199);
        return superQestion;
    }

    /**
     * 进行批改，打分制-单空
     *
     * @param parent         在具体场景当中的父控件
     * @param entity         当前批改的题目数据
     * @param isRedVisible   是否为理科题
     * @param mCurrentAnswer 当前第几空
     */
    private HandWritingView initCorrectHWVScore(ViewGroup parent, QTQuestionEntity entity, boolean isRedVisible, int mCurrentAnswer) {
        AppMethodBeat.i(40201);
        // The layout is inflated without a parent and added at the end, which is why this builder
        // is the only one that allows a null parent.
        View rootView = View.inflate(mContext, R.layout.qt_item_single_correct_score, null);
        FrameLayout flAnswer = rootView.findViewById(R.id.answer_fl);
        HandWritingView hwvStuReplyBg = rootView.findViewById(R.id.qt_stu_reply_bg_hw);
        HandWritingView handWriteView = rootView.findViewById(R.id.qt_hand_writing_hwv);
        // 打分
        CorrectScoreView csv = rootView.findViewById(R.id.qt_csv);
        TextView tv_num = rootView.findViewById(R.id.qt_num_rb);
        // The student layer is turned read-only; only the overlaid teacher view takes input.
        hwvStuReplyBg.closeHandWrite();
        // The visible answer number is 1-based, so index 0 shows "1".
        tv_num.setText(String.valueOf(mCurrentAnswer + 1));
        QTCorrectUtils.updateCorrectLayoutGravity(csv);

        QTQuestionContent content = entity.getQuestionContent();
        QTQuestionAnswer questionAnswer = content.getAnswerFileList().get(mCurrentAnswer);
        QTResultEntity resultEntity = entity.getResultDataSparse().get(mCurrentAnswer);

        // 答案
        String fileDrawingUrl = content.getFileDrawingUrl();
        // The answer image is shown only when a drawing URL exists and the entity asks for it.
        if (!TextUtils.isEmpty(fileDrawingUrl) && resultEntity.isShowAnswerImg()) {
            // 标题、答案图片
            QTDoingFactor.initAddAnswerImg(flAnswer, fileDrawingUrl, content.getAnswerImgWidth(), content.getAnswerImgHeight(),
                    resultEntity);
        }

        // 异步还原学生笔迹
        int heigth = isRedVisible ? QTHandWriteViewFactor.sDefScienceHeight : QTHandWriteViewFactor.sDefSubHeight;
        // The student strokes are restored asynchronously into the background view at the chosen
        // height. The returned index is passed on to restore the teacher's saved strokes in the
        // same view group.
        int index = AsyncStrokeTools.INSTANCE.asyncRestoreStuStrokeBg(hwvStuReplyBg, resultEntity, mCurrentAnswer, heigth);
        // 老师笔迹
        HandWritingViewHelper.getHandWriteViewByStroke(handWriteView, resultEntity.getTchCorrect(), index, true);
        // Both pen colours are set to red after the teacher strokes are restored, so new marks
        // match the teacher's colour.
        QTHWHelper.resetHW(handWriteView, QTConstants.PenColor.RED, QTConstants.PenColor.RED);
        // 初始化事件监听
        QTHandWriteViewFactor.addHWChangedAndGeometryListener(handWriteView, resultEntity, 1026);

        // 打分控件
        csv.onBindData(content.getQuestionSystemType(), questionAnswer, resultEntity, (correctScore, score, proofreadResult) -> {
            AppMethodBeat.i(40228);
            int changeType = 2;
            // The comparison ignores case, and a null stored score counts as a change, because
            // equalsIgnoreCase(null) is false.
            if (!correctScore.equalsIgnoreCase(resultEntity.getCorrectScore())) {
                resultEntity.setCorrectScore(correctScore);
                resultEntity.setScore(score);
                changeType |= 0x10000;
            }
            // 设置红色可见
            if (!resultEntity.isShowProofreadRed()) {
                resultEntity.setShowProofreadRed(true);
                changeType |= 0x20000;
            }
            // 批改内容有变化
            if (proofreadResult != resultEntity.getProofreadResult()) {
                resultEntity.setProofreadResult(proofreadResult);
                resultEntity.setProofreadResultChanged(true);
                changeType |= 0x1000;

            }
            QTQuestionView.IQtQuestionChangeListener qtQuestionChangeListener = QTHelper.getQtQuestionChangeListener
                    (mSceneRootParent);
            // The listener is called only when at least one bit was added. A click that repeats
            // the current score and result, with red marks already shown, leaves changeType at 2
            // and sends nothing.
            if (qtQuestionChangeListener != null
                    && changeType != 2) {
                qtQuestionChangeListener.onChange(mQTQuestion, changeType, resultEntity);
            }
            AppMethodBeat.o(40228);
        });

        if (parent != null) {
            parent.addView(rootView);
        }
        AppMethodBeat.o(40201);
        return handWriteView;
    }

    /**
     * 进行批改，无半对，2种状态
     *
     * @param parent
     * @param entity
     * @param mCurrentAnswer
     * @return
     */
    private HandWritingView initCorrectHWVWithoutHalfRight(ViewGroup parent, QTQuestionEntity entity, int mCurrentAnswer) {
        AppMethodBeat.i(40202);
        // Same setup as the score builder, but with wrong and right buttons in place of the score
        // control. The student strokes always use the default sub height here.
        View rootView = View.inflate(mContext, R.layout.qt_item_single_correct_without_half_right, null);
        FrameLayout flAnswer = rootView.findViewById(R.id.answer_fl);
        HandWritingView hwvStuReply = rootView.findViewById(R.id.qt_stu_reply_bg_hw);
        HandWritingView handWriteView = rootView.findViewById(R.id.qt_hand_writing_hwv);
        TextView tv_num = rootView.findViewById(R.id.qt_num_rb);
        LinearLayout llProofread = rootView.findViewById(R.id.qt_teacher_proofread_root_ll);
        ImageView ivWrong = rootView.findViewById(R.id.qt_proofread_wrong_iv);
        ImageView ivRight = rootView.findViewById(R.id.qt_proofread_right_iv);
        hwvStuReply.closeHandWrite();

        QTQuestionContent content = entity.getQuestionContent();
        QTResultEntity resultEntity = entity.getResultDataSparse().get(mCurrentAnswer);
        tv_num.setText(String.valueOf(mCurrentAnswer + 1));

        // Passing null for the half-right image sets the buttons up in two-state mode from the
        // entity's current result.
        QTProofreadFactor.initTeacherProofreadLayout(ivWrong, null, ivRight, resultEntity);

        // 答案
        String fileDrawingUrl = content.getFileDrawingUrl();
        if (!TextUtils.isEmpty(fileDrawingUrl) && resultEntity.isShowAnswerImg()) {
            // 标题、答案图片
            QTDoingFactor.initAddAnswerImg(flAnswer, fileDrawingUrl, content.getAnswerImgWidth(), content.getAnswerImgHeight(),
                    resultEntity);
        }

        // 异步还原学生笔迹
        int index = AsyncStrokeTools.INSTANCE.asyncRestoreStuStrokeBg(hwvStuReply, resultEntity, mCurrentAnswer, QTHandWriteViewFactor.sDefSubHeight);
        // 老师笔迹
        HandWritingViewHelper.getHandWriteViewByStroke(handWriteView, resultEntity.getTchCorrect(), index, true);
        QTHWHelper.resetHW(handWriteView, QTConstants.PenColor.RED, QTConstants.PenColor.RED);
        // 初始化事件监听
        QTHandWriteViewFactor.addHWChangedAndGeometryListener(handWriteView, resultEntity, 1026);

        QTCorrectUtils.updateCorrectLayoutGravity(llProofread);

        // 教师批改
        QTProofreadFactor.initProofreadListener(resultEntity, (proofreadResult, proofreadEntity) -> {
            // Only the icons of the chosen button turn red and the other turns gray. Results other
            // than 1 or 2 leave the icons as they are but are still passed on to
            // doCorrectProofreadChanged.
            AppMethodBeat.i(40222);
            switch (proofreadResult) {
                case 1:
                    // 老师批改为对，显示对勾
                    ivWrong.setBackgroundResource(R.mipmap.qt_ic_proofread_wrong_gray);
                    ivRight.setBackgroundResource(R.mipmap.qt_ic_proofread_right_red);
                    break;
                case 2:
                    // 老师批改为错，显示叉号
                    ivWrong.setBackgroundResource(R.mipmap.qt_ic_proofread_wrong_red);
                    ivRight.setBackgroundResource(R.mipmap.qt_ic_proofread_right_gray);
                    break;
                default:
                    break;
            }

            doCorrectProofreadChanged(proofreadResult, proofreadEntity);
            AppMethodBeat.o(40222);
        }, ivWrong, ivRight);

        parent.addView(rootView);
        AppMethodBeat.o(40202);
        return handWriteView;
    }


    /**
     * 进行批改，有半对，3种状态
     *
     * @param parent
     * @param entity
     * @param mCurrentAnswer
     * @return
     */
    private HandWritingView initCorrectHWVWithHalfRight(ViewGroup parent, QTQuestionEntity entity, int mCurrentAnswer) {
        AppMethodBeat.i(40203);
        View rootView = View.inflate(mContext, R.layout.qt_item_single_correct_with_half_right, null);
        FrameLayout flAnswer = rootView.findViewById(R.id.answer_fl);
        HandWritingView hwvStuReply = rootView.findViewById(R.id.qt_stu_reply_bg_hw);
        HandWritingView handWriteView = rootView.findViewById(R.id.qt_hand_writing_hwv);
        TextView tv_num = rootView.findViewById(R.id.qt_num_rb);
        LinearLayout llProofread = rootView.findViewById(R.id.qt_teacher_proofread_root_ll);
        ImageView ivWrong = rootView.findViewById(R.id.qt_proofread_wrong_iv);
        ImageView ivHalfRight = rootView.findViewById(R.id.qt_proofread_half_right_iv);
        ImageView ivRight = rootView.findViewById(R.id.qt_proofread_right_iv);
        hwvStuReply.closeHandWrite();

        QTQuestionContent content = entity.getQuestionContent();
        QTResultEntity resultEntity = entity.getResultDataSparse().get(mCurrentAnswer);
        tv_num.setText(String.valueOf(mCurrentAnswer + 1));

        // 教师批改，初始化选项列表
        QTProofreadFactor.initTeacherProofreadLayout(ivWrong, ivHalfRight, ivRight, resultEntity);

        // 答案
        String fileDrawingUrl = content.getFileDrawingUrl();
        if (!TextUtils.isEmpty(fileDrawingUrl) && resultEntity.isShowAnswerImg()) {
            // 标题、答案图片
            QTDoingFactor.initAddAnswerImg(flAnswer, fileDrawingUrl, content.getAnswerImgWidth(), content.getAnswerImgHeight(),
                    resultEntity);
        }

        // The three-state panel always restores student strokes at the science height, whatever
        // the question type.
        int index = AsyncStrokeTools.INSTANCE.asyncRestoreStuStrokeBg(hwvStuReply, resultEntity, mCurrentAnswer, QTHandWriteViewFactor.sDefScienceHeight);
        // 老师笔迹
        HandWritingViewHelper.getHandWriteViewByStroke(handWriteView, resultEntity.getTchCorrect(), index, true);
        QTHWHelper.resetHW(handWriteView, QTConstants.PenColor.RED, QTConstants.PenColor.RED);
        // 初始化事件监听
        QTHandWriteViewFactor.addHWChangedAndGeometryListener(handWriteView, resultEntity, 1026);

        QTCorrectUtils.updateCorrectLayoutGravity(llProofread);

        // 教师批改
        QTProofreadFactor.initProofreadListener(resultEntity, (proofreadResult, proofreadEntity) -> {
            AppMethodBeat.i(40218);
            // Exactly one of the three icons turns red: 1 right, 2 wrong, 3 half right.
            switch (proofreadResult) {
                case 1:
                    // 老师批改为对，显示对勾
                    ivWrong.setBackgroundResource(R.mipmap.qt_ic_proofread_wrong_gray);
                    ivHalfRight.setBackgroundResource(R.mipmap.qt_ic_proofread_half_right_gray);
                    ivRight.setBackgroundResource(R.mipmap.qt_ic_proofread_right_red);
                    break;
                case 2:
                    // 老师批改为错，显示叉号
                    ivWrong.setBackgroundResource(R.mipmap.qt_ic_proofread_wrong_red);
                    ivHalfRight.setBackgroundResource(R.mipmap.qt_ic_proofread_half_right_gray);
                    ivRight.setBackgroundResource(R.mipmap.qt_ic_proofread_right_gray);
                    break;
                case 3:
                    // 老师批改为半对，显示半对
                    ivWrong.setBackgroundResource(R.mipmap.qt_ic_proofread_wrong_gray);
                    ivHalfRight.setBackgroundResource(R.mipmap.qt_ic_proofread_half_right_red);
                    ivRight.setBackgroundResource(R.mipmap.qt_ic_proofread_right_gray);
                    break;
                default:
                    break;
            }

            doCorrectProofreadChanged(proofreadResult, proofreadEntity);
            AppMethodBeat.o(40218);
        }, ivWrong, ivHalfRight, ivRight);

        parent.addView(rootView);
        AppMethodBeat.o(40203);
        return handWriteView;
    }

    @Override
    public void onStemProofreadImgClick(byte proofreadResult, QTResultEntity data) {
        AppMethodBeat.i(40204);
        // Stem-image clicks matter only for keyboard rows; with no rows, or none stored under this
        // index, the click is ignored.
        if (QTUtils.isSparseEmpty(mKeyboardViewsSparse)) {
            AppMethodBeat.o(40204);
            return;
        }

        View keyboardView = mKeyboardViewsSparse.get(data.getIndex());
        if (keyboardView == null) {
            AppMethodBeat.o(40204);
            return;
        }

        // The entity is updated before the row is redrawn, so initTeacherProofreadLayout receives
        // the new result.
        doCorrectProofreadChanged(proofreadResult, data);
        QTProofreadFactor.initTeacherProofreadLayout(
                keyboardView.findViewById(R.id.qt_proofread_wrong_iv),
                null,
                keyboardView.findViewById(R.id.qt_proofread_right_iv), data);
        AppMethodBeat.o(40204);
    }

    /**
     * 批改结果改变时更新分数并通知监听
     */
    protected void doCorrectProofreadChanged(byte proofreadResult, QTResultEntity data) {
        AppMethodBeat.i(40206);
        // changeType starts at 2 and gains 0x20000 when red marks first become visible, 0x1000
        // when the result changes, and 0x10000 when the score is recalculated. For example, a
        // first-ever mark on an answer that is found gives 2|0x20000|0x1000|0x10000 = 0x31002.
        int changeType = 2;
        if (!data.isShowProofreadRed()) {
            data.setShowProofreadRed(true);
            changeType |= 0x20000;
        }

        // The score is recalculated only when the result actually differs from the stored one, so
        // clicking the same button again does not reset the score.
        if (proofreadResult != data.getProofreadResult()) {
            data.setProofreadResult(proofreadResult);
            data.setProofreadResultChanged(true);
            changeType |= 0x1000;
            // 根据批改结果设置分数
            QTQuestionAnswer answerEntity = getQuestionAnswer(data.getIndex());
            // Without a matching answer entry, the result still changes but the score is left as
            // it was, and the 0x10000 bit is not set.
            if (answerEntity != null) {
                String correctScore = "";
                double score = -1;
                // With a full score of 5, right gives 5, half right gives 2.5 (formatted by
                // formatToIntStr), and wrong gives 0 with "0". Any other result falls through and
                // stores -1 with an empty string.
                switch (proofreadResult) {
                    case 1:
                        //对
                        score = answerEntity.getScore();
                        correctScore = QTStringUtils.formatToIntStr(score);
                        break;
                    case 3:
                        //半对
                        score = (answerEntity.getScore() / 2.0);
                        correctScore = QTStringUtils.formatToIntStr(score);
                        break;
                    case 2:
                        //错
                        score = 0;
                        correctScore = String.valueOf(0);
                        break;
                    default:
                        break;
                }
                data.setScore(score);
                data.setCorrectScore(correctScore);
                changeType |= 0x10000;
            }
        }

        QTQuestionView.IQtQuestionChangeListener qtQuestionChangeListener = QTHelper.getQtQuestionChangeListener
                (mSceneRootParent);
        // Listeners hear nothing when the only value is the base 2, meaning nothing changed.
        if (qtQuestionChangeListener != null
                && changeType != 2) {
            // 说明有其它信息改变了
            qtQuestionChangeListener.onChange(mQTQuestion, changeType, data);
        }
        AppMethodBeat.o(40206);
    }

    @Override
    public boolean switchScoreStyle(boolean isScoreStyle) {
        AppMethodBeat.i(40210);
        // If the base class rejects the switch, the current views are kept as they are.
        if (!super.switchScoreStyle(isScoreStyle)) {
            AppMethodBeat.o(40210);
            return false;
        }

        if (mSceneRoot != null) {
            // All rows are removed before initView runs again, which reads isScoreStyle to decide
            // between score panels and proofread panels.
            mSceneRoot.removeAllViews();
        }

        // 重新加载
        initView();
        AppMethodBeat.o(40210);
        return true;
    }

    @Override
    public void release() {
        AppMethodBeat.i(40212);
        // The base release runs first, then both index maps are emptied so no old views are
        // reached later.
        super.release();
        mHWVSparse.clear();
        if (mKeyboardViewsSparse != null) {
            mKeyboardViewsSparse.clear();
        }
        AppMethodBeat.o(40212);
    }
}
