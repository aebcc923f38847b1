/*
 * Shows sockpuppet accounts in a RecyclerView, with a fixed header view at position 0 and one
 * SockpuppetItemView per account after it. Assigning sockPuppetList puts a blank SockPuppetAccount
 * in front as the header placeholder, so list indices match adapter positions and each account
 * sits one slot later than in the input. selectedPosition tracks the single chosen account: the
 * setter preselects it, clicks move it, and getSelectedAccount reads it back. Bound views store
 * their position in tag, which the click listener reads.
 */
package com.xh.fellowstu.sockpuppet.adapter

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.bean.SockPuppetAccount
import com.xh.fellowstu.sockpuppet.SockpuppetConst
import com.xh.fellowstu.sockpuppet.ui.GradeAreaSelectView
import com.xh.fellowstu.sockpuppet.ui.SockpuppetItemView

//马甲袜列表适配器
class SockPuppetAdapter(val selectHeader: GradeAreaSelectView) : RecyclerView.Adapter<SockPuppetAdapter.AccountHoler>() {

    private val headerType = 1
    private val accountType = 2

    /**
     * Index into sockPuppetList, header included, of the chosen account, or null when none is
     * chosen.
     */
    private var selectedPosition: Int? = null
    var sockPuppetList: List<SockPuppetAccount> = mutableListOf(SockPuppetAccount())
        set(value) {
            AppMethodBeat.i(3160)
            // Example: assigning three accounts where the second has STATUS_USED gives a four-item
            // list, selectedPosition 2, and that account's isSelect set to true.
            val valueList = mutableListOf(SockPuppetAccount())
            valueList.addAll(value)
            field = valueList
            selectedPosition = null
            // Only the first STATUS_USED entry is preselected, because the loop stops there.
            for ((index, item) in field.withIndex()) {
                if (item.status == SockpuppetConst.STATUS_USED) {
                    selectedPosition = index
                    item.isSelect = true
                    break
                }
            }
            notifyDataSetChanged()
            AppMethodBeat.o(3160)
        }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        AppMethodBeat.i(3161)
        super.onAttachedToRecyclerView(recyclerView)
        // With any other layout manager, no span rule is installed.
        val manager = recyclerView.layoutManager as? GridLayoutManager ?: return
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                AppMethodBeat.i(3187)
                // With spanCount 3, position 0 fills the whole first row, and the accounts follow
                // three per row.
                val result = if (getItemViewType(position) == headerType) manager.spanCount else 1
                AppMethodBeat.o(3187)
                return result
            }
        }
        AppMethodBeat.o(3161)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountHoler {
        AppMethodBeat.i(3163)
        val holder: AccountHoler
        if (viewType == headerType) {
            // Every header holder wraps the one selectHeader view passed to the constructor.
            holder = AccountHoler(selectHeader)
        } else {
            val sockpuppetItemView = SockpuppetItemView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                setOnClickListener { view: View ->
                    AppMethodBeat.i(3171)
                    // The tag is the position written in onBindViewHolder, so it indexes
                    // sockPuppetList directly.
                    val position = view.tag as Int
                    val oldPosition: Int? = selectedPosition
                    // Clicking the account that is already selected changes nothing, so a click
                    // can never clear the selection.
                    if (oldPosition == null || position != oldPosition) { //点击非选中账号选择账号
                        selectedPosition?.let {
                            sockPuppetList[it].isSelect = false
                        }
                        sockPuppetList[position].isSelect = true
                        selectedPosition = position
                        // A full redraw rebinds both the old item and the new item with their
                        // updated isSelect.
                        notifyDataSetChanged()
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    AppMethodBeat.o(3171)
                }
            }
            holder = AccountHoler(sockpuppetItemView)
        }
        AppMethodBeat.o(3163)
        return holder
    }


    override fun getItemCount(): Int {
        AppMethodBeat.i(3164)
        val size = sockPuppetList.size
        AppMethodBeat.o(3164)
        return size
    }

    override fun onBindViewHolder(holder: AccountHoler, position: Int) {
        AppMethodBeat.i(3166)
        if (getItemViewType(position) == headerType) {
            // The header has no data to bind, and o is called before returning so this early exit
            // stays paired with the i above.
            AppMethodBeat.o(3166)
            return
        }
        val itemView = holder.itemView as SockpuppetItemView
        itemView.apply {
            setData(sockPuppetList[position])
            tag = position
        }
        AppMethodBeat.o(3166)
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            headerType
        } else {
            accountType
        }
    }

    class AccountHoler(view: View) : RecyclerView.ViewHolder(view)

    fun getSelectedAccount(): SockPuppetAccount? {
        AppMethodBeat.i(3168)
        /**
         * Returns null when nothing is selected. The stored index already counts the header, so no
         * offset is needed.
         */
        val result = selectedPosition?.let {
            sockPuppetList[it]
        }
        AppMethodBeat.o(3168)
        return result
    }


}
