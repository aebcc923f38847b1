package com.xh.questiontype.scene;

/**
 * desc:批改作业页面-整题全部空的批改
 */
public class QTCorrectAllScene extends QTCorrectSingleScene {
}
