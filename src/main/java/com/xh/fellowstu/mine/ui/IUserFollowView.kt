/*
 * View contract for a refreshable Follower list, adding callbacks for follow-state changes, title
 * text and empty-state text.
 */
package com.xh.fellowstu.mine.ui

import com.xh.android.refresh.view.BaseRefreshListView
import com.xh.common.bean.Follower

interface IUserFollowView : BaseRefreshListView<Follower> {

    /**
     * 关注 or 关注状态改变成功
     *
     */
    fun onFollowOrUnfollowSuccess()

    /**
     * 设置标题
     *
     * @param titelString
     */
    fun setTitleText(titelString : String)

    fun setEmptyViewText( text : String)
}
