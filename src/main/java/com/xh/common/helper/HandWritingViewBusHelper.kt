/*
 * Connects a handwriting view to a change callback. hwChange runs when a touch sequence ends (up,
 * cancel or the view's own event 212) and also whenever a geometry shape is saved.
 */
package com.xh.common.helper

import android.view.MotionEvent
import com.zhitongyunle.xh_handwriting.HandWritingView

object HandWritingViewBusHelper {
    fun bindHWChange(hw: HandWritingView, hwChange: (HandWritingView) -> Unit) {
        hw.setMotionEventCallback { event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL,
                // 212：手写控件自定义的事件类型
                212 -> {
                    // Both checks must pass, so an editable view or one without new strokes is
                    // ignored.
                    if (!hw.isEditable && hw.isStrokeChange) {
                        hwChange(hw)
                    }
                }

                else -> {}
            }
        }

        hw.setGeometryViewListener(object : HandWritingView.IGeometryViewListener {
            override fun onSaveGeometry(handWritingView: HandWritingView) {
                // This passes the bound view hw, not the listener's argument.
                hwChange(hw)
            }

            override fun onCancelGeometry(handWritingView: HandWritingView) {}
        })
    }
}
