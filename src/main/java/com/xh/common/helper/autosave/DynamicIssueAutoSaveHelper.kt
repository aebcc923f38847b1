/*
 * Keeps one unfinished dynamic-issue draft in MMKV under a single fixed key. The save, getCache,
 * delete and hasCache methods all use that key. handleNextDynamicIssue decides whether the next
 * edit resumes that draft and reports the choice through a callback.
 */
package com.xh.common.helper.autosave

import android.app.Activity
import android.app.Dialog
import com.google.gson.reflect.TypeToken
import com.xh.common.helper.GsonHelper
import com.xh.common.mmkv.MMKVHelper
import com.xh.common.mmkv.MmkvUtils
import com.xh.view.TipDialogHelper
import com.xh.view.XHAlertDialog

object DynamicIssueAutoSaveHelper {

    private const val MMKV_KEY = "DYNAMIC_ISSUE_AUTO_SAVE_CONTENT"

    /**
     * block gets the bean to restore, or null to start empty. It is never called if the dialog's
     * report action fires.
     */
    fun handleNextDynamicIssue(
        activity: Activity,
        deleteCache: Boolean,
        block: (saveBean: SaveBean?) -> Unit,
    ) {
        val saveBean = getCache()
        if (saveBean == null) {
            block(null)
            return
        }
        // With deleteCache set, an existing draft is removed without asking the user.
        if (deleteCache) {
            delete()
            block(null)
            return
        }
        // From here block runs later, from a dialog callback, after this method has returned.
        TipDialogHelper.showNoTitleDialog(
            activity = activity,
            content = "有尚未完成编辑的内容，是否继续上次的编辑",
            positiveBtnText = "重新编辑",
            negativeBtnText = "继续编辑",
            dialogActionListener = object : XHAlertDialog.DialogActionListener {
                // The cached bean is handed back as is, and the stored draft stays in place.
                override fun onPositiveAction(dialog: Dialog?) {
                    dialog?.dismiss()
                    block(saveBean)
                }

                override fun onNegativeAction(dialog: Dialog?) {
                    dialog?.dismiss()
                    // The draft is deleted before block runs, so a getCache call inside block
                    // already sees no draft.
                    delete()
                    block(null)
                }

                override fun onReportAction(dialog: Dialog?) {
                    dialog?.dismiss()
                }
            }
        )
    }

    fun save(saveBean: SaveBean) {
        MMKVHelper.putKv(key = MMKV_KEY, value = saveBean)
    }

    fun delete() {
        MmkvUtils.removeValueForKey(key = MMKV_KEY)
    }

    fun getCache(): SaveBean? {
        val mmkv = MMKVHelper.getMMKV()
        val cacheString = MMKVHelper.getString(MMKV_KEY, "", mmkv)
        // runCatching turns any deserialization exception into null, so a corrupt stored value
        // reads as no draft.
        return kotlin.runCatching {
            //反序列化失败时返回null
            GsonHelper.gson.fromJson<SaveBean>(cacheString, object : TypeToken<SaveBean>() {}.type)
        }.getOrNull()
    }

    fun hasCache(): Boolean {
        return getCache() != null
    }

    data class SaveBean(
        val word: String?,
        val imgList: List<String>,
        val handResult: HandWritePageResult?,
    )
}
