/*
 * Sizes the handwriting boards and wires their change notifications. Every resize goes through
 * resetHandWritingHeight, and shrinking never goes below one step or the strokes' height. The
 * listener methods replace the board's motion callback and geometry listener. On a real stroke
 * change or a saved geometry, they report the question, change type, result and optional student
 * info to the change listener found through QTHelper.
 */
package com.xh.questiontype.factor;

import android.view.MotionEvent;
import android.view.ViewGroup;

import com.xh.questiontype.QTHelper;
import com.xh.questiontype.QTQuestionView;
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.correct.QTStuInfo;
import com.xh.xhcore.common.util.DensityUtil;
import com.zhitongyunle.xh_handwriting.HandWritingView;
import com.zhitongyunle.xh_handwriting.HandWritingViewHelper;

/**
 * 手写区域的高度与笔迹改变监听
 */
public class QTHandWriteViewFactor {
    /**
     * Public and mutable, so changing either affects every later initHwMinHeight call; system
     * types 5 and 6 get the 400dp value and all others the 160dp value, both already converted to
     * pixels.
     */
    public static int sDefSubHeight = DensityUtil.dp2px(160);
    public static int sDefScienceHeight = DensityUtil.dp2px(400);

    private QTHandWriteViewFactor() {
    }

    public static int initHwMinHeight(QTQuestionContent content) {
        int type = content == null ? 0 : content.getQuestionSystemType();
        return type == 5 || type == 6 ? sDefScienceHeight : sDefSubHeight;
    }

    public static void resetHandWritingHeight(HandWritingView hw, int height) {
        ViewGroup.LayoutParams params = hw.getLayoutParams();
        // A board that is not yet added to a parent may have no layout params; new ones use full
        // width with the requested height.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        hw.setLayoutParams(params);
    }

    public static void addWriteArea(HandWritingView hw, int step) {
        resetHandWritingHeight(hw, hw.getmHeight() + step);
    }

    /**
     * 减少书写区域，不小于一个步长，也不切掉已写的笔迹
     */
    public static void subtractWriteArea(HandWritingView hw, int step) {
        int strokesHeight = HandWritingViewHelper.getHeights(hw.getStrokes())[1];
        // The floor is the larger of the step and strokesHeight: with height 500, step 160 and
        // strokesHeight 380, the floor is 380, so the board becomes max(340, 380) = 380.
        subtractWriteAreaByMinHeight(hw, step, Math.max(step, strokesHeight));
    }

    public static void subtractWriteAreaByMinHeight(HandWritingView hw, int step, int minHeight) {
        resetHandWritingHeight(hw, Math.max(hw.getmHeight() - step, minHeight));
    }

    public static void addHWChangedAndGeometryListener(HandWritingView hw, QTResultEntity resultEntity, int changeType) {
        addHWChangedAndGeometryListener(hw, resultEntity, changeType, null);
    }

    /**
     * 笔迹改变（落笔结束、撤销、清空）或几何图形保存时，通知题目的改变监听
     */
    public static void addHWChangedAndGeometryListener(HandWritingView hw, QTResultEntity resultEntity, int changeType, QTStuInfo stuInfo) {
        // Replaces any motion callback already set on the board; notification needs both a
        // finishing action and isStrokeChange() true, so a tap that leaves the strokes unchanged
        // reports nothing.
        hw.setMotionEventCallback(event -> {
            int action = event.getActionMasked();
            if ((action == MotionEvent.ACTION_UP || action == HandWritingView.ACTION_STROKE_CHANGED) && hw.isStrokeChange()) {
                notifyChanged(hw, resultEntity, changeType, stuInfo);
            }
        });
        hw.setGeometryViewListener(new HandWritingView.IGeometryViewListener() {
            @Override
            public void onSaveGeometry(HandWritingView handWritingView) {
                notifyChanged(handWritingView, resultEntity, changeType, stuInfo);
            }

            @Override
            public void onCancelGeometry(HandWritingView handWritingView) {
            }
        });
    }

    private static void notifyChanged(HandWritingView hw, QTResultEntity resultEntity, int changeType, QTStuInfo stuInfo) {
        QTQuestionView.IQtQuestionChangeListener listener = QTHelper.getQtQuestionChangeListener(hw);
        // A board with no change listener registered through QTHelper is silently skipped; a
        // non-null stuInfo selects the four-argument onChange.
        if (listener == null) return;
        if (stuInfo == null) {
            listener.onChange(QTHelper.getQtQuestion(hw), changeType, resultEntity);
        } else {
            listener.onChange(QTHelper.getQtQuestion(hw), changeType, resultEntity, stuInfo);
        }
    }
}
