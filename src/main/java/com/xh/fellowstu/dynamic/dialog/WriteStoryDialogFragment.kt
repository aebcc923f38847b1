/*
 * Shows a full-width, bottom-anchored dialog for writing a short story and publishing it against a
 * release id. showWriteStoryDialog stores the id in the arguments. initView binds the edit text
 * and word counter, installs a watcher and input filters, then focuses the input after a delay.
 * Release checks the trimmed length and sends the content through DynamicHelper.onReleaseStory.
 * Cancel asks for confirmation only when there is text, and every dismiss clears the input and
 * hides the keyboard.
 */
package com.xh.fellowstu.dynamic.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.MotionEvent
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.xh.android.base.BaseConfigDialog
import com.xh.android.base.BaseRxDialog
import com.xh.common.ext.longToast
import com.xh.common.ext.toast
import com.xh.common.utils.Utils
import com.xh.common.widget.filter.LengthFilter
import com.xh.common.widget.filter.LimitSymbolFilter
import com.xh.fellowstu.R
import com.xh.fellowstu.constant.DynamicHelper
import com.xh.view.TipDialogHelper
import com.xh.view.XHAlertDialog
import java.util.UUID

class WriteStoryDialogFragment : BaseRxDialog() {
    companion object {
        /**
         * WORD_MIN is checked only on release. WORD_MAX both feeds the LengthFilter and turns the
         * counter red. LINE_BREAK_MAX caps the number of "\n" characters through
         * LimitSymbolFilter.
         */
        private const val WORD_MIN = 10
        private const val WORD_MAX = 300
        private const val LINE_BREAK_MAX = 5
        private const val RELEASE_ID = "releaseId"

        @JvmStatic
        fun showWriteStoryDialog(fm: FragmentManager, releaseId: String) {
            WriteStoryDialogFragment().apply {
                arguments = Bundle().apply { putString(RELEASE_ID, releaseId) }
            }.show(fm)
        }
    }

    private var etStoryWord: EditText? = null
    private var tvWordCount: TextView? = null
    /**
     * Passed in the arguments by showWriteStoryDialog, so a dialog the system recreates still has it.
     */
    private val releaseId: String by lazy { requireArguments().getString(RELEASE_ID, "") }
    /**
     * The random id is created on first use and then kept for this fragment instance, so repeated
     * release taps send the same localId. A new fragment instance gets a new one.
     */
    private val localId: String by lazy {
        UUID.randomUUID().toString()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_write_story
    }

    override fun initView() {
        super.initView()
        // Together with the flags in initConfiguration, this stops back presses and outside
        // touches from closing the dialog, so only the cancel and release paths dismiss it.
        setCancelable(false)
        etStoryWord = rootView?.findViewById(R.id.etStoryWord)
        tvWordCount = rootView?.findViewById(R.id.tvWordCount)
        initWordView()

        showStoryWordInput()
    }

    override fun initListener() {
        rootView?.findViewById<TextView?>(R.id.tvCancelStory)?.setOnClickListener {
            onCancel()
        }
        rootView?.findViewById<TextView?>(R.id.tvReleaseStory)?.setOnClickListener {
            onReleaseStory()
        }
    }

    private fun showStoryWordInput() {
        etStoryWord?.let { edit->
            edit.postDelayed({
                edit.setSelection(getInputWord()?.length ?: 0)
                //显示输入框
                edit.isFocusable = true
                edit.isFocusableInTouchMode = true
                edit.requestFocus()
                Utils.toggleSoftInput(edit.context)
            }, 200)
        }
    }

    private fun initWordView() {
        etStoryWord?.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                tvWordCount?.apply {
                    var color: Int = R.color.brush_color_666666
                    // The count uses trimmed text, so spaces at either end are not counted. For
                    // example, 300 counted characters reach WORD_MAX and switch the colour to
                    // color_ec3711, while 299 keeps brush_color_666666.
                    val length = getInputWord()?.length ?: 0
                    val count = length.toString()
                    if (length >= WORD_MAX) {
                        color = R.color.color_ec3711
                    }
                    text = count
                    setTextColor(ContextCompat.getColor(context, color))
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        val filter1 = LengthFilter(WORD_MAX) { maxCount->
            toast("学迹故事字数不可大于${maxCount}个字")
        }
        val limitFilter = LimitSymbolFilter.limit("\n", LINE_BREAK_MAX) { _, _ ->
            toast("学迹故事不能输入5个以上的换行符")
        }

        // Both filters run on every edit, in the order of this array.
        etStoryWord?.filters = arrayOf(filter1, limitFilter)
        // Keep the parent from stealing scroll gestures while the text is touched
        etStoryWord?.setOnTouchListener { v, event ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            when (event.action) {
                MotionEvent.ACTION_UP -> v.parent?.requestDisallowInterceptTouchEvent(false)
            }
            // Returning false leaves the touch to the EditText itself, so cursor placement and
            // text scrolling still work.
            false
        }
    }

    private fun getInputWord(): String? {
        return etStoryWord?.text?.toString()?.trim()
    }

    private fun onCancel() {
        // Empty or whitespace-only input closes at once, with no confirmation prompt.
        if ((getInputWord()?.length ?: 0) <= 0) {
            dismiss()
            return
        }
        val context = context
        if (context is FragmentActivity) {
            // Positive closes the prompt and this dialog. Negative closes only the prompt and
            // reopens the input. A context that is not a FragmentActivity skips the prompt and
            // simply dismisses.
            TipDialogHelper.showNoTitleDialog(context, "有输入的内容，是否放弃", "继续", "放弃", object : XHAlertDialog.DialogActionListener {
                override fun onPositiveAction(dialog: Dialog?) {
                    dialog?.dismiss()
                    dismiss()
                }

                override fun onNegativeAction(dialog: Dialog?) {
                    dialog?.dismiss()
                    showStoryWordInput()
                }

                override fun onReportAction(dialog: Dialog?) {
                    dialog?.dismiss()
                }
            })
        } else {
            dismiss()
        }
    }

    private fun onReleaseStory() {
        val content = getInputWord() ?: ""
        // Trimmed text of 9 characters shows the toast and sends no request. At 10 characters the
        // request goes out.
        if (content.length < WORD_MIN) {
            toast("学迹故事不可少于${WORD_MIN}个字...")
            return
        }

        // On success a long toast is shown and the dialog closes. Failures go to the handler
        // returned by withError().
        autoRequest(DynamicHelper.onReleaseStory(localId, releaseId, content), {
            longToast("发布成功，审核通过后进行展示")
            dismiss()
        }, withError())
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window->
            window.attributes = window.attributes?.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                gravity = Gravity.BOTTOM
            }
        }
    }

    override fun isShowing(): Boolean {
        return dialog?.isShowing ?: false
    }

    override fun initConfiguration(configuration: BaseConfigDialog.Configuration) {
        configuration.isCancelable = false
        configuration.isCanceledOnTouchOutside = false
        super.initConfiguration(configuration)
    }

    override fun dismiss() {
        super.dismiss()
        // Clearing the text also fires the watcher, which resets the counter to 0. Errors from
        // hiding the keyboard are only printed.
        etStoryWord?.text?.clear()
        context?.let { context->
            if (context is FragmentActivity) {
                try {
                    Utils.hideKeyBoard(context)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
