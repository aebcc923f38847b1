/*
 * Base popup that inflates a layout from mLayoutId on demand and shows it next to an anchor view.
 * createPopup sets the inflated view as content and then calls onPopupWindowViewCreated so
 * subclasses can bind views. So mLayoutId must be set before the first createPopup or show.
 * showAtAnchorView turns the gravity codes into showAsDropDown offsets based on the measured
 * content size.
 */
package com.xh.common.pop

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * 弹窗基类：子类设置 [mLayoutId]，[createPopup] 加载布局后回调 [onPopupWindowViewCreated]
 */
open class BasePopupWindow(val context: Context) : PopupWindow() {

    protected var mLayoutId: Int = 0

    init {
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun createPopup() {
        val view = LayoutInflater.from(context).inflate(mLayoutId, null)
        contentView = view
        onPopupWindowViewCreated(view)
    }

    open fun onPopupWindowViewCreated(contentView: View) {
    }

    /**
     * 相对anchor显示
     * @param verticalGravity 0 居中，1 在上方，2 在下方，3 顶部对齐，4 底部对齐
     * @param horizontalGravity 0 居中，1 在左侧，2 在右侧，3 左对齐，4 右对齐
     */
    fun showAtAnchorView(anchor: View, verticalGravity: Int, horizontalGravity: Int, x: Int, y: Int) {
        if (contentView == null) createPopup()
        contentView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // Wrap-content sizes are negative constants, so the measured size is used; a positive
        // width or height set on the window wins.
        val w = if (width > 0) width else contentView.measuredWidth
        val h = if (height > 0) height else contentView.measuredHeight
        // showAsDropDown 以anchor左下角为原点
        val offY = when (verticalGravity) {
            // Example: an anchor 100 high and a popup 40 high give -70, so the popup spans from 30
            // to 70 below the anchor's top and is centred on it.
            0 -> -(anchor.height + h) / 2
            1 -> -(anchor.height + h)
            3 -> -anchor.height
            4 -> -h
            else -> 0
        }
        val offX = when (horizontalGravity) {
            // Code 3 has no branch and shares the default 0, which aligns the left edges. Vertical
            // code 2 likewise falls to 0, right under the anchor.
            0 -> (anchor.width - w) / 2
            1 -> -w
            2 -> anchor.width
            4 -> anchor.width - w
            else -> 0
        }
        showAsDropDown(anchor, offX + x, offY + y)
    }
}
