/*
 * A popup that offers a single delete entry. Tapping the entry opens a confirmation dialog, and
 * only the dialog's positive action passes code 9 and the tapped view to the callback registered
 * through setOnItemChildViewClickListener. init must be called before the popup is shown, because
 * it inflates the layout and sets the content view, size, animation and touch behaviour.
 */
package com.xh.fellowstu.dynamic.popwindow

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow

import com.xh.common.ext.shakeClickNoMsg
import com.xh.fellowstu.R
import com.xh.view.TipDialogHelper
import com.xh.view.XHAlertDialog

class DeletePopWindow : PopupWindow() {
    private var mClickListener: ((Int, View?) -> Unit)? = null

    fun init(context: Context) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.layout_more_popwindow, null)
        contentView?.run {
            findViewById<LinearLayout>(R.id.ll_delete).shakeClickNoMsg {
                // The view that shakeClickNoMsg hands to this lambda becomes the View argument of
                // the callback if deletion is confirmed.
                showDeleteConfirmDialog(context, it)
            }
        }
        setContentView(contentView)
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // The transparent drawable gives the popup a background without covering the layout's own
        // appearance.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        animationStyle = R.style.pop_right_to_left
        isFocusable = true//如果不设置焦点为true，pop显示后，只有第一次后退键的事件会被popwindow拦截，其他则不会拦截
        isTouchable = true// 设置popwindow可点击
        isOutsideTouchable = true // 设置popwindow外部可点击

    }

    /**
     * 显示删除学迹确认对话框
     */
    private fun showDeleteConfirmDialog(
        context: Context,
        view: View?
    ) {
        (context as? Activity)?.run {
            // If the context is not an Activity, the safe cast yields null, so no dialog appears
            // and the callback is never invoked.
            TipDialogHelper.showNoTitleDialog(
                this,
                "确定删除该条学迹吗",
                "取消",
                "删除",
                object : XHAlertDialog.DialogActionListener {
                    override fun onPositiveAction(dialog: Dialog?) {
                        // 9：删除学迹
                        mClickListener?.invoke(9, view)
                        // The callback runs before the dialog is dismissed, so it sees the dialog
                        // still open.
                        dialog?.dismiss()
                    }

                    override fun onNegativeAction(dialog: Dialog?) {
                        dialog?.dismiss()
                    }

                    // The report action does nothing except close the dialog, the same as cancel.
                    override fun onReportAction(dialog: Dialog?) {
                        dialog?.dismiss()
                    }
                })
        }
    }

    fun setOnItemChildViewClickListener(
        onItemClickListener: ((Int, View?) -> Unit)? = null
    ) {
        // Passing null, which is the default, clears the callback, and later confirmations then
        // notify nobody.
        mClickListener = onItemClickListener
    }

}
