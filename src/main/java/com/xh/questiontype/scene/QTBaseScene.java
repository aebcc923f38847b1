/*
 * Base of every question scene. init stores the question, its entity and content, resets the
 * question's flags and builds a vertical container in the given frame with an optional stem view.
 * It then marks stem loading finished and inflates the subclass layout from layoutId() into
 * mSceneRoot. Only then does it call initView, so subclasses can use all fields there. Helpers
 * read results and answers by index, and one MediaPlayer per scene backs the listening button
 * until release().
 */
package com.xh.questiontype.scene;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.bean.QTQuestionEntity;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.utils.QTQuestionUtils;
import com.xh.questiontype.utils.QTUtils;
import com.xh.questiontype.widget.QTStemView;

import java.io.IOException;
import java.util.List;

/**
 * 场景基类：在父布局中放入题干和子类的场景布局（layoutId），由子类 initView 填充作答/结果区域
 */
public abstract class QTBaseScene {
    protected Context mContext;
    protected FrameLayout mSceneRootParent;
    protected ViewGroup mSceneRoot;
    protected QTStemView mStemView;
    protected QTQuestion mQTQuestion;
    protected QTQuestionEntity mCurrentQuestionEntity;
    protected QTQuestionContent mQuestionContent;
    private MediaPlayer mMediaPlayer;

    protected abstract int layoutId();

    protected abstract void initView();

    public void init(FrameLayout sceneRootParent, QTQuestion question) {
        mSceneRootParent = sceneRootParent;
        mContext = sceneRootParent.getContext();
        mQTQuestion = question;
        mCurrentQuestionEntity = question.getQTQuestionEntity();
        mQuestionContent = mCurrentQuestionEntity.getQuestionContent();
        // Flags are reset before the stem is built and before the stem load is marked finished.
        question.resetFlags();

        LinearLayout container = new LinearLayout(mContext);
        container.setOrientation(LinearLayout.VERTICAL);
        sceneRootParent.addView(container, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (!question.isHideStem()) {
            mStemView = new QTStemView(mContext);
            mStemView.setQuestion(question);
            container.addView(mStemView);
        }
        // Called whether or not a stem view was added.
        question.markStemContentLoadFinished();
        question.markStemUrlImgLoadFinished();
        mSceneRoot = (ViewGroup) View.inflate(mContext, layoutId(), null);
        container.addView(mSceneRoot);
        initView();
    }

    /**
     * 听力题（题型9）
     */
    protected boolean isListeningQuestionType() {
        return isSpecialQuestionType(9);
    }

    protected boolean isSpecialQuestionType(int questionSystemType) {
        // False when the content is null.
        return mQuestionContent != null && mQuestionContent.getQuestionSystemType() == questionSystemType;
    }

    protected boolean isResultDataEmpty() {
        return QTUtils.isSparseEmpty(mCurrentQuestionEntity.getResultDataSparse());
    }

    /**
     * 添加听力播放按钮，点击播放/停止听力音频
     */
    protected void listeningOperation(ViewGroup parent) {
        final String url = mQuestionContent.getFileListeningUrl();
        // No button is added without a parent or a listening URL.
        if (parent == null || TextUtils.isEmpty(url)) return;
        TextView playTv = new TextView(mContext);
        playTv.setText("播放听力");
        playTv.setPadding(24, 24, 24, 24);
        playTv.setOnClickListener(v -> {
            // A second tap while a player exists stops and releases it, and resets the label.
            if (mMediaPlayer != null) {
                releasePlayer();
                playTv.setText("播放听力");
                return;
            }
            try {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setDataSource(url);
                // Playback starts once asynchronous preparation finishes; the label switches to
                // the stop text right after prepareAsync is requested.
                mMediaPlayer.setOnPreparedListener(MediaPlayer::start);
                // Reaching the end releases the player, so the next tap starts a fresh one.
                mMediaPlayer.setOnCompletionListener(mp -> {
                    releasePlayer();
                    playTv.setText("播放听力");
                });
                mMediaPlayer.prepareAsync();
                playTv.setText("停止播放");
            } catch (IOException e) {
                e.printStackTrace();
                releasePlayer();
            }
        });
        parent.addView(playTv);
    }

    private void releasePlayer() {
        // The null check makes repeated releases harmless, e.g. from both completion and
        // release().
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    protected void addSeparatorLine3DP(ViewGroup parent) {
        // Inflates with parent as root, so the line is appended to it.
        View.inflate(mContext, R.layout.qt_item_line_3dp, parent);
    }

    protected void hideKeyboard() {
        // Before init there is no scene root whose window token could be used.
        if (mSceneRoot == null) return;
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mSceneRoot.getWindowToken(), 0);
        }
    }

    protected QTResultEntity getResultEntity(int index) {
        // A missing sparse array or index gives null.
        SparseArray<QTResultEntity> results = mCurrentQuestionEntity.getResultDataSparse();
        return results == null ? null : results.get(index);
    }

    protected QTQuestionAnswer getQuestionAnswer(int index) {
        return QTQuestionUtils.getQuestionAnswer(mCurrentQuestionEntity, index);
    }

    public QTQuestion getQuestion() {
        return mQTQuestion;
    }

    /**
     * Defaults for scenes without geometry editing or reply images; subclasses override them.
     */
    public boolean isGeometryEditable() {
        return false;
    }

    public List<Bitmap> getStuReplyListBitmap() {
        return null;
    }

    public Bitmap getStuReplyBitmap(int index) {
        return null;
    }

    /**
     * 切换当前小题/空
     */
    public void change(int oldIndex, int newIndex) {
    }

    public void copyAndPasteStroke() {
    }

    /**
     * 题干上的批阅标记被点击
     */
    public void onStemProofreadImgClick(byte proofreadResult, QTResultEntity data) {
    }

    public boolean switchScoreStyle(boolean isScoreStyle) {
        return mQTQuestion.setScoreStyle(isScoreStyle);
    }

    public void release() {
        // Only the audio player is freed here.
        releasePlayer();
    }
}
