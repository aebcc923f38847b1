/*
 * Holds the display options for one question together with its QTQuestionEntity, and tracks
 * through a bit set and a counter when the stem and any student drawing images have finished
 * loading. Callers set the entity, call resetFlags to clear the bits and count the expected
 * drawing images, then report each finished load through the three mark methods;
 * isStemLoadFinished and isLoadFinished read the bits. The flag methods are synchronized on the
 * instance, so marks posted from different threads are combined without losing bits. equals and
 * hashCode cover the settings and entities but leave out the load state.
 */
package com.xh.questiontype.bean;

import android.text.TextUtils;
import android.util.SparseArray;

import com.question.format.IQTQuestion;
import com.xh.questiontype.utils.QTUtils;
import com.xh.questiontype.utils.RecognitionUtils;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.xh.xhcore.common.util.DensityUtil;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class QTQuestion implements IQTQuestion, Serializable {
    private static final long serialVersionUID = -6274792831157042260L;
    private int sceneType;
    private int clientType;

    private boolean isShowAnswer;
    private boolean isShowExplain;
    @Deprecated
    private boolean isShowCountdown;//是否显示答题秒数倒计时

    @Deprecated
    private boolean isHideStem;//是否隐藏题干(不再使用该属性)
    private boolean isSeekHelp;
    private boolean isPlaying;
    private boolean isSingleCorrectStrokes;//是否单字订正笔画
    private boolean isAutoProofreadMatchCase;//是否自动批阅区分大小写

    private int mTextSize;
    private float mImgScale;
    private boolean mIsOldStyle;
    private boolean mIsLandscape;
    private boolean mIsScoreStyle;
    private QTQuestionEntity mQTQuestionEntity;
    private List<QTQuestionEntity> mQTQuestionEntityList;

    /**
     * Each load step owns one bit: stem URL image 1, stem content 2, drawing images 4, so
     * FLAG_FINISHED_STEM is 3 and FLAG_FINISHED_ALL is 7.
     */
    private static final int FLAG_FINISHED_STEM_URL_IMG = 1 << 0;
    private static final int FLAG_FINISHED_STEM_CONTENT = 1 << 1;
    private static final int FLAG_FINISHED_STEM = (FLAG_FINISHED_STEM_URL_IMG | FLAG_FINISHED_STEM_CONTENT);
    private static final int FLAG_FINISHED_STU_REPLY_DRAWING_IMG = 1 << 2;
    private static final int FLAG_FINISHED_ALL = (FLAG_FINISHED_STEM | FLAG_FINISHED_STU_REPLY_DRAWING_IMG);
    /**
     * Only ever holds bits out of FLAG_FINISHED_ALL; it stays 0 until resetFlags or a mark call
     * sets bits.
     */
    private volatile int mFinishedFlags;
    //0表示加载完成，NPE表示不存在，其他表示实际数量
    private AtomicInteger mDrawingImgMarks;

    public QTQuestion() {
        mImgScale = 1.0f;
        // Image scale starts at 1.0; text size is the fixed value 22 when TextViewAdaptationUtil
        // reports the new note version, otherwise the value DensityUtil.sp2px returns for 19.
        if (TextViewAdaptationUtil.isNoteCreatedNewVersion()) {
            mTextSize = 22;
        } else {
            mTextSize = DensityUtil.sp2px(19);
        }
    }

    @Override
    public int getClientType() {
        return clientType;
    }

    @Override
    public int getSceneType() {
        return sceneType;
    }

    public int getTextSize() {
        return mTextSize;
    }

    public float getImgScale() {
        return mImgScale;
    }

    @Override
    public QTQuestionEntity getQTQuestionEntity() {
        return mQTQuestionEntity;
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public boolean isShowAnswer() {
        return isShowAnswer;
    }

    public void setShowAnswer(boolean showAnswer) {
        isShowAnswer = showAnswer;
    }

    public boolean isShowExplain() {
        return isShowExplain;
    }

    public void setShowExplain(boolean showExplain) {
        isShowExplain = showExplain;
    }

    public boolean isShowCountdown() {
        return isShowCountdown;
    }

    public void setShowCountdown(boolean showCountdown) {
        isShowCountdown = showCountdown;
    }

    public boolean isHideStem() {
        return isHideStem;
    }

    public boolean isSingleCorrectStrokes() {
        return isSingleCorrectStrokes;
    }

    public void setSingleCorrectStrokes(boolean singleCorrectStrokes) {
        isSingleCorrectStrokes = singleCorrectStrokes;
    }

    public void setHideStem(boolean hideStem) {
        isHideStem = hideStem;
    }

    public boolean isSeekHelp() {
        return isSeekHelp;
    }

    public void setSeekHelp(boolean seekHelp) {
        isSeekHelp = seekHelp;
    }

    public void setQTQuestionEntity(QTQuestionEntity qtQuestionEntity) {
        this.mQTQuestionEntity = qtQuestionEntity;
    }

    public List<QTQuestionEntity> getQTQuestionEntityList() {
        return mQTQuestionEntityList;
    }

    public void setQTQuestionEntityList(List<QTQuestionEntity> QTQuestionEntityList) {
        this.mQTQuestionEntityList = QTQuestionEntityList;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public boolean isAutoProofreadMatchCase() {
        return isAutoProofreadMatchCase;
    }

    public void setAutoProofreadMatchCase(boolean autoProofreadMatchCase) {
        isAutoProofreadMatchCase = autoProofreadMatchCase;
    }

    public void setTextSize(int textSize) {
        this.mTextSize = textSize;
    }

    public void setImgScale(float imgScale) {
        this.mImgScale = imgScale;
    }

    public boolean isOldStyle() {
        return mIsOldStyle;
    }

    public void setOldStyle(boolean oldStyle) {
        mIsOldStyle = oldStyle;
    }

    public boolean isLandscape() {
        return mIsLandscape;
    }

    public void setLandscape(boolean landscape) {
        mIsLandscape = landscape;
    }

    @Override
    public boolean isScoreStyle() {
        return mIsScoreStyle;
    }

    /**
     * Turning score style on needs a recognition editor: without one the flag is forced to false
     * and false is returned, so callers can tell the request was refused. Turning it off always
     * succeeds and returns true.
     */
    public boolean setScoreStyle(boolean scoreStyle) {
        if (scoreStyle && RecognitionUtils.getRecognitionEditor() == null) {
            mIsScoreStyle = false;
            return false;
        }
        mIsScoreStyle = scoreStyle;

        return true;
    }

    public synchronized boolean isLoadFinished() {
        // An exact match with 7; no bit outside FLAG_FINISHED_ALL is ever set, so this is true
        // once all three steps are marked.
        return mFinishedFlags == FLAG_FINISHED_ALL;
    }

    public synchronized boolean isStemLoadFinished() {
        // Masks with 3 so the drawing bit is ignored; true once both stem marks have arrived, even
        // while drawing images are still loading.
        return (mFinishedFlags & FLAG_FINISHED_STEM) == FLAG_FINISHED_STEM;
    }

    /**
     * Must run after setQTQuestionEntity, since it reads the entity without a null check, and
     * before the mark calls, because it clears every bit, including stem marks already made.
     */
    public synchronized void resetFlags() {
        mFinishedFlags = 0;
        // A fresh counter replaces any old one, so marks counted for an earlier load are
        // discarded.
        mDrawingImgMarks = new AtomicInteger();

        SparseArray<QTResultEntity> array = mQTQuestionEntity.getResultDataSparse();
        if (!QTUtils.isSparseEmpty(array)) {
            // One drawing image is expected per result that shows an answer image, but only when
            // the question content has a drawing URL; otherwise none are counted. Example: a URL
            // and three results, two of them showing the answer image, gives a count of 2.
            boolean hasDrawingUrl = !TextUtils.isEmpty(mQTQuestionEntity.getQuestionContent().getFileDrawingUrl());
            for (int i = 0; i < array.size(); i++) {
                QTResultEntity qtResultEntity = array.get(array.keyAt(i));

                if (hasDrawingUrl && qtResultEntity.isShowAnswerImg()) {
                    mDrawingImgMarks.incrementAndGet();
                }
            }
        }

        // With nothing to wait for, the drawing bit is set now, so isLoadFinished depends only on
        // the two stem marks.
        if (mDrawingImgMarks.get() <= 0) {
            updateFlag(FLAG_FINISHED_STU_REPLY_DRAWING_IMG);
        }
    }

    public synchronized void markStemUrlImgLoadFinished() {
        updateFlag(FLAG_FINISHED_STEM_URL_IMG);
    }

    public synchronized void markStemContentLoadFinished() {
        updateFlag(FLAG_FINISHED_STEM_CONTENT);
    }

    /**
     * Before the first resetFlags the counter is null and the call does nothing. Each call takes
     * one off the count; with a count of 2 the second call reaches 0 and sets the drawing bit, and
     * further calls drive it below 0 while the bit stays set.
     */
    public synchronized void markDrawingImgLoadFinished() {
        if (mDrawingImgMarks != null) {
            int num = mDrawingImgMarks.decrementAndGet();//得到运算后的数值

            if (num <= 0) {
                updateFlag(FLAG_FINISHED_STU_REPLY_DRAWING_IMG);
            }
        }
    }

    private synchronized void updateFlag(int newFlag) {
        mFinishedFlags |= newFlag;
    }

    private synchronized void removeFlag(int prevFlag) {
        mFinishedFlags &= ~prevFlag;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        QTQuestion qtQuestion = (QTQuestion) o;

        if (sceneType != qtQuestion.sceneType) {
            return false;
        }
        if (clientType != qtQuestion.clientType) {
            return false;
        }
        if (isShowAnswer != qtQuestion.isShowAnswer) {
            return false;
        }
        if (isShowExplain != qtQuestion.isShowExplain) {
            return false;
        }
        if (isShowCountdown != qtQuestion.isShowCountdown) {
            return false;
        }
        if (isHideStem != qtQuestion.isHideStem) {
            return false;
        }
        if (isSeekHelp != qtQuestion.isSeekHelp) {
            return false;
        }
        if (isPlaying != qtQuestion.isPlaying) {
            return false;
        }
        if (isSingleCorrectStrokes != qtQuestion.isSingleCorrectStrokes) {
            return false;
        }
        if (isAutoProofreadMatchCase != qtQuestion.isAutoProofreadMatchCase) {
            return false;
        }
        if (mTextSize != qtQuestion.mTextSize) {
            return false;
        }
        if (Float.compare(qtQuestion.mImgScale, mImgScale) != 0) {
            return false;
        }
        if (mIsOldStyle != qtQuestion.mIsOldStyle) {
            return false;
        }
        if (mIsLandscape != qtQuestion.mIsLandscape) {
            return false;
        }
        if (mIsScoreStyle != qtQuestion.mIsScoreStyle) {
            return false;
        }
        if (mQTQuestionEntity != null ? !mQTQuestionEntity.equals(qtQuestion.mQTQuestionEntity) : qtQuestion.mQTQuestionEntity != null) {
            return false;
        }
        return mQTQuestionEntityList != null ? mQTQuestionEntityList.equals(qtQuestion.mQTQuestionEntityList) : qtQuestion.mQTQuestionEntityList == null;
    }

    @Override
    public int hashCode() {
        int result = sceneType;
        result = 31 * result + clientType;
        result = 31 * result + (isShowAnswer ? 1 : 0);
        result = 31 * result + (isShowExplain ? 1 : 0);
        result = 31 * result + (isShowCountdown ? 1 : 0);
        result = 31 * result + (isHideStem ? 1 : 0);
        result = 31 * result + (isSeekHelp ? 1 : 0);
        result = 31 * result + (isPlaying ? 1 : 0);
        result = 31 * result + (isSingleCorrectStrokes ? 1 : 0);
        result = 31 * result + (isAutoProofreadMatchCase ? 1 : 0);
        result = 31 * result + mTextSize;
        // +0.0f and -0.0f both hash to 0 here, while equals tells them apart through
        // Float.compare; unequal objects may share a hash, so the contract still holds.
        result = 31 * result + (mImgScale != +0.0f ? Float.floatToIntBits(mImgScale) : 0);
        result = 31 * result + (mIsOldStyle ? 1 : 0);
        result = 31 * result + (mIsLandscape ? 1 : 0);
        result = 31 * result + (mIsScoreStyle ? 1 : 0);
        result = 31 * result + (mQTQuestionEntity != null ? mQTQuestionEntity.hashCode() : 0);
        result = 31 * result + (mQTQuestionEntityList != null ? mQTQuestionEntityList.hashCode() : 0);
        return result;
    }
}
