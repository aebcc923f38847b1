/*
 * Shows a full-width menu that slides up from the bottom of the screen, listing MenuItem rows in a
 * RecyclerView with dividers above a cancel button. create stores the items and an optional
 * CallBack on the fragment, and initView binds them once the view exists. A tapped row runs its
 * own lambda first and then the shared CallBack.onItem, whose default body dismisses the dialog.
 * Rows that carry attached text are shown disabled, with that text visible.
 */
package com.xh.common.dialog

import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.android.base.BaseConfigDialog
import com.xh.android.base.BaseDialogFragment
import com.xh.android.view.FontAdjustTextView
import com.xh.common.R
import com.xh.common.ext.dp2px
import com.xh.common.ext.shakeClickNoMsg
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

class MenuBottomDialog : BaseConfigDialog() {

    companion object {
        fun create(
            menuItemList: MutableList<MenuItem>,
            mCallBack: CallBack? = null
        ): MenuBottomDialog {
            val menuBottomDialog = MenuBottomDialog()
            // The adapter is handed this same list instance, not a copy made here.
            menuBottomDialog.menuItemList = menuItemList
            menuBottomDialog.mCallBack = mCallBack
            return menuBottomDialog
        }
    }

    var mCallBack: CallBack? = null

    var menuItemList: MutableList<MenuItem> = ArrayList()
    set(value) {
        field = value
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_menu_bottom
    }

    override fun initConfiguration(configuration: BaseConfigDialog.Configuration) {
        configuration.animFromBottom().gravity = Gravity.BOTTOM
        configuration.fullWidth()
    }

    override fun initView() {
        super.initView()
        rootView?.findViewById<RecyclerView>(R.id.rcv_item)?.let { initRcv(it) }

        // Without a CallBack, cancel dismisses the dialog directly; with one, onCancel decides,
        // and its default body also dismisses.
        rootView?.findViewById<View>(R.id.tv_cancel)
            .shakeClickNoMsg {
                if (null != mCallBack) {
                    mCallBack?.onCancel(this)
                } else {
                    dismissDialog()
                }
            }

    }

    private fun initRcv(menu: RecyclerView) {
        menu.layoutManager = LinearLayoutManager(menu.context)
        val menuAdapter =
            object : BaseQuickAdapter<MenuItem, BaseViewHolder>(
                R.layout.rcv_item_dialog_menu_bottom,
                menuItemList
            ) {
                override fun convert(helper: BaseViewHolder, item: MenuItem) {
                    helper.setText(R.id.tv_action, item.name)
                    helper.setText(R.id.attached, item.attached)
                    // A non-null attached text disables the row and its label and shows that text.
                    // The else branch resets all three because view holders are recycled and would
                    // otherwise keep an earlier row's state.
                    if (null != item.attached) {
                        helper.itemView.isEnabled = false
                        helper.getView<FontAdjustTextView>(R.id.tv_action).isEnabled = false
                        helper.getView<FontAdjustTextView>(R.id.attached).visibility = View.VISIBLE
                    } else {
                        helper.itemView.isEnabled = true
                        helper.getView<FontAdjustTextView>(R.id.tv_action).isEnabled = true
                        helper.getView<FontAdjustTextView>(R.id.attached).visibility = View.GONE
                    }
                }
            }
        // The item's own lambda runs before the shared CallBack. If mCallBack is null, the dialog
        // stays open unless that lambda closes it.
        menuAdapter.setOnItemClickListener { adapter, _, position ->
            (adapter.getItem(position) as? MenuItem)?.let {
                it.callBack?.invoke(it, this)
                mCallBack?.onItem(
                    it.action,
                    it,
                    this
                )
            }
        }
        menu.adapter = menuAdapter
        menu.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(menu.context)
                .margin(1f.dp2px())
                .colorResId(R.color.color_eeeeee)
                .build()
        )

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The action code defaults to 0. A non-null attached value marks the row as disabled in the
     * list.
     */
    data class MenuItem(
        val action: Int = 0,
        val name: String,
        val attached: String? = null,
        val callBack: ((menuItem: MenuItem, fragment: BaseDialogFragment) -> Unit)? = null
    ) {
        /**
         * For items without an action code: action becomes 0, and title, permittedAction and
         * action fill name, attached and callBack.
         */
        constructor(title: String, permittedAction: String? = null, action: ((menuItem: MenuItem, fragment: BaseDialogFragment) -> Unit)? = null) : this(0, title, permittedAction, action)
    }

    /**
     * Both methods have default bodies that dismiss the dialog. An override that replaces one must
     * dismiss the dialog itself if it should close.
     */
    interface CallBack {
        fun onItem(
            action: Int,
            item: MenuItem,
            fragment: BaseDialogFragment
        ) {
            fragment.dismissDialog()
        }

        fun onCancel(fragment: BaseDialogFragment) {
            fragment.dismissDialog()
        }
    }

}
