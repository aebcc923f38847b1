/*
 * Empty-state view for a profile page. Its icon, message and publish button depend on the current
 * tab mode and on whether the profile belongs to someone else. updateData and changeTab each store
 * one input and redraw everything through updateView, so they can be called in any order. Until
 * they are called, the mode is 1 and the profile counts as the user's own.
 */
package com.xh.fellowstu.main.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.xh.android.base.BaseFrameLayout
import com.xh.common.ext.shakeClickNoMsg
import com.xh.common.manager.UserAuthorityManager
import com.xh.fellowstu.AppRouter
import com.xh.fellowstu.R
import kotlinx.android.synthetic.main.view_mine_empty.view.*

/**
 * <p>
 *     功能描述: 我主页空缺页
 * </p>
 */
class MineEmptyView : BaseFrameLayout {

    // 1 selects the publishing empty state, 3 the writing prompt, and any other value the
    // collecting prompt.
    private var tabModel: Int = 1
    private var isOthers: Boolean = false

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun layoutId(): Int = R.layout.view_mine_empty

    fun updateData(isOthers: Boolean) {
        this.isOthers = isOthers
        updateView()
    }

    private fun updateView() {
        with(rootView) {
            when (tabModel) {
                1 -> {
                    iv_empty_icon.setImageResource(R.mipmap.empty_meizuoye_img)
                    var content = ""
                    // The button starts visible only on the user's own profile, and the check
                    // below may still hide it.
                    var isShowBtn: Boolean = !isOthers
                    if (isOthers) {
                        content = "他/她还没有任何学友圈哦"
                    } else {
                        // Without publishing rights the button is hidden and the text drops its
                        // call to publish, even on the user's own profile.
                        content = if (UserAuthorityManager.get().hasAuthPublishing()) {
                            "还没发布学友圈哦～快去发布新的学友圈吧！"
                        }else{
                            isShowBtn = false
                            "还没发布学友圈哦～"
                        }
                    }
                    ft_empty_context.text = content
                    // INVISIBLE rather than GONE keeps the button's space, so the layout does not
                    // shift between states.
                    btn_publish_poster.visibility = if(isShowBtn) View.VISIBLE else View.INVISIBLE
                    // The listener is set again on every tab-1 redraw, and it navigates only when
                    // the view's context is a FragmentActivity.
                    btn_publish_poster.shakeClickNoMsg {
                        (context as? FragmentActivity)?.let {
                            AppRouter.nextDynamicIssue(it)
                        }
                    }
                }
                // Modes 3 and other values share the same icon and hidden button and differ only
                // in their text.
                3 -> {
                    iv_empty_icon.setImageResource(R.mipmap.empty_nothing_img)
                    ft_empty_context.text = "这里空空如也～快去书写吧！"
                    btn_publish_poster.visibility = View.INVISIBLE
                }
                else -> {
                    iv_empty_icon.setImageResource(R.mipmap.empty_nothing_img)
                    ft_empty_context.text = "这里空空如也～快去收藏吧！"
                    btn_publish_poster.visibility = View.INVISIBLE
                }
            }
        }
    }

    fun changeTab(tabModel: Int) {
        this.tabModel = tabModel
        updateView()
    }
}
