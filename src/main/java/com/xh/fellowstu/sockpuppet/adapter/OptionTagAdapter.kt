/*
 * Shows each OptionData's optionName in a recycled item_option_tag row of a BaseAdapter-backed
 * view. Assigning tagBeanList redraws the view, and while the list is null the adapter reports no
 * rows.
 */
package com.xh.fellowstu.sockpuppet.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.bean.OptionData
import com.xh.fellowstu.R

class OptionTagAdapter : BaseAdapter() {

    var tagBeanList: List<OptionData>? = null
        set(value) {
            AppMethodBeat.i(3162)
            // Any assignment, null included, calls notifyDataSetChanged so the view asks getCount
            // and getView again.
            field = value
            notifyDataSetChanged()
            AppMethodBeat.o(3162)
        }

    override fun getItem(position: Int): OptionData? {
        AppMethodBeat.i(3167)
        val result = tagBeanList?.get(position)
        AppMethodBeat.o(3167)
        return result
    }

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        AppMethodBeat.i(3165)
        var view = convertView
        // A row is inflated only when no recycled view is offered, and its TextView is cached in
        // the tag so reuse skips findViewById.
        if (view == null) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.item_option_tag, parent, false)
            view.tag = TagHolder(
                tagText = view.findViewById(R.id.tv_tag)
            )
        }
        val holder = view!!.tag as TagHolder
        holder.tagText.text = tagBeanList?.get(position)?.optionName
        AppMethodBeat.o(3165)
        return view
    }

    override fun getCount(): Int {
        AppMethodBeat.i(3169)
        // A null list counts as zero rows.
        val result = tagBeanList?.size ?: 0
        AppMethodBeat.o(3169)
        return result
    }

    data class TagHolder(val tagText: TextView)
}
