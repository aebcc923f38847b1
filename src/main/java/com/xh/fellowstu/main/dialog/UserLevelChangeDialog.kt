/*
 * Shows a non-cancelable dialog when the user's degree differs from the last degree stored
 * locally. The companion check reads localLastDegree and selfDegree from UserDegreeManager. On a
 * change, it builds a dialog with the current level and a downgrade flag and shows it. initView
 * then reads those two fields to pick the upgrade or downgrade look and to wire the buttons.
 * UserDegreeViewHelper fills the level image, and the dialog dismisses itself when the helper
 * returns false.
 */
package com.xh.fellowstu.main.dialog

import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import com.xh.android.base.BaseConfigDialog
import com.xh.android.base.BaseRxDialog
import com.xh.android.view.FontAdjustTextView
import com.xh.common.ext.gone
import com.xh.common.ext.show
import com.xh.common.ext.shakeClickNoMsg
import com.xh.common.helper.UserDegreeViewHelper
import com.xh.common.manager.UserDegreeManager
import com.xh.fellowstu.AppRouter
import com.xh.fellowstu.R
import com.xh.xhcore.common.http.strategy.LogUtils

class UserLevelChangeDialog : BaseRxDialog() {
    /**
     * Set by newInstance before showing. It picks the layout variant and decides whether the
     * bottom button opens the degree rule page.
     */
    private var isDowngrade: Boolean = false
    /**
     * Stays 0 until newInstance stores the current degree passed from
     * checkedUserLevelWithShowDialog.
     */
    private var userLevel :Int = 0

    override fun initView() {
        super.initView()
        //关闭事件
        rootView?.findViewById<ImageView>(R.id.ivClose)?.shakeClickNoMsg {
            dismissDialog()
        }
        //查看特权 和 关闭
        rootView?.findViewById<FontAdjustTextView>(R.id.tvBottomText).shakeClickNoMsg {
            // Only an upgrade routes to the degree rule page. On a downgrade the bottom button
            // reads close and just dismisses.
            if (!isDowngrade) context?.let { AppRouter.nextUserDegreeRule(it) }
            dismissDialog()
        }

        // Both branches toggle the background and close icon and swap the title image and bottom
        // text.
        if (isDowngrade){
            showDowngradeView()
        } else {
            showUpgradeView()
        }

        rootView?.findViewById<ImageView>(R.id.ivLevelImg)?.let {
            // A false result from the helper dismisses the dialog at once, so it never stays up
            // without a level image.
            if (!UserDegreeViewHelper.withUserDegreeView(userLevel, it, isDowngrade)) dismiss()
        }
    }

    private fun showUpgradeView() {
        rootView?.findViewById<ImageView>(R.id.ivBg)?.show()
        rootView?.findViewById<ImageView>(R.id.ivClose)?.show()

        rootView?.findViewById<ImageView>(R.id.ivTitleImg)?.setImageResource(R.mipmap.ic_upgrade_title)
        rootView?.findViewById<FontAdjustTextView>(R.id.tvBottomText)?.text = getString(R.string.view_new_privileges)
    }

    private fun showDowngradeView(){
        rootView?.findViewById<ImageView>(R.id.ivBg)?.gone()
        // With the close icon hidden and cancelling disabled, the bottom button is the only way
        // out of a downgrade dialog.
        rootView?.findViewById<ImageView>(R.id.ivClose)?.gone()

        rootView?.findViewById<ImageView>(R.id.ivTitleImg)?.setImageResource(R.mipmap.ic_downgrade_title)
        rootView?.findViewById<FontAdjustTextView>(R.id.tvBottomText)?.text = getString(R.string.close)
    }

    override fun initConfiguration(configuration: BaseConfigDialog.Configuration) {
        configuration.apply {
            // Back press and outside touches cannot close the dialog. The user has to use its
            // buttons.
            isCancelable = false
            isCanceledOnTouchOutside = false
        }
        super.initConfiguration(configuration)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_user_level_change_layout
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    companion object {
        /**
         * 检测等级变化，展示等级弹窗
         */
        @JvmStatic
        fun checkedUserLevelWithShowDialog(fm: FragmentManager){
            val oldDegree = UserDegreeManager.get().localLastDegree
            val selfDegree = UserDegreeManager.get().selfDegree

            LogUtils.i("UserLevelChangeDialog","保存到SP中的上一次的用户等级，oldDegree = $oldDegree ， selfDegree = $selfDegree")
            // Equal degrees show nothing. For example, old 3 and self 2 show a downgrade dialog
            // for level 2, while old 2 and self 3 show an upgrade dialog for level 3.
            if (oldDegree == selfDegree)return
            if (oldDegree > selfDegree){
              showLevelChangeDialog(fm, selfDegree , true)
            } else if (oldDegree < selfDegree){
              showLevelChangeDialog(fm, selfDegree)
            }
        }

        @JvmStatic
        private fun showLevelChangeDialog(fm: FragmentManager, userLevel :Int, isDowngrade :Boolean = false){
            newInstance(userLevel, isDowngrade).show(fm)
        }

        @JvmStatic
        private fun newInstance(userLevel :Int, isDowngrade :Boolean = false) : UserLevelChangeDialog{
            // Cancelable is also turned off here, on top of the flags set in initConfiguration.
            val dialog = UserLevelChangeDialog().apply { setCancelable(false) }
            dialog.isDowngrade = isDowngrade
            dialog.userLevel = userLevel
            return dialog
        }
    }
}
