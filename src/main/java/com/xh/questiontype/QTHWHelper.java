/*
 * Puts a handwriting board back into pen mode with a colour chosen by its geometry editing state.
 */
package com.xh.questiontype;

import com.zhitongyunle.xh_handwriting.HandWritingView;

/**
 * 手写板的画笔设置
 */
public class QTHWHelper {

    private QTHWHelper() {
    }

    /**
     * 关闭橡皮擦并设置笔颜色；正在编辑几何图形时使用几何颜色
     */
    public static void resetHW(HandWritingView hw, int penColor, int geometryColor) {
        // A null board is ignored.
        if (hw == null) return;
        hw.setEraser(false);
        hw.setPenColor(hw.isGeometryEditable() ? geometryColor : penColor);
    }
}
