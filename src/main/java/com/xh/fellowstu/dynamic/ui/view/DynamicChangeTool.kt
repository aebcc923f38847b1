/*
 * Manages a draggable floating panel with previous and next buttons and forwards their taps to a
 * DynamicChangeCallback. initFloatDragDynamicTool adds the panel to a container through
 * FloatDragViewTool and caches its child views. After that, showPreButton and showNextButton
 * toggle each button and restyle the backgrounds. When both buttons are visible they get left and
 * right rounded shapes with a divider between them; a single button gets the fully rounded shape.
 * Both methods end in checkButton, which hides the whole panel when neither button is visible, and
 * every method here does nothing until init has set the views.
 */
package com.xh.fellowstu.dynamic.ui.view

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.ext.gone
import com.xh.common.ext.shakeClickNoMsg
import com.xh.common.ext.show
import com.xh.common.widget.FloatDragViewTool
import com.xh.fellowstu.R

class DynamicChangeTool {
    /**
     * Root of the added panel; it is null before initFloatDragDynamicTool, and if addFloatDragView
     * returns null, every view field stays null and all calls become no-ops.
     */
    private var floatDragViewTool: View? = null

    private var flPreImage: FrameLayout? = null
    private var flNextImage: FrameLayout? = null
    private var viewCenterLine: View? = null

    /**
     * The click lambdas read this field at tap time, so setCallback works whether it is called
     * before or after init; while it is null, taps do nothing.
     */
    private var callback: DynamicChangeCallback? = null

    fun setCallback(callback: DynamicChangeCallback?) {
        this.callback = callback
    }


    fun initFloatDragDynamicTool(context: Context, viewContainer: RelativeLayout) {
        AppMethodBeat.i(1203)
        floatDragViewTool = FloatDragViewTool.addFloatDragView(
            context,
            viewContainer,
            R.layout.view_float_drag_change_dynamic_tool
        )
        floatDragViewTool?.also {
            flPreImage = it.findViewById(R.id.flPreImage)
            viewCenterLine = it.findViewById(R.id.viewCenterLine)
            flNextImage = it.findViewById(R.id.flNextImage)
            flPreImage?.shakeClickNoMsg {
                AppMethodBeat.i(1196)
                callback?.onClickPre()
                AppMethodBeat.o(1196)
            }
            flNextImage?.shakeClickNoMsg {
                AppMethodBeat.i(1219)
                callback?.onClickNext()
                AppMethodBeat.o(1219)
            }
            // The second call sees the previous button already visible and applies the split
            // shapes and divider, so both calls are needed to reach the two-button layout.
            showPreButton(true)
            showNextButton(true)
        }
        AppMethodBeat.o(1203)
    }

    fun showFloatDragViewTool(show: Boolean) {
        AppMethodBeat.i(1207)
        if (show) {
            floatDragViewTool?.show()
        } else {
            floatDragViewTool?.gone()
        }
        AppMethodBeat.o(1207)
    }

    fun showPreButton(show: Boolean) {
        AppMethodBeat.i(1215)
        flPreImage?.show(show)
        if (show) {
            // Both buttons visible: split backgrounds with a divider in between
            if (flNextImage?.visibility == View.VISIBLE) {
                viewCenterLine?.show(true)
                flPreImage?.setBackgroundResource(R.drawable.shape_left_big_round)
                flNextImage?.setBackgroundResource(R.drawable.shape_right_big_round)
            } else {
                viewCenterLine?.show(false)
                flPreImage?.setBackgroundResource(R.drawable.shape_big_round)
            }
        } else {
            // The next button gets the full rounded shape even if it is hidden too; checkButton
            // then decides whether the panel stays visible.
            viewCenterLine?.show(false)
            flNextImage?.setBackgroundResource(R.drawable.shape_big_round)
        }
        checkButton()
        AppMethodBeat.o(1215)
    }

    fun showNextButton(show: Boolean) {
        AppMethodBeat.i(1227)
        flNextImage?.show(show)
        if (show) {
            // Both buttons visible: split backgrounds with a divider in between
            if (flPreImage?.visibility == View.VISIBLE) {
                viewCenterLine?.show(true)
                flPreImage?.setBackgroundResource(R.drawable.shape_left_big_round)
                flNextImage?.setBackgroundResource(R.drawable.shape_right_big_round)
            } else {
                viewCenterLine?.show(false)
                flNextImage?.setBackgroundResource(R.drawable.shape_big_round)
            }
        } else {
            viewCenterLine?.show(false)
            flPreImage?.setBackgroundResource(R.drawable.shape_big_round)
        }
        checkButton()
        AppMethodBeat.o(1227)
    }

    fun checkButton() {
        AppMethodBeat.i(1230)
        // For example, previous hidden and next visible gives true and the panel stays; both
        // hidden gives false and the panel is gone.
        val show = flPreImage?.visibility == View.VISIBLE || flNextImage?.visibility == View.VISIBLE
        showFloatDragViewTool(show)
        AppMethodBeat.o(1230)
    }

    interface DynamicChangeCallback {
        fun onClickPre()
        fun onClickNext()
    }
}
