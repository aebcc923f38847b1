/*
 * Binds credit-change records to rows of a load-more list. Each row shows a description, a signed
 * point total, an optional adjustment tag and a timestamp that includes the year only when it
 * differs from the current year. The adapter creates only RecordHolder. Its update sets the arrow
 * and tag visibility on every bind because holders are reused, and the row click is forwarded to
 * the adapter only while that arrow is visible.
 */
package com.xh.fellowstu.main.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.chu.adapter.BaseLoadMoreRecyclerViewAdapter
import com.chu.adapter.viewholder.BaseRecyclerViewHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.android.view.FontTextView
import com.xh.common.bean.CreditsRecord
import com.xh.fellowstu.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class CreditsDetailAdapter(ctx: Context) :
    BaseLoadMoreRecyclerViewAdapter<CreditsRecord>(ctx) {
    /**
     * Every viewType gets the same RecordHolder.
     */
    override fun getViewHolder(viewType: Int): BaseRecyclerViewHolder<CreditsRecord> {
        AppMethodBeat.i(1514)
        var holder: BaseRecyclerViewHolder<CreditsRecord> = RecordHolder(context, parent)
        AppMethodBeat.o(1514)
        return holder
    }

    class RecordHolder(context: Context, parent: ViewGroup) :
        BaseRecyclerViewHolder<CreditsRecord>(context, parent) {
        override fun initListener() {
            AppMethodBeat.i(1520)
            super.initListener()
            // Here update sets the arrow, so rows whose description is the rule-exam text are
            // never forwarded; analytics tracking still runs on every click.
            itemView.setOnClickListener { view ->
                AppMethodBeat.i(1523)
                if (itemView.findViewById<ImageView>(R.id.right_arrow).visibility == View.VISIBLE) {
                    onItemChildViewClick(view, 8)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                AppMethodBeat.o(1523)
            }
            AppMethodBeat.o(1520)
        }

        override fun layoutId(): Int {
            return R.layout.item_credit_record
        }

        override fun update(data: CreditsRecord?) {
            AppMethodBeat.i(1521)
            if (data == null) {
                AppMethodBeat.o(1521)
                return
            }
            val rightArrow = itemView.findViewById<ImageView>(R.id.right_arrow)
            // The comparison is an exact, case-sensitive match. INVISIBLE keeps the arrow's space,
            // so the row layout does not shift between records.
            rightArrow.visibility = if (data.showContent.equals("社区规则考试", false)) (View.INVISIBLE) else (View.VISIBLE)

            // Types 1, 2 and 3 show an adjustment tag. Any other type hides it with GONE, so a
            // recycled row does not keep an old tag.
            if (data.type == 1) {
                itemView.findViewById<TextView>(R.id.show_twice).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.show_twice).setText("二次审核")
            } else if (data.type == 2) {
                itemView.findViewById<TextView>(R.id.show_twice).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.show_twice).setText("补扣")
            } else if (data.type == 3) {
                itemView.findViewById<TextView>(R.id.show_twice).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.show_twice).setText("补偿")
            } else {
                itemView.findViewById<TextView>(R.id.show_twice).visibility = View.GONE
            }

            itemView.findViewById<FontTextView>(R.id.tv_record_desc).text = data.showContent
            val mOpertTotal = itemView.findViewById<FontTextView>(R.id.tv_total_credits)
            // Positive points get an explicit plus sign: 5 shows "+5", -3 shows "-3" and 0 shows
            // "0".
            mOpertTotal.text = if (data.integral > 0) "+${data.integral}" else data.integral.toString()

            // The current year must be read before timeInMillis is overwritten, because the same
            // Calendar is then reused for the record's time.
            val currentCalendar: Calendar = Calendar.getInstance()
            val currentYear = currentCalendar.get(Calendar.YEAR)
            // A null createTime becomes 0, the epoch, whose year differs from the current one. It
            // is therefore printed with the full yyyy-MM-dd pattern.
            currentCalendar.timeInMillis = data.createTime ?: 0L
            val formatRule = if (currentCalendar.get(Calendar.YEAR) == currentYear) "MM-dd HH:mm:ss"
            else "yyyy-MM-dd HH:mm:ss"

            val sdf = SimpleDateFormat(formatRule, Locale.getDefault())
            // The same null-to-0 fallback is applied again here, so the shown time always matches
            // the pattern chosen above.
            itemView.findViewById<TextView>(R.id.tv_record_time).text = sdf.format(Date(data.createTime ?: 0L))
            AppMethodBeat.o(1521)
        }
    }

}
