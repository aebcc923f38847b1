/*
 * Shows a non-cancelable dialog that walks the user through a list of agreements, with one
 * WebFragment page per agreement under a tab bar. Each page reports through the shared back
 * callback, which enables the submit button and records the agreement id. Submit forwards that id
 * to the caller's ICallBack. On success the dialog moves to the next page, or on the last page it
 * dismisses itself and calls onConfirm.
 */
package com.xh.fellowstu.main.dialog

import android.view.View
import com.androidkun.xtablayout.XTabLayout
import com.xh.android.base.BaseDialogFragment
import com.xh.android.bean.RequestFailBean
import com.xh.android.utils.ToastUtils
import com.xh.android.view.FontAdjustTextView
import com.xh.common.dialog.DialogCallback
import com.xh.common.ext.shakeClickNoMsg
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.networkapi.response.AgreementInfoDto
import com.xh.fellowstu.R
import com.xh.fellowstu.exam.view.NoScrollViewpager
import com.xh.lib.camera.TabAdapter

class AgreementDialog(var agreementInfos: List<AgreementInfoDto>, var call: ICallBack, var callback: DialogCallback) : BaseDialogFragment() {
    private var pagers: NoScrollViewpager?=null
    private var submit: FontAdjustTextView?=null
    private var aid = ""
    /**
     * Handed to every WebFragment, so whichever page calls it sets aid for the next submit.
     */
    private val back = object : ICallBack {
        override fun back(id: String, listener: AbstractOnApiListener<String>?) {
            submit?.isEnabled = true
            aid = id
        }
    }

    override fun initView() {
        super.initView()
        isCancelable = false
        //初始化dialog
        val tab = view?.findViewById<XTabLayout>(R.id.tab)
        pagers = view?.findViewById(R.id.pager)
        submit = view?.findViewById(R.id.submit)
        val cancel = view?.findViewById<FontAdjustTextView>(com.xh.lib.camera.R.id.cancel)
        val space = view?.findViewById<View>(R.id.space)
        val title = mutableListOf<String>()
        val pagerAdapter = mutableListOf<WebFragment>()
        for (i in agreementInfos.indices) {
            title.add(agreementInfos[i].title)
            pagerAdapter.add(WebFragment(agreementInfos[i], back))
        }
        val pagerApter = TabAdapter(childFragmentManager, pagerAdapter, title)
        pagers?.adapter = pagerApter
        pagers?.offscreenPageLimit = 2
        tab?.setupWithViewPager(pagers)
        // A single agreement gets a fixed tab; more than one makes the tabs scroll.
        tab?.tabMode = if (1 == pagerAdapter.size) XTabLayout.MODE_FIXED else XTabLayout.MODE_SCROLLABLE
        submit?.shakeClickNoMsg {
            call?.back(aid, object : AbstractOnApiListener<String>() {
                override fun onSuccess(data: String) {
                    // With three agreements, successes at positions 0 and 1 move the pager to
                    // pages 1 and 2 and disable submit until that page calls back again. Success
                    // at position 2 closes the dialog.
                    if (position == agreementInfos.size - 1) {
                        dismiss()
                        callback.onConfirm()
                    } else {
                        position += 1
                        pagers?.currentItem = position
                        submit?.isEnabled = false
                    }
                }

                override fun onError(bean: RequestFailBean?) {
                    ToastUtils.showToast(bean?.tipInfo)
                }
            })
        }
        cancel?.shakeClickNoMsg {
            dismiss()
            callback.onCancel()
        }
        // Consumes clicks on the space view without doing anything.
        space?.shakeClickNoMsg { }
    }

    /**
     * Index of the page being confirmed, starting at 0; only the submit success handler changes
     * it.
     */
    private var position = 0
    interface ICallBack {
        fun back(id: String, listener: AbstractOnApiListener<String>? = null)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_agreement
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
