/*
 * Uses the base scene layout and, only for a listening question with an audio URL, adds the play
 * button to the scene root.
 */
package com.xh.questiontype.scene;

import com.xh.questiontype.R;

/**
 * desc:浏览场景类，只显示题干（听力题加播放）
 */
public class QTBrowseScene extends QTBaseScene {

    @Override
    protected int layoutId() {
        return R.layout.qt_layout_base_scene;
    }

    @Override
    protected void initView() {
        if (isListeningQuestionType()) {
            listeningOperation(mSceneRoot);
        }
    }
}
