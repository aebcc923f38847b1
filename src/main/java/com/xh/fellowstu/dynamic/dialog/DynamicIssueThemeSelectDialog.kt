/*
 * Lets the user pick one study theme from a list and passes the choice to the onConfirm callback.
 * create builds the dialog and stores the list and an optional preselected theme; initView hands
 * both to the adapter, and the confirm button reads the adapter's current choice.
 */
package com.xh.fellowstu.dynamic.dialog

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xh.common.databaseapi.table.StudyThemeBean
import com.xh.common.dialog.BaseCustomAlertDialog
import com.xh.common.ext.toast
import com.xh.fellowstu.R
import com.xh.fellowstu.dynamic.adapter.DynamicIssueThemeSelectAdapter

class DynamicIssueThemeSelectDialog : BaseCustomAlertDialog() {

	private var mData: List<StudyThemeBean>? = null
	private var mSelect: StudyThemeBean? = null

	var onConfirm: ((StudyThemeBean) -> Unit) = {}

	/**
	 * Lazy, so initView and onConfirm share the one adapter that holds the selection.
	 */
	private val adapter by lazy { DynamicIssueThemeSelectAdapter() }

	override fun initTitleView(titleText: String?) {
		// The title is always the fixed theme-selection text, whatever argument is passed in.
		super.initTitleView("选择主题")
	}

	override fun initView() {
		super.initView()
		// If the layout has no list view, nothing inside apply runs and the adapter gets no data.
		rootView?.findViewById<RecyclerView>(R.id.rv_list)?.apply {
			setHasFixedSize(true)
			layoutManager = LinearLayoutManager(context)
			adapter = this@DynamicIssueThemeSelectDialog.adapter
			this@DynamicIssueThemeSelectDialog.adapter.setSelectData(mData, mSelect)
		} ?: return
	}

	override fun onConfirm(dialog: BaseCustomAlertDialog) {
		// With nothing selected, a toast is shown and the dialog stays open; otherwise the base
		// confirm runs before the callback receives the theme.
		val selectItem = adapter.getSelect() ?: let {
			toast("请选择主题")
			return
		}
		super.onConfirm(dialog)
		onConfirm.invoke(selectItem)
	}

	override fun getContentViewId(): Int {
		return R.layout.dialog_dynamic_issue_theme_select
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	companion object {

		@JvmStatic
		@JvmOverloads
		fun create(data: List<StudyThemeBean>, select: StudyThemeBean? = null): DynamicIssueThemeSelectDialog {
			val dialog = DynamicIssueThemeSelectDialog()
			dialog.mData = data
			dialog.mSelect = select
			return dialog
		}
	}
}
