/*
 * Shows a list of DynamicRecommendationReleaseInfo entries, each wrapping a post in
 * recommendReleaseDto, using the same row layout and DynamicFocusInfoView as the focus list. A
 * full bind gives the view the post, a Config built from isHandleFocus, and the entry's focus
 * flag. Follow changes and post updates are first applied to the stored entries and then sent as
 * notifyItemChanged payloads. onBindViewHolder handles these by type: a DynamicUpdateAction
 * refreshes the post, and a FollowEvent updates the follow state. Row positions are list indexes
 * shifted by the header count.
 */
package com.xh.fellowstu.main.adapter

import android.content.Context

import com.chu.adapter.BaseHeaderRecyclerViewAdapter
import com.chu.adapter.viewholder.BaseRecyclerViewHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.event.FollowEvent
import com.xh.common.networkapi.response.DynamicRecommendationReleaseInfo
import com.xh.common.utils.DynamicUpdateAction
import com.xh.fellowstu.R
import com.xh.fellowstu.view.dynamic.DynamicFocusInfoView

class DynamicRecommendAdapter(context: Context) :
    BaseHeaderRecyclerViewAdapter<DynamicRecommendationReleaseInfo>(context) {
    /**
     * Given to each row's info view on every full bind, so it should be set before rows are bound.
     */
    var focusInfoViewCallBack: DynamicFocusInfoView.CallBack? = null

    override fun onBindViewHolder(
        holder: BaseRecyclerViewHolder<DynamicRecommendationReleaseInfo>,
        position: Int,
        payloads: MutableList<Any>
    ) {
        AppMethodBeat.i(1526)
        // Empty payloads mean a full bind through the base class; non-empty ones come from this
        // adapter's notifyItemChanged calls.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            holder.apply {
                // Only the first payload is checked; a null one ends the call after the matching
                // AppMethodBeat.o, and a payload of any other type falls through without changing
                // the row.
                val filterAction = payloads.firstOrNull() ?: kotlin.run {
                    AppMethodBeat.o(1526)
                    return
                }
                if (filterAction is DynamicUpdateAction) {
                    val dfiv = holder.itemView.findViewById<DynamicFocusInfoView>(R.id.dfiv)
                    dfiv?.refreshDynamic(filterAction)
                } else if (filterAction is FollowEvent) {
                    // This flag is true only when the event comes from this list, and is passed
                    // through to updateFocus.
                    val isUserFrom = filterAction.from == FollowEvent.FROM_RECOMMEND_LIST

                    // updateFocus receives the new follow state together with whether this list
                    // sent the event.
                    holder.itemView.findViewById<DynamicFocusInfoView>(R.id.dfiv)
                        ?.updateFocus(filterAction.isFollow, isUserFrom)
                }
            }
        }
        AppMethodBeat.o(1526)
    }

    override fun getViewHolder(type: Int): BaseRecyclerViewHolder<DynamicRecommendationReleaseInfo> {
        AppMethodBeat.i(1528)
        val baseRecyclerViewHolder: BaseRecyclerViewHolder<DynamicRecommendationReleaseInfo>
        baseRecyclerViewHolder =
            object : BaseRecyclerViewHolder<DynamicRecommendationReleaseInfo>(context, parent) {
                override fun layoutId(): Int {
                    return R.layout.item_rcv_focus_dynamic
                }

                override fun initListener() {
                    AppMethodBeat.i(1534)
                    super.initListener()
                    itemView.setOnClickListener {
                        AppMethodBeat.i(1537)
                        onItemChildViewClick(
                            it,
                            4
                        )
                        SensorsDataAutoTrackHelper.trackViewOnClick(it)
                        AppMethodBeat.o(1537)
                    }
                    AppMethodBeat.o(1534)
                }

                override fun update(bean: DynamicRecommendationReleaseInfo) {
                    AppMethodBeat.i(1536)
                    itemView.apply {
                        val focusInfoView = findViewById<DynamicFocusInfoView>(R.id.dfiv)
                        focusInfoView.onCallBack = focusInfoViewCallBack
                        // An entry without recommendReleaseDto gets only the callback set; none of
                        // the bind calls below run for it.
                        bean.recommendReleaseDto?.let { dynamic ->
                            findViewById<DynamicFocusInfoView>(R.id.dfiv).bindData(
                                dynamic,
                                DynamicFocusInfoView.Config(bean.isHandleFocus())
                            )
                            // The follow state is applied after bindData and comes from the
                            // entry's focus field, which updateFollowEvent keeps current.
                            findViewById<DynamicFocusInfoView>(R.id.dfiv).updateFocus(bean.focus)
                            findViewById<DynamicFocusInfoView>(R.id.dfiv).initMoreBnt(true)
                        }
                    }
                    AppMethodBeat.o(1536)
                }
            }
        AppMethodBeat.o(1528)
        return baseRecyclerViewHolder
    }

    fun updateFollowEvent(event: FollowEvent) {
        AppMethodBeat.i(1530)
        // Every entry whose user matches the event is updated, not only the first, and each is
        // notified with the event as payload so only its follow state is redrawn.
        list.forEachIndexed { index, dynamic ->
            if (event.userId == dynamic.getUserId()) {
                // focus is also stored on the entry, so a later full bind shows the same state
                // through update.
                dynamic.focus = event.isFollow
                notifyItemChanged(index + getHeaderViewCount(), event)
            }
        }
        AppMethodBeat.o(1530)
    }

    fun onDynamicUpdated(action: DynamicUpdateAction) {
        AppMethodBeat.i(1532)

        // Matches on the wrapped post's releaseId; a -1 from indexOfFirst becomes null through
        // takeIf, and only the first match is used.
        val pair: Pair<Int, DynamicRecommendationReleaseInfo>? = list.indexOfFirst {
            action.isSameDynamic(it.recommendReleaseDto?.releaseId)
        }.takeIf { it >= 0 }?.let {
            it to list[it]
        }

        if (pair != null) {
            // For example, with one header shown, list index 0 becomes adapter position 1.
            val position = pair.first + getHeaderViewCount()
            val dynamicBeanItem = pair.second.recommendReleaseDto
            // An entry with no wrapped post is skipped, since there is nothing to transform or
            // refresh.
            if (dynamicBeanItem != null) {
                action.transformer(dynamicBeanItem)
                // The action as payload routes the row to the DynamicUpdateAction branch of
                // onBindViewHolder.
                notifyItemChanged(position, action)
            }
        }
        AppMethodBeat.o(1532)
    }

}
