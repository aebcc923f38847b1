/*
 * Builds two non-cancelable dialogs on a transparent AlertDialog theme and wires their buttons to
 * a DialogCallback through the debounced click helper. The exit prompt keeps its builder in a
 * shared field that acts as a single-instance guard. The first call sets it, and either the
 * confirm click or the dialog's decor view detaching clears it. Calls made in between return
 * without showing anything. The permission dialog keeps no state, so each call shows a new dialog.
 */
package com.xh.common.dialog

import android.app.AlertDialog
import android.content.Context
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TextView
import com.xh.android.view.FontAdjustTextView
import com.xh.common.R
import com.xh.common.ext.shakeClickNoMsg

object DialogUtils {
    // Non-null while the exit prompt is showing, so it is only shown once at a time
    private var builder: AlertDialog.Builder? = null

    /**
     * The message fills the content view, and show decides whether the extra prompt line appears.
     */
    fun showExitPromotDialog(
        context: Context,
        message: SpannableStringBuilder,
        show: Boolean,
        callback: DialogCallback?
    ) {
        if (builder != null) {
            return
        }
        builder = AlertDialog.Builder(context, R.style.TransparentDialog)
        builder?.setCancelable(false)
        val dialog = builder?.show()
        // Keeps this call's builder so the detach listener clears the field only while it still
        // holds that builder, and leaves a later call's builder alone.
        val shownBuilder = builder
        dialog?.window?.decorView?.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}

            override fun onViewDetachedFromWindow(v: View) {
                if (builder === shownBuilder) {
                    builder = null
                }
            }
        })
        // setContentView runs after show(), because the dialog installs its own layout when it is
        // first created and would replace an earlier one.
        dialog?.setContentView(R.layout.dialog_exit_prompt)
        val textView = dialog?.findViewById<FontAdjustTextView>(R.id.content)
        textView?.text = message
        val prompt = dialog?.findViewById<TextView>(R.id.prompt)
        if (show) {
            prompt?.visibility = View.VISIBLE
        } else {
            // GONE rather than INVISIBLE, so the hidden prompt takes up no space in the layout.
            prompt?.visibility = View.GONE
        }

        dialog?.findViewById<FontAdjustTextView>(R.id.submit).shakeClickNoMsg {
            callback?.onConfirm()
            dialog?.dismiss()
            // This click, or the dialog's window going away, clears builder; until then, every later call returns early.
            builder = null
        }
    }

    /**
     * Each button dismisses first and then calls back, which is the reverse of the exit prompt's
     * confirm order.
     */
    fun showPermission(
        context: Context,
        titleText: String,
        contentText: String,
        negativeText: String = "取消",
        positiveText: String = "确定",
        callback: DialogCallback?
    ) {
        val builder = AlertDialog.Builder(context, R.style.TransparentDialog)
        builder.setCancelable(false)
        val dialog = builder.show()
        dialog?.setContentView(R.layout.dialog_permission)
        val title = dialog?.findViewById<FontAdjustTextView>(R.id.title)
        val content = dialog?.findViewById<FontAdjustTextView>(R.id.content)
        val cancel = dialog?.findViewById<FontAdjustTextView>(R.id.cancel)
        val submit = dialog?.findViewById<FontAdjustTextView>(R.id.submit)
        title?.text = titleText
        content?.text = contentText
        cancel?.text= negativeText
        submit?.text= positiveText

        cancel?.shakeClickNoMsg {
            dialog?.dismiss()
            callback?.onCancel()
        }

        submit?.shakeClickNoMsg {
            dialog?.dismiss()
            callback?.onConfirm()
        }
    }
}
