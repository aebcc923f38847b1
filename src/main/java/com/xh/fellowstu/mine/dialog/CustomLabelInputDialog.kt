/*
 * Shows an alert dialog for typing a custom label, prefilled from mDefTag, with a clear button.
 * Input filters cap the length at MAX_TAG_LENGTH and block emoji, and opening the keyboard is
 * posted to the field's queue. On confirm, the trimmed text must be non-empty, within the cap and
 * accepted by the optional verify hook before mConfirmCallBack receives it with this dialog.
 * Dismissing hides the keyboard first.
 */
package com.xh.fellowstu.mine.dialog

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import com.xh.common.dialog.BaseCustomAlertDialog
import com.xh.common.ext.shakeClickNoMsg
import com.xh.common.ext.toast
import com.xh.common.helper.ToastHelper
import com.xh.common.widget.filter.EmojiFilter
import com.xh.common.widget.filter.LengthFilter
import com.xh.fellowstu.R
import com.xh.xhcore.common.util.XHKeyBoardUtil

/**
 * 自定义标签
 */
class CustomLabelInputDialog : BaseCustomAlertDialog() {
    /**
     * Looked up lazily from rootView. If rootView is still null on first access, the lazy value
     * stays null.
     */
    private val mInputEt: EditText? by lazy { rootView?.findViewById<EditText>(R.id.et_input) }
    private val mClearV: View? by lazy { rootView?.findViewById(R.id.tv_clear) }

    /**
     * Initial text. It is read only in initInput, so it must be set before initView runs.
     */
    var mDefTag:String? = null

    /**
     * Gets the trimmed text and returns an error message to toast; a null or blank result accepts
     * the text.
     */
    var verify:((String)->String?)? = null

    var mConfirmCallBack: ((String, BaseCustomAlertDialog) -> Unit)? = null

    init {
        titleText = "输入自定义标签"
        cancelText = "取消"
        confirmText = "保存"
    }

    override fun initView() {
        super.initView()
        initInput()
        mClearV?.shakeClickNoMsg {
            mInputEt?.setText("")
        }
    }

    private fun initInput() {
        // Nothing is set up if the field was not found.
        val input = mInputEt ?: return
        input.hint = MAX_TAG_LENGTH_HINT
        // Failures here are swallowed, so the filter and keyboard setup below still run.
        runCatching {
            input.setText(mDefTag)
            input.setSelection(input.text?.length ?: 0)
        }
        val filter = LengthFilter(MAX_TAG_LENGTH) { toast(MAX_TAG_LENGTH_HINT) }
        val emojiFilter = EmojiFilter.create { toast("不能输入特殊表情") }
        // These filters are installed after setText, so the prefilled default text was not limited
        // by them.
        input.filters = arrayOf(filter, emojiFilter)
        input.post { XHKeyBoardUtil.openKeybord(input, input.context) }
    }

    override fun getContentViewId(): Int = R.layout.dialog_label_custom_input

    override fun onConfirm(dialog: BaseCustomAlertDialog) {
        // Trimmed, so whitespace-only input counts as empty; for example, " abc " becomes "abc",
        // length 3.
        val t = mInputEt?.text?.toString()?.trim()
        if (t.isNullOrEmpty()) {
            ToastHelper.showToast("自定义标签不能为空")
            return
        }
        // Also catches an over-long default text that entered before the filters were installed.
        if (t.length > MAX_TAG_LENGTH) {
            ToastHelper.showToast(MAX_TAG_LENGTH_HINT)
            return
        }
        // Any non-blank message from the hook blocks the confirm and is shown as a toast.
        val invalid = verify?.invoke(t)
        if (!invalid.isNullOrBlank()) {
            toast(invalid)
            return
        }
        mConfirmCallBack?.invoke(t, this)
    }

    override fun dismiss() {
        // Hides the soft keyboard with the field's window token before the base dismiss runs.
        mInputEt?.let { (it.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(it.windowToken, 0) }
        super.dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Shared by the length filter, the confirm check and the hint text.
         */
        const val MAX_TAG_LENGTH = 5

        //超长提示
        const val MAX_TAG_LENGTH_HINT = "自定义标签不超过${MAX_TAG_LENGTH}个字"
    }
}
