/*
 * Shows a horizontal list of recommended users with a close button, and passes every user action
 * to a DynamicFocusViewCall instead of acting on it. Tapping a card asks the callback to open that
 * user. Tapping the follow button passes the item and the button to the callback. The result comes
 * back through updateFollowEvent, which sets the stored follow flag and notifies that row with the
 * "focus" payload. That payload rebinds only the button, not the whole card.
 */
package com.xh.fellowstu.view.dynamic

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.common.bean.User
import com.xh.common.event.FollowEvent
import com.xh.common.ext.shakeClickNoMsg
import com.xh.common.ext.show
import com.xh.common.helper.UserDegreeViewHelper
import com.xh.common.networkapi.response.RecommendationUser
import com.xh.common.utils.PicUtils
import com.xh.fellowstu.R

/**
 * 关注页顶部的推荐用户
 */
class DynamicFocusHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                       defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    /**
     * This is read at click time, so it can be set after the data is bound.
     */
    private var onDynamicFocusViewCall: DynamicFocusViewCall? = null
    private var onClose: (() -> Unit)? = null

    private val rcvAdapter =
        object : BaseQuickAdapter<RecommendationUser, BaseViewHolder>(R.layout.item_rcv_focus_header_user) {
            override fun convert(holder: BaseViewHolder, item: RecommendationUser) {
                val imgHead: ImageView = holder.getView(R.id.simple_drawee_view_item_focus_user_home)
                // The avatar helper takes a User, so one is built from the recommendation's
                // fields.
                PicUtils.setImageAvatar(imgHead, User(null, headUrl = item.headUrl, userId = item.userId,
                                userName = item.userName, teacher = item.teacher,
                                sex = item.sex ))
                holder.setText(R.id.tv_item_focus_recommend_user_name, item.userName)
                holder.setText(R.id.tv_item_focus_recommend_school_name, item.schoolName)
                updateFocusView(holder, item)
                holder.itemView.shakeClickNoMsg {
                    onDynamicFocusViewCall?.onLookUser(item.userId)
                }
                holder.getView<ImageView>(R.id.iv_item_focus_recommend_tag)?.let {
                    // The degree icon is made visible first and then handed to the helper together
                    // with the user's degree.
                    it.show()
                    UserDegreeViewHelper.withDegreeNormalView(item.degree, it)
                }
            }

            override fun convertPayloads(helper: BaseViewHolder, item: RecommendationUser?,
                                         payloads: MutableList<Any>) {
                if (item == null) return
                // Only a first payload equal to "focus" is handled; any other payload leaves the
                // row as it is.
                if ("focus" == (payloads.getOrNull(0)?.toString())) {
                    updateFocusView(helper, item)
                }
            }

            private fun updateFocusView(holder: BaseViewHolder, item: RecommendationUser) {
                holder.getView<TextView>(R.id.tv_item_focus_recommend_user_action).apply {
                    // The label follows the selected state: selected shows the followed text,
                    // otherwise the follow text.
                    isSelected = item.isFocus
                    text = if (isSelected) "已关注" else "关注"
                    // The button does not toggle its own state here; the shown state changes when
                    // the row is rebound.
                    shakeClickNoMsg {
                        onDynamicFocusViewCall?.onUserFocusChange(item, this)
                    }
                }
            }
        }

    init {
        View.inflate(context, R.layout.view_dynamic_focus_header, this)
        findViewById<RecyclerView>(R.id.rcv_focus_header_content).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = rcvAdapter
        }
        findViewById<ImageView>(R.id.iv_focus_header_close).shakeClickNoMsg {
            // The view does not hide itself; what closing does is left to the host.
            onClose?.invoke()
        }
    }

    fun setOnDynamicFocusViewCall(call: DynamicFocusViewCall?) {
        onDynamicFocusViewCall = call
    }

    fun setOnClose(close: () -> Unit) {
        onClose = close
    }

    fun setData(userList: List<RecommendationUser>) {
        rcvAdapter.setNewData(userList)
    }

    fun updateFollowEvent(event: FollowEvent) {
        // Only the first user with a matching id is updated. With no match, pos is -1, getOrNull
        // returns null and nothing happens.
        val pos = rcvAdapter.data.indexOfFirst {
            (event.userId == it.userId)
        }
        rcvAdapter.data.getOrNull(pos)?.apply {
            focus = event.isFollow
            // The "focus" payload sends the rebind to convertPayloads, so only the follow button
            // is refreshed.
            rcvAdapter.notifyItemChanged(pos, "focus")
        }
    }
}
