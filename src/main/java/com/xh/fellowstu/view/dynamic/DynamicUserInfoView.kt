/*
 * A LinearLayout header row for one dynamic entry showing the author's avatar, name, degree badge,
 * top and marrow tags, a time and school tip, and a follow button. bindData fills every part and
 * stores the Config that initFocus and updateFocus read later, so updateFocus follows the Config
 * from the most recent bindData. Avatar and follow clicks go out through onCallBack, which the
 * host sets.
 */
package com.xh.fellowstu.view.dynamic

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.xh.common.bean.User
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.ext.shakeClickNoMsg
import com.xh.common.ext.show
import com.xh.common.helper.UserDegreeViewHelper
import com.xh.common.mmkv.MmkvUtils
import com.xh.common.utils.PicUtils
import com.xh.common.utils.TimeUtils
import com.xh.fellowstu.R
import kotlinx.android.synthetic.main.view_dynamic_user_info.view.*

class DynamicUserInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    // handleTop gates the top tag in updateTop; handleFocus gates whether the follow button may be
    // shown at all.
    data class Config(
        val handleTop: Boolean = true, // 是否处理全局、平台、教练 顶 显示
        val handleFocus: Boolean = false // 是否处理关注
    )

    var onCallBack: CallBack? = null
    // Starts as a default Config, so before any bindData handleFocus is false.
    private var config: Config

    init {
        gravity = Gravity.CENTER_VERTICAL
        View.inflate(context, R.layout.view_dynamic_user_info, this)
        config = Config()
    }

    fun bindData(dynamicBean: DynamicBean, config: Config = Config()) {
        this.config = config
        val user = dynamicBean.user
        setUserHead(user)
        tv_user_name?.text = user?.userName ?: ""
        updateTop(dynamicBean, config.handleTop)

        iv_tag_marrow?.let {
            it.visibility = if (dynamicBean.marrow) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        initTip(dynamicBean)
        iv_user_degree?.let {
            it.show()
            UserDegreeViewHelper.withDegreeNormalView(user?.degree, it)
        }
        initFocus(user)
    }

    // scope id 1: release top, 2: platform top, 3: coach top
    private fun updateTop(dynamicBean: DynamicBean, handleTop: Boolean) {
        // The stored scope id picks which of the three top flags applies; for any other id,
        // iv_tag_top keeps whatever visibility it already had.
        when (MmkvUtils.getScopeId()) {
            1 -> {
                iv_tag_top.visibility =
                    if (dynamicBean.isReleaseTop && handleTop == true) View.VISIBLE else View.GONE
            }
            3 -> {
                iv_tag_top.visibility =
                    if (dynamicBean.isReleaseCoachTop && handleTop == true) View.VISIBLE else View.GONE
            }
            2 -> {
                iv_tag_top.visibility =
                    if (dynamicBean.isReleasePlatformTop && handleTop == true) View.VISIBLE else View.GONE
            }
        }
    }

    fun setUserHead(user: User?) {
        tv_user_head?.let {
            if (user == null) {
                it.setImageBitmap(null)
            } else {
                PicUtils.setImageAvatar(it, user)
            }
        }
        // The listener is replaced on each call and captures this user; a null user sends no
        // callback.
        tv_user_head?.shakeClickNoMsg {
            if (user == null) return@shakeClickNoMsg
            onCallBack?.onUser(user)
        }

    }

    fun initTip(dynamicBean: DynamicBean) {
        // A publishTime of 0 falls back to createTime, and a null createTime to 0.
        var tip = TimeUtils.getCreateTimeText(if (0L == dynamicBean.publishTime) dynamicBean.createTime ?: 0L else dynamicBean.publishTime)
        val schoolName = dynamicBean.user?.schoolName
        // True only when schoolName is non-null and not blank, e.g. school "A" gives "A｜" followed
        // by the time text.
        if (false == schoolName?.isBlank()) {
            tip = "${schoolName}｜$tip"
        }
        tv_dynamic_tip?.text = tip
    }

    private fun initFocus(user: User?) {
        tv_follow?.show(config.handleFocus)
        if (user == null) return
        tv_follow?.shakeClickNoMsg {
            // Passes the current selected state, i.e. whether the user is already followed, so the
            // host can decide which way to toggle.
            onCallBack?.onFocus(user, it.isSelected, it)
        }
    }

    fun updateFocus(focus: Boolean, justChange: Boolean = false) {
        tv_follow?.let {
            it.isSelected = focus
            it.text = if (it.isSelected) {
                "已关注"
            } else {
                "关注"
            }
            // With justChange only the selection and label change; otherwise a followed user hides
            // the button, e.g. handleFocus true and focus true gives hidden.
            if (!justChange)
                it.show(config.handleFocus && !focus)
        }
    }

    // Both methods have empty default bodies, so an implementer overrides only the ones it needs.
    interface CallBack {
        fun onUser(user: User) {
        }

        fun onFocus(user: User, focus: Boolean, view: View) {
        }
    }

}
