/*
 * Shows each DynamicBean as its first image, cropped from the top, plus its text, with a checkbox
 * per row whose state is kept in an adapter-owned selection list. Checkbox toggles and updateAll
 * both change that list, then report the selected count and the total through the optional
 * CallBack. updateAll refreshes every row with a Boolean payload, so convertPayloads only resets
 * the checkboxes and does not reload the images. Membership checks use contains and remove, so
 * selection depends on how DynamicBean defines equality.
 */
package com.xh.fellowstu.mine.adapter

import android.widget.CheckBox
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.glide.CropTransformation
import com.xh.fellowstu.R

class UserExportDynamicAdapter :
    BaseQuickAdapter<DynamicBean, BaseViewHolder>(R.layout.item_user_export_dynamic) {
    /**
     * Selected beans in the order they were picked. A bean is added only if it is not already
     * present, so it appears at most once.
     */
    private val selectDynamic: MutableList<DynamicBean> = mutableListOf()

    private var mCallBack: CallBack? = null
    fun getMCallBack(): CallBack? {
        return mCallBack
    }

    fun setMCallBack(mCallBack: CallBack?) {
        this.mCallBack = mCallBack
    }

    /**
     * Rebuilds the selection from scratch. With 5 rows, the callback gets (5, 5) for true and (0,
     * 5) for false, and the Boolean payload sends each row to convertPayloads instead of a full
     * bind.
     */
    fun updateAll(selectAll: Boolean) {
        selectDynamic.clear()
        if (selectAll) {
            selectDynamic.addAll(data)
        }
        callBack()
        notifyItemRangeChanged(0, data.size, selectAll)
    }

    /**
     * Returns the live backing list rather than a copy, so later toggles show up in it.
     */
    fun getSelect(): List<DynamicBean> {
        return selectDynamic
    }

    override fun convert(helper: BaseViewHolder, item: DynamicBean) {
        handleDynamicContent(helper, item)
        // The checked state is recomputed from the selection on every full bind, because a
        // recycled holder still carries the previous row's checkbox state.
        handleSelect(helper, select = selectDynamic.contains(item), item = item)
    }

    override fun convertPayloads(helper: BaseViewHolder, item: DynamicBean, payloads: List<Any>) {
        // Only a Boolean first payload is acted on. Any other payload leaves the row as it is.
        payloads.firstOrNull()?.let {
            if (it is Boolean) {
                handleSelect(helper, it, item)
            }
        }
    }

    private fun handleSelect(helper: BaseViewHolder, select: Boolean, item: DynamicBean) {
        helper.getView<CheckBox>(R.id.cb_select).apply {
            // The listener is detached before isChecked is set, so the programmatic change is not
            // treated as a user toggle that would edit selectDynamic and fire the callback.
            setOnCheckedChangeListener(null)
            isChecked = select
            setOnCheckedChangeListener { it, isChecked ->
                if (isChecked) {
                    if (selectDynamic.contains(item).not()) {
                        selectDynamic.add(item)
                    }
                } else {
                    selectDynamic.remove(item)
                }
                callBack()
            }
        }
    }

    private fun callBack() {
        mCallBack?.selectChange(selectDynamic.size, data.size)
    }

    private fun handleDynamicContent(helper: BaseViewHolder, item: DynamicBean) {
        // This is null when the bean has no image list or the list is empty.
        val url = item.content.imgList?.firstOrNull()?.img
        helper.getView<ImageView>(R.id.iv_dynamic).run {
            // Any exception thrown while starting the load is swallowed, so the text below is
            // still set.
            runCatching {
                Glide.with(context)
                    .load(url)
                    .error(R.mipmap.img_dynamic_placeholder_item)
                    .placeholder(R.mipmap.img_dynamic_placeholder_item)
                    .transform(CropTransformation.top(context))
                    .listener(object : RequestListener<Any, GlideDrawable> {
                        override fun onException(
                            e: Exception?,
                            model: Any?,
                            target: Target<GlideDrawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            return false
                        }

                        override fun onResourceReady(
                            resource: GlideDrawable?,
                            model: Any?,
                            target: Target<GlideDrawable>?,
                            isFromMemoryCache: Boolean,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Clears the current image resource. Returning false still lets Glide
                            // put the loaded drawable into the view.
                            setImageResource(0)
                            return false
                        }
                    })
                    .into(this)
            }
            val content = item.content.words
            // Null words become empty text, so a recycled row never keeps the previous row's text.
            helper.setText(R.id.tv_word, content ?: "")
        }
    }

    interface CallBack {
        fun selectChange(curSelect: Int, allCount: Int)
    }
}
