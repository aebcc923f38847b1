/*
 * Shows a list of DynamicBean items in a RecyclerView, with each row drawn by a DynamicItemView
 * whose contentView is the row itself. onBindViewHolder stores the bound bean as the contentView's
 * tag. The click handler, attached once per view in onCreateViewHolder, reads that tag back and
 * hands the bean to onDynamicClickListener.
 */
package com.xh.fellowstu.theme.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.ext.shakeClickNoMsg
import com.xh.fellowstu.dynamic.ui.DynamicItemView

class DynamicAdapter : RecyclerView.Adapter<DynamicAdapter.DynamicHolder>() {
    var onDynamicClickListener: ((DynamicBean) -> kotlin.Unit)? = null
    /**
     * Applied to every row when it is bound, so reassigning it affects only rows bound afterwards.
     */
    var config = DynamicItemView.Config(true)
    var dynamicList: List<DynamicBean>? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DynamicHolder {
        val context = parent.context
        val view = DynamicItemView(context)
        view.contentView.shakeClickNoMsg {
            // The tag is empty until the row is first bound, so a click before then does nothing.
            val bean = it.tag as? DynamicBean ?: return@shakeClickNoMsg
            onDynamicClickListener?.invoke(bean)
        }
        return DynamicHolder(view)
    }

    override fun getItemCount(): Int {
        return dynamicList?.size ?: 0
    }

    override fun onBindViewHolder(holder: DynamicHolder, position: Int) {

        // The tag is replaced on every bind, so a recycled view always reports the bean it
        // currently shows.
        dynamicList?.get(position)?.let {
            holder.dynamicView.setDynamicData(it, config)
            holder.dynamicView.contentView.tag = it
        }


    }

    class DynamicHolder(val dynamicView: DynamicItemView) : RecyclerView.ViewHolder(dynamicView.contentView) {

    }
}
