package com.xh.questiontype.scene;

/**
 * desc:批改订正页面-整题显示
 */
public class QTCorrectReviseAllScene extends QTCorrectReviseSingleScene {
}
