/*
 * Grid cell that inflates item_sockpuppet into itself and renders one SockPuppetAccount: avatar,
 * name, status badge and selection marker. setData wraps the account in a User to load the avatar
 * through PicUtils, then setStatus maps the status to badge, avatar alpha and enabled flags. The
 * selection marker follows isSelect, independent of status.
 */
package com.xh.fellowstu.sockpuppet.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.xh.common.bean.SockPuppetAccount
import com.xh.common.bean.User
import com.xh.common.utils.PicUtils
import com.xh.fellowstu.R
import com.xh.fellowstu.sockpuppet.SockpuppetConst

import kotlinx.android.synthetic.main.item_sockpuppet.view.*

class SockpuppetItemView : FrameLayout {

    // Inflating with this view as root attaches the layout as a child, so the synthetic ids
    // resolve inside this cell.
    private val contentView:View
    // The shorter constructors chain down with null attrs and style 0.
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        contentView = LayoutInflater.from(context).inflate(R.layout.item_sockpuppet,this)
    }

    fun setData(sockpuppet:SockPuppetAccount){
        // Built only for avatar loading; the arguments are grade, head URL, id and name, in that
        // order.
        val user = User(sockpuppet.shadowGrade,sockpuppet.headUrl,sockpuppet.shadowId,sockpuppet.shadowName)
        PicUtils.setImageAvatar(iv_profile_picture,user)
        tv_account_name.text = sockpuppet.shadowName
        setStatus(sockpuppet)
    }

    private fun setStatus(sockpuppet: SockPuppetAccount){
        // Only NORMAL and USED set this to true. SELECTED and every other status leave the cell
        // disabled, even though SELECTED keeps the name enabled.
        var isEnable = false
        when (sockpuppet.status) {
            SockpuppetConst.STATUS_NORMAL -> {
                iv_status.visibility = View.GONE
                iv_profile_picture.alpha=1.0f
                tv_account_name.isEnabled = true
                isEnable = true
            }
            SockpuppetConst.STATUS_USED -> {
                iv_status.visibility = View.VISIBLE
                iv_status.setImageResource(R.mipmap.tag_uesd)
                iv_profile_picture.alpha=1.0f
                tv_account_name.isEnabled = true
                isEnable = true
            }
            SockpuppetConst.STATUS_SELECTED->{
                iv_status.visibility = View.INVISIBLE
                iv_profile_picture.alpha=1.0f
                tv_account_name.isEnabled = true
            }
            else -> {
                iv_status.visibility = View.VISIBLE
                iv_profile_picture.alpha=0.5f
                iv_status.setImageResource(R.mipmap.tag_usd_2)
                tv_account_name.isEnabled = false
            }
        }
        this.isEnabled = isEnable
        // INVISIBLE rather than GONE keeps the marker's space, so the cell layout does not shift
        // when selection toggles.
        view_selected.visibility = if(sockpuppet.isSelect){
            View.VISIBLE
        }else{
            View.INVISIBLE
        }

        tv_account_name.isSelected = sockpuppet.isSelect
    }

}
