/*
 * Dialog callbacks for deleting one draft. Every action closes the dialog, but only the positive
 * one sends the PersonPresenter a delete request with the draft's id and list position.
 */
package com.xh.fellowstu.main.ui

import android.app.Dialog
import com.xh.common.bean.DraftsDeleteReq
import com.xh.common.bean.DraftsInfoDto
import com.xh.fellowstu.main.presenter.PersonPresenter
import com.xh.view.XHAlertDialog
import kotlin.collections.arrayListOf

/**
 * 删除草稿
 */
class PersonFragmentDraftDeleteListener(private val fragment: PersonFragment, private val itemData: DraftsInfoDto, private val position: Int):XHAlertDialog.DialogActionListener
{   override fun onPositiveAction(dialog: Dialog?){ dialog?.dismiss()
        // A null presenter skips the delete, and a null draft id is sent as an empty string.
        val presenter = fragment.presenter as PersonPresenter?
        presenter?.deleteDraft(DraftsDeleteReq(arrayListOf(itemData.id?:"")),
            position)}

    override fun onNegativeAction(dialog: Dialog?){
        dialog?.dismiss()}

    override fun onReportAction(dialog: Dialog?){
        dialog?.dismiss()}}
