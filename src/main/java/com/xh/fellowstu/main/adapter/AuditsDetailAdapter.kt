/*
 * Binds audit records to rows of a load-more list. It turns numeric type and status codes into
 * fixed labels and the creation time into a month-day timestamp. The adapter only creates
 * RecordHolder. Each holder sets up a row click that is forwarded to the adapter only while its
 * arrow icon is visible, and update refills all three texts on each bind.
 */
package com.xh.fellowstu.main.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.chu.adapter.BaseLoadMoreRecyclerViewAdapter
import com.chu.adapter.viewholder.BaseRecyclerViewHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.android.view.FontAdjustTextView
import com.xh.common.databaseapi.table.AuditsRecord
import com.xh.fellowstu.R

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AuditsDetailAdapter(ctx: Context) :
    BaseLoadMoreRecyclerViewAdapter<AuditsRecord>(ctx) {
    /**
     * viewType is ignored: every row uses the same RecordHolder built on the adapter's parent.
     */
    override fun getViewHolder(viewType: Int): BaseRecyclerViewHolder<AuditsRecord> {
        AppMethodBeat.i(1503)
        var holder: BaseRecyclerViewHolder<AuditsRecord> = RecordHolder(context, parent)
        AppMethodBeat.o(1503)
        return holder
    }

    class RecordHolder(context: Context, parent: ViewGroup) :
        BaseRecyclerViewHolder<AuditsRecord>(
            context, parent
        ) {
        override fun initListener() {
            AppMethodBeat.i(1505)
            super.initListener()
            // Every click is reported to Sensors auto-track, but it is forwarded as a child-view
            // click (second argument 8) only while right_arrow is visible. Nothing in update
            // changes that visibility.
            itemView.setOnClickListener { view ->
                AppMethodBeat.i(1509)
                if (itemView.findViewById<ImageView>(R.id.right_arrow).visibility == View.VISIBLE) {
                    onItemChildViewClick(view, 8)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                AppMethodBeat.o(1509)
            }
            AppMethodBeat.o(1505)
        }

        override fun layoutId(): Int {
            return R.layout.item_audit_record
        }

        override fun update(data: AuditsRecord?) {
            AppMethodBeat.i(1508)
            // A null record returns early and leaves the recycled row's previous texts in place.
            if (data == null) {
                AppMethodBeat.o(1508)
                return
            }

            val tvType: FontAdjustTextView = itemView.findViewById(R.id.tv_type)
            // Any ascriptionType outside 1 to 4, for example 0 or 5, falls back to the generic
            // label.
            if (data.ascriptionType == 1) {
                tvType.text = "评论"
            } else if (data.ascriptionType == 2) {
                tvType.text = "学友圈故事"
            } else if (data.ascriptionType == 3) {
                tvType.text = "学友圈再编辑"
            } else if (data.ascriptionType == 4) {
                tvType.text = "学友圈失败再编辑"
            } else {
                tvType.text = "学友圈"
            }

            val tvResult: FontAdjustTextView = itemView.findViewById(R.id.tv_result)
            // Any examineStatus other than 1 or 2 shows the pending label.
            if (data.examineStatus == 1) {
                tvResult.text = "审核通过"
            } else if (data.examineStatus == 2) {
                tvResult.text = "审核不通过"
            } else {
                tvResult.text = "待审核"
            }

            // createTime is passed to Date as epoch milliseconds and shown in the default time
            // zone without a year. Records from different years with the same month, day and time
            // therefore look identical.
            val sdf = SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault())
            val tvTime: FontAdjustTextView = itemView.findViewById(R.id.tv_time)
            tvTime.text = sdf.format(Date(data.createTime))
            AppMethodBeat.o(1508)
        }
    }

}
