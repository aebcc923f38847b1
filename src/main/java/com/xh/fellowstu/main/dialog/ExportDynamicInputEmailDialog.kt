/*
 * A dialog that asks for an email address for an export, prefilled with the last stored address
 * and offering a collapsible list of earlier ones. Typing toggles the send button and hides the
 * error hint. The send button or the keyboard's send action runs onSend, which trims and validates
 * the text, stores it in the history helper and passes it to callback with the dialog. onSend
 * never dismisses; sendSuccess does. The keyboard is requested 200 ms after setup and hidden on
 * dismiss.
 */
package com.xh.fellowstu.main.dialog

import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.android.base.BaseRxDialog
import com.xh.android.view.FontAdjustTextView
import com.xh.common.ext.shakeClickNoMsg
import com.xh.common.ext.show
import com.xh.common.ext.showOrHide
import com.xh.common.utils.StringUtils
import com.xh.common.utils.Utils
import com.xh.fellowstu.R
import com.xh.fellowstu.helper.UserExportEmail
import com.xh.fellowstu.helper.UserExportEmailHelper

class ExportDynamicInputEmailDialog : BaseRxDialog() {
    /**
     * Closing is left to whoever handles callback, since onSend itself never dismisses.
     */
    fun sendSuccess() {
        dismissDialog()
    }
    /**
     * Receives only a trimmed address that passed validation, plus this dialog so the receiver can
     * call sendSuccess.
     */
    var callback: ((email: String, dialog: ExportDynamicInputEmailDialog) -> Unit)? = null

    private val emailHelper = UserExportEmailHelper() // 邮箱历史记录

    private val emailAdapter: BaseQuickAdapter<UserExportEmail, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<UserExportEmail, BaseViewHolder>(R.layout.item_email) {
            override fun convert(helper: BaseViewHolder, item: UserExportEmail) {
                helper.setText(R.id.tv_text, item.email)
            }
        }.apply {
            // Picking a history entry copies its email into the input and collapses the list.
            setOnItemClickListener { adapter, view, position ->
                val data = adapter.getItem(position) as? UserExportEmail ?: return@setOnItemClickListener
                setEmail(data.email)
                updateMore(false)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_export_dynamic_input_email
    }

    override fun initView() {
        super.initView()
        initRcv()
        // If et_input is missing, no watcher, prefill, send action or focus request is set up.
        rootView?.findViewById<EditText>(R.id.et_input)?.let {
            it.addTextChangedListener(object : TextWatcher{
                override fun afterTextChanged(p0: Editable?) {
                    it.rootView?.findViewById<FontAdjustTextView>(R.id.tv_send)?.let { btnSend ->
                        btnSend.isEnabled = p0 != null && p0.isNotBlank()
                    }
                    // Hidden on every edit so an error shown by a failed send goes away once the
                    // user types.
                    updateHint(false)
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            })
            // Set after the watcher is added, so afterTextChanged runs and the send button's
            // enabled state matches the prefilled text.
            setEmail(emailHelper.getEmailLast())
            // Returning true consumes the send action; any other action falls through to default
            // handling.
            it.setOnEditorActionListener { _, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    onSend()
                    return@setOnEditorActionListener true
                }
                return@setOnEditorActionListener false
            }

            it.postDelayed(Runnable {
                it.rootView?.findViewById<EditText>(R.id.et_input)?.let {
                    it.requestFocus()
                    Utils.toggleSoftInput(it.context)
                }
            }, 200)
        }
    }

    override fun initListener() {
        super.initListener()
        rootView?.findViewById<ImageView>(R.id.iv_more)?.setOnClickListener { view -> onShowMore(view) }
        rootView?.findViewById<FontAdjustTextView>(R.id.tv_send)?.shakeClickNoMsg {
            onSend()
        }
    }

    /**
     * 设置邮箱内容
     */
    private fun setEmail(email: String?){
        rootView?.findViewById<EditText>(R.id.et_input)?.let {
            it.setText(email)
            try{
                // A null email gives length 0, so the cursor goes to the start; otherwise it goes
                // to the end.
                val count = it.text?.toString()?.length ?: 0
                it.setSelection(count)
            }catch (ex: Throwable){
                // 忽略光标设置失败
            }
        }
    }

    /**
     * 初始化列表
     */
    private fun initRcv() {
        rootView?.findViewById<RecyclerView>(R.id.rcv_email)?.let {
            emailAdapter.setNewData(emailHelper.getEmailList())
            it.setHasFixedSize(true)
            it.adapter = emailAdapter
        }
    }

    /**
     * 展开历史记录
     */
    private fun onShowMore(v: View) {
        // The arrow's selected state is the only record of whether the list is open, so a click
        // flips it.
        updateMore(!v.isSelected)
    }

    /**
     * 更新展开布局
     */
    private fun updateMore(isShow: Boolean) {
        // 箭头图标切换
        rootView?.findViewById<ImageView>(R.id.iv_more)?.let {
            it.isSelected = isShow
            // Rotating by 180 degrees turns the arrow over while the list is open.
            it.rotation = if (isShow) 180f else 0f
        }

        // 显示/隐藏更多布局
        rootView?.rootView?.findViewById<LinearLayout>(R.id.v_email_more)?.show(isShow)
    }

    /**
     * 发送点击
     */
    private fun onSend() {
        // A missing input view yields an empty string, which is then treated as blank.
        val email = rootView?.findViewById<EditText>(R.id.et_input)?.text?.toString()?.trim() ?: ""
        if (email.isBlank()) {
            updateHint(true)
            return
        }

        if (!StringUtils.isEmail(email)){
            updateHint(true)
            return
        }

        // 记录历史记录
        emailHelper.addEmail(email)

        // 回调
        callback?.let {
            // The address is already in history here, so it is saved even when callback is null.
            it(email, this)
        }
    }

    private fun updateHint(isShow: Boolean) {
        rootView?.findViewById<FontAdjustTextView>(R.id.tv_hint)?.showOrHide(isShow)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The keyboard is hidden before the base class finishes the dismissal.
        hideInput()
        super.onDismiss(dialog)
    }

    private fun hideInput() {
        rootView?.findViewById<EditText>(R.id.et_input)?.let {
            Utils.hideSoftInput(it)
        }
    }
}
