/*
 * Shows a horizontal row of standard comments in which at most one can be selected, tracked in
 * select and matched by standardId. A tap proposes a new choice to onSelect, or null when the
 * selected item is tapped again. Unless the callback returns false, the choice is stored and every
 * row is rebound to redraw the selection. setSelect changes the choice without asking onSelect.
 * The view hides itself whenever the list it is given is null or empty.
 */
package com.xh.fellowstu.view.comment

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.common.ext.gone
import com.xh.common.ext.show
import com.xh.common.networkapi.response.StandardCommentDto
import com.xh.fellowstu.R

/**
 * 标准回复选择
 * 点击选中，再次点击取消；onSelect 返回 false 时保持原选择
 */
class CommentStandardSelectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var select: StandardCommentDto? = null
    private var onSelect: ((View?, StandardCommentDto?) -> Boolean)? = null

    private val standardAdapter = object : BaseQuickAdapter<StandardCommentDto, BaseViewHolder>(R.layout.item_comment_standard_select) {
        override fun convert(helper: BaseViewHolder, item: StandardCommentDto) {
            helper.setText(R.id.tv_standard_name, item.standardName ?: "")
            Glide.with(helper.itemView.context).load(item.standardImg).into(helper.getView<ImageView>(R.id.iv_standard_icon))
            // Items without a standardId are never drawn as selected.
            helper.itemView.isSelected = item.standardId != null && item.standardId == select?.standardId
        }
    }

    init {
        val rcv = RecyclerView(context)
        rcv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rcv.adapter = standardAdapter
        addView(rcv, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        standardAdapter.setOnItemClickListener { _, view, position ->
            val item = standardAdapter.getItem(position) ?: return@setOnItemClickListener
            val dto = if (item.standardId == select?.standardId) null else item
            // With no callback set, the result is null, and null also counts as accepted, so the
            // choice is stored.
            if (onSelect?.invoke(view, dto) != false) {
                select = dto
                standardAdapter.notifyDataSetChanged()
            }
        }
        // The view stays hidden until setData receives a non-empty list.
        gone()
    }

    fun setData(list: List<StandardCommentDto>?) {
        // Passes a mutable copy, so the adapter's list is separate from the caller's.
        standardAdapter.setNewData(list?.toMutableList())
        if (list.isNullOrEmpty()) gone() else show()
    }

    fun setSelect(dto: StandardCommentDto?) {
        select = dto
        standardAdapter.notifyDataSetChanged()
    }

    fun setOnSelect(onSelect: (View?, StandardCommentDto?) -> Boolean) {
        this.onSelect = onSelect
    }
}
