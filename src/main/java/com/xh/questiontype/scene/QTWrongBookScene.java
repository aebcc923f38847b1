package com.xh.questiontype.scene;

/**
 * desc:错题本场景类，显示作答结果
 */
public class QTWrongBookScene extends QTFinishScene {
}
