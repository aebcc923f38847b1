/*
 * Shows a list of menu entries in a popup whose content layout holds a RecyclerView, filled in
 * onPopupWindowViewCreated by a quick adapter over the given list. Each row is drawn with
 * getItemLayout, bound through covertItem and separated by the decoration from getItemDecoration;
 * all three are open so subclasses can restyle rows. Tapping a row runs that entry's onClick and
 * then dismisses the popup. MenuItemSimple is a ready entry type, and the companion builds a
 * window from a list of them.
 */
package com.xh.common.pop

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.android.view.FontAdjustTextView
import com.xh.common.R
import com.xh.common.ext.dp2px
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

/**
 * ### 功能
 *
 * 菜单列表窗口
 *
 * ### 入参
 *
 * 参数|说明
 * -|-
 *       | @param list 传入要显示的数据
 */
open class MenuPopupWindow<T : MenuPopupWindow.MenuItem>(
        context: Context,
        val list: List<T>
) : BasePopupWindow(context) {

    init {
        // Whatever layout is set here must contain a RecyclerView with id recycler_view, which
        // onPopupWindowViewCreated looks up.
        mLayoutId = R.layout.taskrewardstu_pop_menu_1
    }

    open fun getItemLayout(): Int {
        return R.layout.taskrewardstu_item_pop_menu_def
    }

    override fun onPopupWindowViewCreated(contentView: View) {
        super.onPopupWindowViewCreated(contentView)
        contentView.findViewById<RecyclerView>(R.id.recycler_view).apply {
            // The adapter uses the window's own list, so rows appear in list order, and every bind
            // is routed to covertItem so an override changes all rows.
            val adapter = object : BaseQuickAdapter<T, BaseViewHolder>(getItemLayout(), this@MenuPopupWindow.list) {
                override fun convert(helper: BaseViewHolder, item: T) {
                    covertItem(item, helper)
                }
            }
            // Returning null from getItemDecoration leaves the rows without dividers.
            getItemDecoration(this@MenuPopupWindow.context)?.let {
                addItemDecoration(it)
            }
            layoutManager = LinearLayoutManager(this@MenuPopupWindow.context)
            setHasFixedSize(true)
            setAdapter(adapter)
            // Entries that are not MenuItem are ignored; otherwise the entry's action runs first
            // and the popup is dismissed afterwards, so every handled tap closes the menu.
            adapter.setOnItemClickListener { adapter, view, position ->
                val item = adapter.getItem(position)
                if (item !is MenuItem) return@setOnItemClickListener
                item.onClick()
                dismiss()
            }
        }
    }

    open fun getItemDecoration(context: Context): RecyclerView.ItemDecoration? {
        return HorizontalDividerItemDecoration.Builder(context)
                .color(Color.parseColor("#0FFFFFFF"))
                .margin(1f.dp2px()).build()
    }

    /**
     * The item layout must contain a FontAdjustTextView with id tv_item; its selected state
     * follows isSelect() on every bind.
     */
    open fun covertItem(item: T, helper: BaseViewHolder) {
        val textView = helper.getView<FontAdjustTextView>(R.id.tv_item)
        helper.setText(R.id.tv_item, item.getShowText())
        textView.isSelected = item.isSelect()
    }

    interface MenuItem {
        fun getShowText(): String
        fun onClick()
        fun isSelect(): Boolean
    }

    /**
     * With no click lambda, onClick does nothing, yet a tap still dismisses the popup.
     */
    data class MenuItemSimple(
            val name: String,
            val selectVal: Boolean = false,
            val click: (() -> Unit)? = null
    ) : MenuItem {
        override fun getShowText(): String {
            return name
        }

        override fun onClick() {
            click?.invoke()
        }

        override fun isSelect(): Boolean {
            return selectVal
        }
    }

    companion object {
        fun of(context: Context, list: List<MenuItemSimple>): MenuPopupWindow<MenuItemSimple> {
            return MenuPopupWindow(context, list)
        }
    }
}
