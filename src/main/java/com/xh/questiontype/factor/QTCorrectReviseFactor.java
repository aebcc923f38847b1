/*
 * Builds the teacher's correcting area for a whole-question revision directly inside a given
 * container. It inflates the revise layout and hides the numbering and answer-image controls. It
 * then restores the student's revise strokes into a locked background view and places a red-pen
 * teacher pad above it with add and subtract buttons. The caller gets the pad back; the pad starts
 * from, and reports changes against, the entity's revise data.
 */
package com.xh.questiontype.factor;

import android.view.View;
import android.view.ViewGroup;

import com.xh.questiontype.QTHWHelper;
import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTQuestionEntity;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.constants.QTConstants;
import com.xh.questiontype.utils.AsyncStrokeTools;
import com.zhitongyunle.xh_handwriting.HandWritingView;
import com.zhitongyunle.xh_handwriting.HandWritingViewHelper;

public class QTCorrectReviseFactor {

    private QTCorrectReviseFactor() {
    }

    /**
     * 整题订正的批订区：底层为学生订正笔迹，上层为老师批订手写板（红笔），返回老师手写板
     */
    public static HandWritingView createCorrectReviseView(ViewGroup root, QTQuestionEntity entity) {
        // Inflated without a parent, so the layout root's own layout_ attributes are dropped, and
        // addView at the end attaches it with the container's default params.
        View view = View.inflate(root.getContext(), R.layout.qt_item_revise_layout2, null);
        view.findViewById(R.id.qt_item_question_num_btn).setVisibility(View.GONE);
        view.findViewById(R.id.qt_answer_img_tv).setVisibility(View.GONE);
        view.findViewById(R.id.qt_answer_img_move_tv).setVisibility(View.GONE);
        HandWritingView bgHw = view.findViewById(R.id.qt_tch_correct_revise_bg_hw);
        HandWritingView hw = view.findViewById(R.id.qt_stu_revise_hw);
        bgHw.closeHandWrite();
        QTResultEntity reviseData = entity.getReviseData();
        // The fixed key "correct_revise" is used here, unlike the per-student keys in the list
        // binders. The returned height sizes the teacher pad so both layers match.
        int height = AsyncStrokeTools.INSTANCE.asyncRestoreStroke(bgHw, "correct_revise", QTHandWriteViewFactor.sDefScienceHeight,
                true, reviseData.getStuReviseData());
        HandWritingViewHelper.getHandWriteViewByStroke(hw, reviseData.getTchCorrectReviseData(), height, true);
        QTHWHelper.resetHW(hw, QTConstants.PenColor.RED, QTConstants.PenColor.RED);
        // This overload is called without a student and with flag 2052.
        QTHandWriteViewFactor.addHWChangedAndGeometryListener(hw, reviseData, 2052);
        view.findViewById(R.id.add_subtract_root_ll).setVisibility(View.VISIBLE);
        // Each tap grows or shrinks the pad by one default science height.
        view.findViewById(R.id.qt_add_btn).setOnClickListener(v -> QTHandWriteViewFactor.addWriteArea(hw, QTHandWriteViewFactor.sDefScienceHeight));
        view.findViewById(R.id.qt_subtract_btn).setOnClickListener(v -> QTHandWriteViewFactor.subtractWriteArea(hw, QTHandWriteViewFactor.sDefScienceHeight));
        root.addView(view);
        return hw;
    }
}
