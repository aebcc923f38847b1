/*
 * Uses the base scene layout; listening questions get listeningOperation on the scene root, and
 * other questions add no views.
 */
package com.xh.questiontype.scene;

import com.xh.questiontype.R;

/**
 * desc:题库场景类
 */
public class QTQuestionBankScene extends QTBaseScene {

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
