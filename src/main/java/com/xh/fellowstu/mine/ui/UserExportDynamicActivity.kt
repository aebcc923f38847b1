/*
 * Lets the user tick which of their DynamicBean entries to export and then sends the picked ones
 * to an email address. initView hooks up the list and asks the presenter to load. The presenter
 * answers through loadDataSuccess, which fills the adapter. Each tick in the adapter comes back
 * through selectChange, which refreshes the next button and the select-all box. The next button
 * runs onExport, which opens an email dialog and finishes the screen once the presenter reports a
 * successful send.
 */
package com.xh.fellowstu.mine.ui

import android.content.Context
import android.content.Intent
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.android.base.BaseActivity
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.ext.shakeClickNoMsg
import com.xh.common.ext.toast
import com.xh.fellowstu.R
import com.xh.fellowstu.main.dialog.ExportDynamicInputEmailDialog
import com.xh.fellowstu.mine.adapter.UserExportDynamicAdapter
import com.xh.fellowstu.mine.contract.UserExportDynamicContract
import com.xh.fellowstu.mine.presenter.UserExportDynamicPresenter

class UserExportDynamicActivity : BaseActivity<UserExportDynamicContract.View, UserExportDynamicPresenter>(), UserExportDynamicContract.View,
        UserExportDynamicAdapter.CallBack {

    companion object {
        fun open(context: Context) {
            AppMethodBeat.i(2632)
            context.startActivity(Intent(context, UserExportDynamicActivity::class.java))
            AppMethodBeat.o(2632)
        }
    }

    override fun initPresenter() =
            UserExportDynamicPresenter()

    override fun initView() {
        AppMethodBeat.i(2616)
        super.initView()
        setTitle("选择要导出的学迹")
        // The adapter and its empty layout are attached here, before loadData is requested.
        initRcv()
        (presenter as UserExportDynamicPresenter?)?.loadData()
        AppMethodBeat.o(2616)
    }

    override fun initListener() {
        AppMethodBeat.i(2617)
        super.initListener()
        findViewById<TextView>(R.id.tv_next)?.shakeClickNoMsg { onExport() }
        AppMethodBeat.o(2617)
    }

    private fun initRcv() {
        AppMethodBeat.i(2618)
        // If the adapter holds no rows, the empty-view layout is shown in this RecyclerView.
        findViewById<RecyclerView>(R.id.rcv)?.let { rcv ->
            rcvAdapter.setEmptyView(R.layout.rcv_item_user_export_dynamic_empty, rcv)
            rcv.setHasFixedSize(true)
            rcv.adapter = rcvAdapter
        }
        AppMethodBeat.o(2618)
    }

    /**
     * Built on first use and given this activity as its callback, so selection changes in the
     * adapter arrive at selectChange.
     */
    private val rcvAdapter by lazy {
        UserExportDynamicAdapter().apply { setMCallBack(this@UserExportDynamicActivity) }
    }

    /**
     * Next is enabled only when at least one item is picked. The select-all box is checked only
     * when every item is picked, so 5 of 5 checks it and 3 of 5 leaves it unchecked.
     */
    private fun updateSelectCount(curSelect: Int, allCount: Int) {
        AppMethodBeat.i(2619)
        findViewById<TextView>(R.id.tv_next)?.isEnabled = curSelect > 0
        findViewById<CheckBox>(R.id.cb_select_all)?.let {
            it.text = "全选（${curSelect}篇）"
            if (allCount > 0) {
                // The listener is removed while isChecked is set from code, so that change does
                // not call updateAll and overwrite single picks; it is then put back. When
                // allCount is 0 this block is skipped entirely.
                it.setOnCheckedChangeListener(null)
                it.isChecked = curSelect == allCount
                it.setOnCheckedChangeListener { buttonView, isChecked ->
                    rcvAdapter.updateAll(isChecked)
                    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
                }
            }
        }
        AppMethodBeat.o(2619)
    }


    override fun selectChange(curSelect: Int, allCount: Int) {
        AppMethodBeat.i(2620)
        updateSelectCount(curSelect, allCount)
        AppMethodBeat.o(2620)
    }

    override fun loadDataSuccess(data: List<DynamicBean>) {
        AppMethodBeat.i(2621)
        rcvAdapter.setNewData(data)
        // A new list starts with a count of zero, which keeps next disabled until something is
        // ticked.
        updateSelectCount(0, data.size)
        AppMethodBeat.o(2621)
    }

    private fun onExport() {
        AppMethodBeat.i(2622)
        val list = rcvAdapter.getSelect()
        if (list.isEmpty()) {
            toast("请选择导出的学迹")
            // The exit marker is repeated before the early return so that every enter call still
            // has its exit.
            AppMethodBeat.o(2622)
            return
        }
        // The selection is taken once, when next is tapped. On success the dialog's second
        // callback value is told the send worked, a toast is shown and the screen closes.
        ExportDynamicInputEmailDialog().also { dialog ->
            dialog.callback = { mail, it ->
                (presenter as UserExportDynamicPresenter).sendEmail(list, mail) {
                    it.sendSuccess()
                    toast("已发送至邮箱")
                    finish()
                }
            }
        }.show(supportFragmentManager)
        AppMethodBeat.o(2622)
    }

    override fun getLayoutResId() = R.layout.activity_user_export_dynamic
}
