/*
 * Puts each LabelShowBean's name into the tv_tag text of an item_label_show row.
 */
package com.xh.fellowstu.mine.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.common.networkapi.response.LabelShowBean
import com.xh.fellowstu.R

class LabelShowAdapter: BaseQuickAdapter<LabelShowBean, BaseViewHolder>(R.layout.item_label_show) {
    override fun convert(helper: BaseViewHolder, item: LabelShowBean?) {
        // A null item is skipped, so the reused row keeps its earlier text.
        item?:return
        helper.getView<TextView>(R.id.tv_tag).text = item.name
    }
}
