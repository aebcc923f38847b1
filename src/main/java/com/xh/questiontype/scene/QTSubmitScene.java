package com.xh.questiontype.scene;

/**
 * desc:已提交场景类，与完成场景一样显示作答结果
 */
public class QTSubmitScene extends QTFinishScene {
}
