/*
 * Shows a mixed list of DynamicBean posts and DraftsInfoDto drafts, picking the row layout from
 * each item's runtime class. Post rows configure a DynamicItemView and show either the more button
 * or a collect icon depending on tabModel. Draft rows load a cover image with Glide and pass
 * clicks to DraftsClickCall. Collect changes use a partial bind: notifyItemCollect sends
 * PAYLOAD_COLLECT, and onBindViewHolder reads the DynamicBean that update stored in itemView.tag,
 * so the row must have had a full bind first.
 */
package com.xh.fellowstu.main.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chu.adapter.BaseLoadMoreRecyclerViewAdapter
import com.chu.adapter.viewholder.BaseRecyclerViewHolder
import com.xh.android.view.FontAdjustTextView
import com.xh.android.view.FontTextView
import com.xh.common.bean.DraftsInfoDto
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.ext.gone
import com.xh.common.ext.hide
import com.xh.common.ext.show
import com.xh.common.ext.shakeClick
import com.xh.common.ext.shakeClickNoMsg
import com.xh.common.glide.CropTransformation
import com.xh.fellowstu.R
import com.xh.fellowstu.constant.DynamicHelper
import com.xh.fellowstu.dynamic.ui.DynamicItemView

class PersonDynamicAdapter(context: Context) :
    BaseLoadMoreRecyclerViewAdapter<Any>(context) {
    /**
     * A value of 1 shows the more button on post rows, and any other value shows the collect icon;
     * a value of 2 also turns on handleUserDegree in the item config.
     */
    var tabModel: Int = 1
    var isMyPerson: Boolean = false
    var draftsClickCall: DraftsClickCall? = null

    override fun onBindViewHolder(
        holder: BaseRecyclerViewHolder<Any>,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Empty payloads mean a full bind, which the base class handles.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Only the first payload is checked, and unknown payloads leave the row untouched.
            when (payloads.firstOrNull()) {
                PAYLOAD_COLLECT -> {
                    holder.itemView.run {
                        (holder.itemView.tag as? DynamicBean)?.let {
                            // The tag is set in update, so a draft row or a row never fully bound
                            // fails the cast and nothing changes.
                            findViewById<ImageView?>(R.id.iv_collect)?.isSelected = it.favorited
                        }
                    }
                }
            }
        }
    }

    /**
     * The position goes straight to notifyItemChanged, so it is an adapter position, not a
     * data-list index.
     */
    fun notifyItemCollect(position: Int) {
        notifyItemChanged(position, PAYLOAD_COLLECT)
    }


    override fun getItemViewType(position: Int, t: Any?): Int {
        // Anything that is not a DynamicBean, null included, is bound as a draft row.
        return if (getItem(position) is DynamicBean) VIEW_TYPE_DYNAMIC else VIEW_TYPE_DRAFTS
    }

    override fun getViewHolder(viewType: Int): BaseRecyclerViewHolder<Any> {
        return when (viewType) {
            VIEW_TYPE_DYNAMIC -> buildDynamicBeanViewHolder()
            else -> buildDraftsViewHolder()
        }
    }

    private fun buildDynamicBeanViewHolder(): BaseRecyclerViewHolder<Any> {
        return object : BaseRecyclerViewHolder<Any>(context, parent) {

            override fun layoutId(): Int {
                return R.layout.item_person_dynamic
            }

            override fun initListener() {
                super.initListener()
                itemView.shakeClickNoMsg {
                    onItemChildViewClick(it, 4)
                }
                itemView.run {
                    // Like and comment counts are hidden once when listeners are set up, not on
                    // every bind.
                    findViewById<FontAdjustTextView>(R.id.tv_likes).gone()
                    findViewById<FontAdjustTextView>(R.id.tv_comments).gone()
                    findViewById<ImageView>(R.id.iv_more).shakeClick {
                        onItemChildViewClick(it, 9)
                    }
                    findViewById<LinearLayout>(R.id.llStoryTag).shakeClick {
                        onItemChildViewClick(it, 22)
                    }
                    findViewById<ImageView?>(R.id.iv_collect)?.shakeClickNoMsg {
                        onItemChildViewClick(it, ACTION_COLLECT)
                    }
                    findViewById<FontTextView>(R.id.tvCommunityNorms).shakeClickNoMsg {
                        onItemChildViewClick(it, 21)
                    }
                }
            }

            override fun update(data: Any?) {
                itemView.run {
                    (data as? DynamicBean)?.let {
                        findViewById<ImageView>(R.id.iv_collect).isEnabled = true
                        val config = DynamicItemView.Config(
                            handleUserDegree = tabModel == 2,
                            isMyPersonPage = isMyPerson,
                            isUserCenter = true,
                            handleShield = true
                        )
                        findViewById<DynamicItemView>(R.id.dynamicView).setDynamicData(it, config)
                        // The tag lets a PAYLOAD_COLLECT bind refresh the icon without a full
                        // bind.
                        itemView.tag = it
                        // Holders are recycled, so both buttons are hidden first and then exactly
                        // one of them is shown for the current tabModel.
                        findViewById<ImageView>(R.id.iv_more).hide()
                        findViewById<ImageView>(R.id.iv_collect).gone()
                        if (tabModel == 1) {
                            findViewById<ImageView>(R.id.iv_more).visibility =
                                DynamicHelper.moreBtnStatus(it)
                        } else {
                            // For example, with tabModel 2 and favorited true, the icon is shown
                            // in its selected state.
                            findViewById<ImageView>(R.id.iv_collect).isSelected = it.favorited
                            findViewById<ImageView>(R.id.iv_collect).show()
                        }
                    }
                }
            }
        }
    }

    private fun buildDraftsViewHolder(): BaseRecyclerViewHolder<Any> {
        return object : BaseRecyclerViewHolder<Any>(context, parent) {
            /**
             * Listeners are attached once in initListener, so they read the row's current draft
             * from this field, which update replaces on each bind.
             */
            var itemData: DraftsInfoDto? = null

            override fun layoutId(): Int {
                return R.layout.item_person_drafts
            }

            override fun initListener() {
                super.initListener()
                itemView.shakeClickNoMsg {
                    itemData?.let {
                        // Subtracting headViewCount gives the data-list index, so adapter position
                        // 3 with one header row reports 2.
                        draftsClickCall?.onItem(it, adapterPosition - headViewCount)
                    }
                }
                itemView.findViewById<ImageView?>(R.id.iv_delete)?.shakeClickNoMsg {
                    itemData?.let {
                        draftsClickCall?.onDelete(it, adapterPosition - headViewCount)
                    }
                }
            }

            override fun update(data: Any?) {
                itemView.run {
                    (data as? DraftsInfoDto)?.let {
                        itemData = it
                        val iv = itemView.findViewById<ImageView>(R.id.iv_content)
                        // Any exception thrown while starting the load is swallowed, and the bind
                        // finishes with no image.
                        runCatching {
                            Glide.with(itemView.context)
                                .load(it.picUrl)
                                .error(R.mipmap.img_dynamic_placeholder_item)
                                .placeholder(R.mipmap.img_dynamic_placeholder_item)
                                .transform(CropTransformation.top(itemView.context))
                                .listener(object : RequestListener<Any, GlideDrawable> {
                                    override fun onException(
                                        e: Exception?, model: Any?,
                                        target: Target<GlideDrawable>?, isFirstResource: Boolean
                                    ): Boolean {
                                        // Returning false lets Glide show the error drawable.
                                        return false
                                    }

                                    override fun onResourceReady(
                                        resource: GlideDrawable,
                                        model: Any?, target: Target<GlideDrawable>,
                                        isFromMemoryCache: Boolean, isFirstResource: Boolean
                                    ): Boolean {
                                        // The view is cleared first; returning false then lets
                                        // Glide set the loaded drawable into the target.
                                        iv.setImageResource(0)
                                        return false
                                    }
                                })
                                .into(iv)
                        }
                    }
                }
            }
        }
    }

    companion object {
        const val VIEW_TYPE_DYNAMIC = 0;
        const val VIEW_TYPE_DRAFTS = 1;

        /**
         * Collect clicks use this code, which differs from the codes 4, 9, 21 and 22 that the
         * other post-row clicks send.
         */
        const val ACTION_COLLECT = 200;

        const val PAYLOAD_COLLECT = "PAYLOAD_COLLECT";
    }

    /**
     * Both callbacks receive the draft and its data-list index with header rows already removed.
     */
    interface DraftsClickCall {
        fun onItem(itemData: DraftsInfoDto, position: Int)
        fun onDelete(itemData: DraftsInfoDto, position: Int)
    }
}
