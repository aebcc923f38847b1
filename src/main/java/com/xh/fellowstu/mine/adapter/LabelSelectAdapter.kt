/*
 * Feeds a list of OptionData to an AdapterView and shows each option's optionName in a reused
 * item_label_select row.
 */
package com.xh.fellowstu.mine.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.xh.common.bean.OptionData
import com.xh.fellowstu.R

class LabelSelectAdapter : BaseAdapter() {

    /**
     * Assigning a new list redraws the view at once; a null list shows no rows, because getCount
     * returns 0.
     */
    var tagBeanList: List<OptionData>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItem(position: Int): OptionData? {
        return tagBeanList?.get(position)
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun getCount(): Int {
        return tagBeanList?.size ?: 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A row is inflated only when no recycled view is passed in, and its TextView is kept in a
        // TagHolder on the view's tag, so later binds skip findViewById.
        var convertView: View? = convertView
        if (convertView == null) {
            val inflater = LayoutInflater.from(parent.context)
            convertView = inflater.inflate(R.layout.item_label_select, parent, false)
            val holder = TagHolder(convertView.findViewById(R.id.tv_tag))
            convertView.tag = holder
        }
        val tagText = (convertView?.tag as TagHolder).tagText
        tagText.text = tagBeanList?.get(position)?.optionName
        return convertView
    }


    data class TagHolder(val tagText: TextView)
}
