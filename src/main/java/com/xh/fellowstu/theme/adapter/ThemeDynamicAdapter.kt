/*
 * Load-more adapter for DynamicBean rows whose appearance follows a sort mode set through
 * changeSort. getViewHolder reads the current config to choose between a story-style holder and a
 * plain holder. Each holder keeps the config it was built with and applies it on every update.
 * Clicks go out through onItemChildViewClick with a numeric code: 4 for the whole row and 22 for
 * the story content block.
 */
package com.xh.fellowstu.theme.adapter

import android.content.Context
import android.widget.LinearLayout
import com.chu.adapter.BaseLoadMoreRecyclerViewAdapter
import com.chu.adapter.viewholder.BaseRecyclerViewHolder
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.ext.shakeClick
import com.xh.common.ext.shakeClickNoMsg
import com.xh.fellowstu.R
import com.xh.fellowstu.dynamic.ui.DynamicItemView
import com.xh.fellowstu.dynamic.ui.DynamicStoryItemView

class ThemeDynamicAdapter(ctx: Context) : BaseLoadMoreRecyclerViewAdapter<DynamicBean>(ctx) {
    private var config = DynamicItemView.Config(true)
    /**
     * For example, sort 0 gives Config(true), sort 3 turns on showStoryContent, and sort 1 falls
     * to the default Config(). Only the field is replaced, so holders created earlier keep their
     * old config.
     */
    fun changeSort(sort: Int) {
        val tempConfig = when (sort) {
            0 -> DynamicItemView.Config(true)
            3 -> DynamicItemView.Config(showStoryContent = true)
            else -> DynamicItemView.Config()
        }
        config = tempConfig
    }

    override fun getViewHolder(viewType: Int): BaseRecyclerViewHolder<DynamicBean> {
        // The holder type comes from the current config, not from viewType or the item.
        val holder = if (config.showStoryContent) {
            val itemView = DynamicStoryItemView(context)
            ThemeDynamicStoryHolder(itemView, config)
        } else {
            val itemView = DynamicItemView(context)
            ThemeDynamicHolder(itemView, config)
        }
        return holder
    }

    class ThemeDynamicStoryHolder(val dynamicItemView: DynamicStoryItemView,
                                  val config: DynamicItemView.Config) : BaseRecyclerViewHolder<DynamicBean>(dynamicItemView) {
        override fun update(bean: DynamicBean?) {
            // A null bean leaves the view showing whatever it was last given.
            bean ?: return
            dynamicItemView.setDynamicData(bean, config)
        }

        /**
         * Returns 0 because the item view is supplied through the constructor.
         */
        override fun layoutId(): Int = 0
        override fun initListener() {
            super.initListener()
            itemView.shakeClickNoMsg {
                onItemChildViewClick(it, 4)
            }
            // The story item view must contain a view with id llReleaseStoryContent for this
            // lookup to find a target.
            itemView.findViewById<LinearLayout>(R.id.llReleaseStoryContent).shakeClick {
                onItemChildViewClick(it, 22)
            }
        }
    }

    class ThemeDynamicHolder(val dynamicItemView: DynamicItemView,
                             val config: DynamicItemView.Config) : BaseRecyclerViewHolder<DynamicBean>(dynamicItemView) {
        override fun update(bean: DynamicBean?) {
            bean ?: return
            dynamicItemView.setDynamicData(bean, config)
        }

        override fun layoutId(): Int = 0
        override fun initListener() {
            super.initListener()
            // Only the whole-row click (code 4) exists here, since plain rows have no story
            // content block.
            itemView.shakeClickNoMsg {
                onItemChildViewClick(it, 4)
            }
        }
    }
}
