/*
 * Dialog callbacks for a chosen draft. Positive calls toHand(itemData, false) to keep editing,
 * negative clears local params and then calls the one-argument toHand, and report only closes the
 * dialog.
 */
package com.xh.fellowstu.main.ui

import android.app.Dialog
import com.xh.common.bean.DraftsInfoDto
import com.xh.common.mmkv.MmkvUtils
import com.xh.view.XHAlertDialog

/**
 * 选择草稿
 */
class PersonFragmentDraftItemListener(private val fragment: PersonFragment, private val itemData: DraftsInfoDto) : XHAlertDialog.DialogActionListener
{   override fun onPositiveAction(dialog: Dialog?){
        dialog?.dismiss()
        // 继续编辑
        fragment.toHand(itemData, false)}

    override fun onNegativeAction(dialog: Dialog?){
        dialog?.dismiss()
        MmkvUtils.clearLoaclParams(null)
        // 丢弃草稿
        fragment.toHand(itemData)}

    override fun onReportAction(dialog: Dialog?){
        dialog?.dismiss()}}
