/*
 * Shows a paged list of Follower rows, each with an avatar, name, school and follow button. The
 * button's visibility comes from isShowFocusBnt, checked against the signed-in user's id, and its
 * selected state mirrors following. Clicks on the row and on the button both forward the bound
 * Follower, read from itemView.tag, to onItemChildViewClick with position 0, so the receiver tells
 * them apart by the clicked view.
 */
package com.xh.fellowstu.mine.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.chu.adapter.BaseLoadMoreRecyclerViewAdapter
import com.chu.adapter.viewholder.BaseRecyclerViewHolder
import com.xh.android.view.FontTextView
import com.xh.common.bean.Follower
import com.xh.common.bean.User
import com.xh.common.ext.gone
import com.xh.common.ext.show
import com.xh.common.mmkv.MmkvUtils
import com.xh.common.utils.PicUtils
import com.xh.fellowstu.R
import com.xh.fellowstu.mine.view.FollowButton

class UserFollowAdapter(ctx: Context) : BaseLoadMoreRecyclerViewAdapter<Follower>(ctx) {

    override fun getViewHolder(viewType: Int): FollowHolder {
        return FollowHolder(
            LayoutInflater.from(context).inflate(R.layout.item_follower, parent, false)
        )
    }

    class FollowHolder(view: View) : BaseRecyclerViewHolder<Follower>(view) {

        /**
         * Read once when the holder is created. It falls back to 0 when no user info is stored.
         */
        private val myUserId: Long = MmkvUtils.getUserInfo()?.userId ?: 0L

        override fun initListener() {
            super.initListener()
            // The listener reads itemView.tag at click time, so it gets whichever Follower update
            // bound last, not the one present when the listener was attached.
            itemView.findViewById<FollowButton>(R.id.tv_follow).setOnClickListener {
                onItemChildViewClick(it, 0, itemView.tag)
            }
            itemView.setOnClickListener {
                onItemChildViewClick(it, 0, itemView.tag)
            }
        }

        override fun update(data: Follower?) {
            // Null data returns early and leaves the previous row's views unchanged.
            data ?: return
            itemView.tag = data
            val user =
                User(null, data.headUrl, data.userId, data.userName, teacher = data.teacher, sex = data.sex)
            PicUtils.setImageAvatar(itemView.findViewById(R.id.iv_profile_photo), user)
            itemView.findViewById<FontTextView>(R.id.tv_name).text = data.userName
            itemView.findViewById<TextView>(R.id.tv_user_school).text = data.schoolName
            if (data.isShowFocusBnt(myUserId)) {
                itemView.findViewById<FollowButton>(R.id.tv_follow).show()
            } else {
                itemView.findViewById<FollowButton>(R.id.tv_follow).gone()
            }
            // The selected state is set even when the button is hidden, so it is already correct
            // if a later bind shows the button.
            itemView.findViewById<FollowButton>(R.id.tv_follow).isSelected = data.following
        }

        override fun layoutId(): Int {
            return 0
        }
    }

}
