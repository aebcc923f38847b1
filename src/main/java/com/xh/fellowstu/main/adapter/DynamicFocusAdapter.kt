/*
 * Shows a list of DynamicBean posts, each drawn by a DynamicFocusInfoView, under an optional
 * header view of RecommendationUser entries. updateHeader adds or removes that header depending on
 * the user list it is given. Closing the header removes it and calls
 * DynamicFocusModel.closeRecommendation. onDynamicUpdated finds a changed post, runs the action's
 * transformer on it and notifies that row with the action as payload, which onBindViewHolder turns
 * into a partial refresh instead of a full rebind. Row positions are list indexes shifted by the
 * header count.
 */
package com.xh.fellowstu.main.adapter

import android.content.Context

import com.chu.adapter.BaseHeaderRecyclerViewAdapter
import com.chu.adapter.viewholder.BaseRecyclerViewHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.event.FollowEvent
import com.xh.common.networkapi.response.RecommendationUser
import com.xh.common.utils.DynamicUpdateAction
import com.xh.fellowstu.R
import com.xh.fellowstu.main.model.DynamicFocusModel
import com.xh.fellowstu.view.dynamic.DynamicFocusHeaderView
import com.xh.fellowstu.view.dynamic.DynamicFocusInfoView
import com.xh.fellowstu.view.dynamic.DynamicFocusViewCall

class DynamicFocusAdapter(
    context: Context,
    private val onDynamicFocusViewCall: DynamicFocusViewCall
) : BaseHeaderRecyclerViewAdapter<DynamicBean>(context) {
    /**
     * Handed to each row's info view on every bind, so rows that are already bound keep the old
     * value until they are bound again.
     */
    var focusInfoViewCallBack: DynamicFocusInfoView.CallBack? = null
    /**
     * Built once on first access and then reused, so repeated updateHeader calls refresh the same
     * view rather than creating new ones.
     */
    private val headView by lazy {
        AppMethodBeat.i(1518)
        val dynamicFocusHeaderView = DynamicFocusHeaderView(context)
        dynamicFocusHeaderView.setOnDynamicFocusViewCall(onDynamicFocusViewCall)
        // Closing removes every header view, not only this one, and then calls
        // DynamicFocusModel.closeRecommendation.
        dynamicFocusHeaderView.setOnClose {
            AppMethodBeat.i(1515)
            removeAllHeaderView()
            DynamicFocusModel.closeRecommendation()
            AppMethodBeat.o(1515)
        }
        AppMethodBeat.o(1518)
        dynamicFocusHeaderView
    }

    override fun onBindViewHolder(
        holder: BaseRecyclerViewHolder<DynamicBean>,
        position: Int,
        payloads: MutableList<Any>
    ) {
        AppMethodBeat.i(1554)
        holder.apply {
            // In RecyclerView, empty payloads mean a full bind, which goes through the base class;
            // non-empty payloads come from notifyItemChanged calls that pass one.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads)
            } else {
                val filterAction =
                    payloads.firstOrNull() as? DynamicUpdateAction ?: kotlin.run {
                        AppMethodBeat.o(1554)
                        return
                    }
                val dfiv = holder.itemView.findViewById<DynamicFocusInfoView>(R.id.dfiv)
                // The null-checked call skips rows whose layout has no view with that id.
                dfiv?.refreshDynamic(filterAction)
            }
        }
        AppMethodBeat.o(1554)
    }

    override fun getViewHolder(type: Int): BaseRecyclerViewHolder<DynamicBean> {
        AppMethodBeat.i(1555)
        val baseRecyclerViewHolder: BaseRecyclerViewHolder<DynamicBean>
        baseRecyclerViewHolder =
            object : BaseRecyclerViewHolder<DynamicBean>(context, parent) {
                override fun layoutId(): Int {
                    return R.layout.item_rcv_focus_dynamic
                }

                override fun initListener() {
                    AppMethodBeat.i(1525)
                    super.initListener()
                    // A tap anywhere on the row is reported through onItemChildViewClick with the
                    // value 4 and then passed to the click-tracking helper.
                    itemView.setOnClickListener {
                        AppMethodBeat.i(1529)
                        onItemChildViewClick(
                            it,
                            4
                        )
                        SensorsDataAutoTrackHelper.trackViewOnClick(it)
                        AppMethodBeat.o(1529)
                    }
                    AppMethodBeat.o(1525)
                }

                override fun update(bean: DynamicBean) {
                    AppMethodBeat.i(1527)
                    itemView.apply {
                        val focusInfoView = findViewById<DynamicFocusInfoView>(R.id.dfiv)
                        // The callback is set before bindData, so it is already in place while the
                        // view binds.
                        focusInfoView.onCallBack = focusInfoViewCallBack
                        findViewById<DynamicFocusInfoView>(R.id.dfiv).bindData(bean)
                    }
                    AppMethodBeat.o(1527)
                }
            }
        AppMethodBeat.o(1555)
        return baseRecyclerViewHolder
    }

    fun updateHeader(userList: List<RecommendationUser>? = null) {
        AppMethodBeat.i(1556)
        // A null list and an empty list both clear the header area.
        if (userList.isNullOrEmpty()) {
            removeAllHeaderView()
        } else {
            // The header is added only when no header is present, so repeated calls don't stack
            // duplicates; the check counts any header, not only headView.
            if (getHeaderViewCount() == 0) addHeaderView(headView)
            headView.setData(userList)
        }
        AppMethodBeat.o(1556)
    }

    fun updateFollowEvent(event: FollowEvent) {
        AppMethodBeat.i(1558)
        // This reads headView, so the lazy block builds it here if it has not been built yet.
        headView.updateFollowEvent(event)
        AppMethodBeat.o(1558)
    }


    fun onDynamicUpdated(action: DynamicUpdateAction) {
        AppMethodBeat.i(1559)

        // indexOfFirst returns -1 when no post matches the action, and takeIf turns that into
        // null; only the first match is updated.
        val pair: Pair<Int, DynamicBean?>? = list.indexOfFirst {
            action.isSameDynamic(it?.releaseId)
        }.takeIf { it >= 0 }?.let {
            it to list[it]
        }

        if (pair != null) {
            // The list index is shifted by the header count: with the header shown, list index 2
            // becomes adapter position 3.
            val position = pair.first + getHeaderViewCount()
            val dynamicBeanItem = pair.second
            if (dynamicBeanItem != null) {
                action.transformer(dynamicBeanItem)
                // Passing the action as payload sends the rebind down the partial path in
                // onBindViewHolder, which calls refreshDynamic instead of rebinding the whole row.
                notifyItemChanged(position, action)
            }
        }
        AppMethodBeat.o(1559)
    }

}
