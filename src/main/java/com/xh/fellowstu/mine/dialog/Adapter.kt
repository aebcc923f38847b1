/*
 * Binds each User to a row showing avatar, name and school. Taps on the row's remove control go to
 * the CallBack passed at construction.
 */
package com.xh.fellowstu.mine.dialog

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.common.bean.User
import com.xh.common.ext.shakeClickNoMsg
import com.xh.common.utils.PicUtils
import com.xh.fellowstu.R

class Adapter(val call: CallBack) : BaseQuickAdapter<User, BaseViewHolder>(R.layout.rcv_item_user_block_manager) {
    override fun convert(helper: BaseViewHolder, item: User) {
        PicUtils.setImageAvatar(helper.getView<ImageView>(R.id.publish_head), item)
        // A null user name shows as an empty string. The id comes from the camera library's R
        // class.
        helper.setText(com.xh.lib.camera.R.id.tv_name, item.userName ?: "")
        helper.setText(R.id.tv_school, item.schoolName)
        helper.getView<View?>(R.id.tv_remove)?.shakeClickNoMsg {
            // layoutPosition is read when the click happens, so the callback gets the row's
            // position at that moment.
            call.onRemove(item, helper.layoutPosition)
        }
    }

    interface CallBack {
        fun onRemove(item: User, position: Int)
    }
}
