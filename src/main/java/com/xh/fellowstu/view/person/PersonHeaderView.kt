/*
 * Shows a profile header: it fills in the name, avatar, counts, introduction and labels from a
 * UserInfoResponse, and copies several of them into optional toolbar views. The host supplies
 * those toolbar views through setToolbarViews, which reruns initView and initListener so the new
 * views are hidden and wired like their header twins. Clicks go to onChildViewClick with a numeric
 * code, and paired header and toolbar views share a code. update clears the cached shield flag and
 * ends in updateShield. That method offers a block-manager entry on one's own page, or a "more"
 * menu on another user's page, backed by UserBlockHelper and the fragment's presenter.
 */
package com.xh.fellowstu.view.person

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.xh.android.base.BaseFrameLayout
import com.xh.android.view.FontTextView
import com.xh.common.base.BaseRxPresenter
import com.xh.common.bean.OptionData
import com.xh.common.bean.User
import com.xh.common.customview.OptionsPopupWindow
import com.xh.common.ext.dp2px
import com.xh.common.ext.gone
import com.xh.common.ext.hide
import com.xh.common.ext.show
import com.xh.common.ext.shakeClickNoMsg
import com.xh.common.ext.shakeClicksNoMsg
import com.xh.common.networkapi.response.GradeResponse
import com.xh.common.networkapi.response.LabelShowBean
import com.xh.common.networkapi.response.UserInfoResponse
import com.xh.common.pop.MenuPopupWindow
import com.xh.common.utils.PicUtils
import com.xh.fellowstu.R
import com.xh.fellowstu.helper.UserBlockHelper
import com.xh.fellowstu.main.ui.PersonFragment
import com.xh.fellowstu.mine.view.FollowButton
import io.reactivex.functions.Consumer

class PersonHeaderView(context: Context, attrs: AttributeSet?) : BaseFrameLayout(context, attrs) {
    /**
     * Toolbar twins of header views. They stay null until setToolbarViews runs, so every use of
     * them is null-safe.
     */
    private var ivToolbarLeftImage: ImageView? = null
    private var ivToolbarHead: ImageView? = null
    private var tvToolbarUserName: TextView? = null
    private var ivToolbarMessage: ImageView? = null
    private var ivToolbarChange: ImageView? = null
    private var blockIv: View? = null
    private var moreIv: View? = null
    /**
     * Gives access to the block manager and to PersonFragment. Without it, the block and more
     * actions do nothing.
     */
    var mCallBack: CallBack? = null
    /**
     * Cached block state for the user shown in the menu. Null means unknown, which sends onMore to
     * UserBlockHelper.checkUserShield. It is reset by update and set by showMore and by the block
     * and release callbacks.
     */
    var shield: Boolean? = null

    /**
     * Starts every optional control hidden. The update methods reveal them later, based on data
     * and page type.
     */
    override fun initView() {
        super.initView()
        findViewById<ImageView>(R.id.ivChange)?.gone()
        ivToolbarChange?.gone()
        findViewById<ImageView>(R.id.ivMessage)?.gone()
        ivToolbarMessage?.gone()
        findViewById<TextView>(R.id.tvGrade)?.hide()
        findViewById<FollowButton>(R.id.tvFollow)?.gone()
        findViewById<ImageView>(R.id.leftImage)?.gone()
        ivToolbarLeftImage?.gone()
        findViewById<ImageView>(R.id.ivTeacher)?.gone()
        blockIv?.gone()
        findViewById<ImageView>(R.id.iv_block)?.gone()
        moreIv?.gone()
        findViewById<ImageView>(R.id.iv_more)?.gone()
    }

    /**
     * Header and toolbar twins report the same code, so a receiver can only tell them apart by the
     * view passed in. The toolbar twins get listeners only once setToolbarViews has set them and
     * called this again.
     */
    override fun initListener() {
        super.initListener()
        //返回键
        findViewById<ImageView>(R.id.leftImage).shakeClickNoMsg {
            onChildViewClick(it, 1)
        }
        ivToolbarLeftImage.shakeClickNoMsg {
            onChildViewClick(it, 1)
        }
        //切换页面
        findViewById<ImageView>(R.id.ivChange).shakeClickNoMsg {
            onChildViewClick(it, 2)
        }
        ivToolbarChange.shakeClickNoMsg {
            onChildViewClick(it, 2)
        }
        //消息
        findViewById<ImageView>(R.id.ivMessage).shakeClickNoMsg {
            onChildViewClick(it, 3)
        }
        ivToolbarMessage.shakeClickNoMsg {
            onChildViewClick(it, 3)
        }
        //关注 / 取关
        findViewById<FollowButton>(R.id.tvFollow).shakeClickNoMsg {
            onChildViewClick(it, 4)
        }
        //关注的人
        arrayListOf<View>(findViewById<FontTextView>(R.id.tvFollowing), findViewById<FontTextView>(R.id.tvFollowing2)).shakeClicksNoMsg { view: View, _: Int ->
            onChildViewClick(view, 5)
        }
        //粉丝
        arrayListOf<View>(findViewById<FontTextView>(R.id.tvFollower), findViewById<FontTextView>(R.id.tvFollower2)).shakeClicksNoMsg { view: View, _: Int ->
            onChildViewClick(view, 6)
        }
        //个人头像
        findViewById<ImageView>(R.id.ivHead).shakeClickNoMsg {
            onChildViewClick(it, 7)
        }
        ivToolbarHead.shakeClickNoMsg {
            onChildViewClick(it, 7)
        }
        //编辑
        findViewById<ImageView>(R.id.ivEdit).shakeClickNoMsg {
            onChildViewClick(it, 7)
        }
        // Label taps report code 8 with the tapped child. The position is dropped.
        findViewById<PersonFlexLabelView>(R.id.labelView).setOnChildViewClickListener { childView, position, _ ->
            onChildViewClick(childView, 8)
        }
    }

    /**
     * 查看他人主页需要展示是否关注了
     */
    fun updateFollow(isOthers: Boolean?, data: UserInfoResponse?, isFocus: Boolean) {
        // Selection follows data.isFocus, but visibility uses the isFocus parameter. The button
        // appears only on another user's page when that parameter is true or both users share an
        // area. Example: isOthers true, isFocus false, isSameArea true shows it.
        var isSameArea = data?.isSameArea ?: false
        findViewById<FollowButton>(R.id.tvFollow)?.isSelected = data?.isFocus ?: false
        findViewById<FollowButton>(R.id.tvFollow)?.apply {
            if (isOthers == true && (isFocus || isSameArea)) {
                show()
            } else {
                gone()
            }
        }
    }

    fun update(isOthers: Boolean?, data: UserInfoResponse?) {
        // Clears the block state so the next user's menu does not reuse a result from a previous
        // user.
        shield = null
        rootView.apply {
            if (data?.teacher == true) {
                findViewById<ImageView>(R.id.ivTeacher)?.visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.ivTeacher)?.visibility = View.GONE
            }
            // When operating a shadow identity, the name, school, avatar and praise count come
            // from shadowDto. The following and follower counts still come from data.
            val operatingShadow = data != null && data.isOperate && null != data.shadowDto
            findViewById<FontTextView>(R.id.userName)?.text = if (operatingShadow) {
                data?.shadowDto?.shadowName
            } else {
                data?.userName ?: ""
            }
            // Copies the header text after it has been set, so this must follow the userName
            // assignment.
            tvToolbarUserName?.text = findViewById<FontTextView>(R.id.userName).text
            val shadowSchoolName = if (operatingShadow) data?.shadowDto?.schoolName else data?.schoolName
            val finalSchoolName = shadowSchoolName ?: ""
            // A missing school id becomes 0 in the User passed to the avatar loader.
            val shadowSchoolId = if (operatingShadow) data?.shadowDto?.schoolId ?: 0 else data?.schoolId ?: 0

            val user = if (operatingShadow) {
                User(
                    data?.shadowDto?.shadowGrade, data?.shadowDto?.headUrl, data?.shadowDto?.shadowId
                    , data?.shadowDto?.shadowName, shadowSchoolId, finalSchoolName, data?.shadowDto?.degree
                    , data?.teacher ?: false, data?.sex ?: 0
                )
            } else {
                User(data?.grade, data?.headUrl, data?.userId, data?.userName, shadowSchoolId, finalSchoolName, data?.degree, data?.teacher
                        ?: false, data?.sex ?: 0)
            }
            //头像
            findViewById<ImageView>(R.id.ivHead).apply {
                PicUtils.setImageAvatar(this, user)
            }
            ivToolbarHead?.apply {
                PicUtils.setImageAvatar(this, user)
            }
            //点赞
            findViewById<FontTextView>(R.id.tvPraise).text = if (operatingShadow) {
                data?.shadowDto?.praiseCount ?: "0"
            } else {
                data?.praiseCount ?: "0"
            }.toString()
            //关注数
            findViewById<FontTextView>(R.id.tvFollowing).text = (data?.selfFocusCount
                    ?: 0L).toString()
            //粉丝数
            findViewById<FontTextView>(R.id.tvFollower).text = (data?.focusedCount
                    ?: 0L).toString()
            //个人简介及标签
            val labelBean = data?.showLabelSubmitResponse
            // The edit icon is hidden first and shown again only on one's own page when the
            // profile text is blank. A null isOthers gets the other-user default text and no edit
            // icon.
            findViewById<ImageView>(R.id.ivEdit).gone()
            //没有简介显示默认文案
            val introduction = if (labelBean != null && !labelBean.personalProfile.isNullOrBlank()) {
                labelBean.personalProfile
            } else {
                if (isOthers == false) {
                    findViewById<ImageView>(R.id.ivEdit).show()
                    resources.getString(R.string.default_introduction)
                } else {
                    resources.getString(R.string.default_other_introduction)
                }
            }
            findViewById<FontTextView>(R.id.tvIntroduction).text = introduction
            //个人标签
            var degreeLabel = finalSchoolName
            // Caps the school label at nine characters. Example: an 11-character name keeps its
            // first 9 characters plus "...", while a name of exactly 9 characters is unchanged.
            if (degreeLabel.length > 9) {
                degreeLabel = degreeLabel.substring(0, 9) + "..."
            }
            var list = labelBean?.getShowLabel(degreeLabel)
            var labelShowBeanList = mutableListOf<LabelShowBean>()
            // The first label always comes from wrapDegree with type 0. The labels built by
            // getShowLabel follow it in their own order.
            labelShowBeanList.add(LabelShowBean(data?.wrapDegree.toString(), 0))
            if (null != list) {
                for (i in list) {
                    labelShowBeanList.add(i)
                }
            }
            findViewById<PersonFlexLabelView>(R.id.labelView)?.apply {
                if (labelShowBeanList.isEmpty()) {
                    gone()
                } else {
                    show()
                }
                this.setList(labelShowBeanList)
            }
        }
        // Runs after the header is filled, so the block controls always match the data just shown.
        updateShield(data, isOthers)
    }

    /**
     * All four block controls are hidden first, so switching between one's own page and another's
     * leaves no stale icon. With no shields at all (shieldTotal <= 0), none are shown. The
     * listeners capture data and shieldNumber as they are at this call.
     */
    fun updateShield(data: UserInfoResponse?, isOthers: Boolean?) {
        blockIv?.gone()
        findViewById<ImageView>(R.id.iv_block)?.gone()
        moreIv?.gone()
        findViewById<ImageView>(R.id.iv_more)?.gone()
        val shieldNumber = UserBlockHelper.shieldTotal
        if (shieldNumber <= 0) {
            return
        }
        if (isOthers == true) {
            //更多
            moreIv?.show()
            findViewById<ImageView>(R.id.iv_more)?.show()
            moreIv?.shakeClickNoMsg {
                onMore(data, it)
            }
            findViewById<ImageView>(R.id.iv_more)?.shakeClickNoMsg {
                onMore(data, it)
            }
        } else {
            //小黑洞
            blockIv?.show()
            findViewById<ImageView>(R.id.iv_block)?.show()
            blockIv?.shakeClickNoMsg {
                mCallBack?.onOpenBlockManager(data, shieldNumber)
            }
            findViewById<ImageView>(R.id.iv_block)?.shakeClickNoMsg {
                mCallBack?.onOpenBlockManager(data, shieldNumber)
            }
        }
    }

    /**
     * A null count is treated as 0. Any count above zero marks both message icons as selected.
     */
    fun updateMessage(visible: Int, data: Int?) {
        findViewById<ImageView>(R.id.ivMessage).visibility = visible
        ivToolbarMessage?.visibility = visible
        findViewById<ImageView>(R.id.ivMessage).isSelected = (data ?: 0) > 0
        ivToolbarMessage?.isSelected = (data ?: 0) > 0
    }

    /**
     * On an outside page the back button is gone, and when isOperate is also true the switch icons
     * are shown. This method never hides the switch icons. Example: isOutPage true with isOperate
     * false hides back and leaves the switch icons unchanged.
     */
    fun updateTitle(isOutPage: Boolean, isOperate: Boolean) {
        findViewById<ImageView>(R.id.leftImage)?.apply {
            visibility = if (isOutPage) {
                if (isOperate) {
                    this@PersonHeaderView.findViewById<ImageView>(R.id.ivChange)?.visibility = View.VISIBLE
                    ivToolbarChange?.visibility = View.VISIBLE
                }
                View.GONE
            } else View.VISIBLE
        }
        // The toolbar back button copies the header's visibility after the header decision is
        // made.
        ivToolbarLeftImage?.visibility = findViewById<ImageView>(R.id.leftImage).visibility
    }

    fun updateGrade(gradeList: List<GradeResponse>?, gradePosition: Int, gradeCallback: (Int) -> Unit) {
        // With fewer than two grades there is nothing to pick. The triangle is removed and the
        // click is replaced with an empty one, so an earlier listener can no longer open the
        // popup.
        if (gradeList.isNullOrEmpty() || gradeList.size <= 1) {
            findViewById<TextView>(R.id.tvGrade).setCompoundDrawables(null, null, null, null)
            findViewById<TextView>(R.id.tvGrade).shakeClickNoMsg { }
            findViewById<TextView>(R.id.tvGrade).hide()
        } else {
            val drawable = ContextCompat.getDrawable(context, R.drawable.selector_triangle)
            // setCompoundDrawables draws using the drawable's bounds, so the bounds are set from
            // its minimum size before attaching it.
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            findViewById<TextView>(R.id.tvGrade).setCompoundDrawables(null, null, drawable, null)
            findViewById<TextView>(R.id.tvGrade).shakeClickNoMsg {
                showGradeWindow(gradeList, gradePosition, gradeCallback)
            }
            findViewById<TextView>(R.id.tvGrade).show()
        }
    }

    /**
     * The grade label stays selected while the popup is open and is cleared on dismiss.
     */
    private fun showGradeWindow(gradeList: List<GradeResponse>, gradePosition: Int, gradeCallback: (Int) -> Unit) {
        findViewById<TextView>(R.id.tvGrade)?.isSelected = true
        val window = OptionsPopupWindow()
        window.setOnDismissListener {
            findViewById<TextView>(R.id.tvGrade)?.isSelected = false
        }
        window.init(context, gradeList, gradePosition, 5, resources.getDimension(R.dimen.dp_166).toInt())
        window.setCheckStatusColors(intArrayOf(ContextCompat.getColor(context, R.color.color_333333),
            ContextCompat.getColor(context, R.color.common_ui_primary)))
        window.setOnItemClickListener { _: Int, option: OptionData ->
            window.dismiss()
            // Options are cast back to GradeResponse, and the callback gets the grade value rather
            // than the list index.
            gradeCallback.invoke((option as GradeResponse).grade)
        }
        window.showAsDropDown(findViewById<TextView>(R.id.tvGrade))
    }

    fun updateFollowView(following: Boolean) {
        findViewById<FollowButton>(R.id.tvFollow)?.isSelected = following
    }

    fun updateGradeText(currentName: String?) {
        findViewById<TextView>(R.id.tvGrade)?.text = currentName
    }

    /**
     * Must be called once the toolbar exists. It stores the twins and then reruns initView and
     * initListener, so they start hidden and clickable.
     */
    fun setToolbarViews(ivToolbarLeftImage: ImageView?,
                        ivToolbarHead: ImageView?, tvToolbarUserName: TextView?, ivToolbarMessage: ImageView?,
                        ivToolbarChange: ImageView?, blockIv: View?, moreIv: View?) {
        this.ivToolbarLeftImage = ivToolbarLeftImage
        this.ivToolbarHead = ivToolbarHead
        this.tvToolbarUserName = tvToolbarUserName
        this.ivToolbarMessage = ivToolbarMessage
        this.ivToolbarChange = ivToolbarChange
        this.blockIv = blockIv
        this.moreIv = moreIv
        initView()
        initListener()
    }

    /**
     * With a cached flag, the menu opens at once. Otherwise a fragment and data are both required
     * before the block state is fetched. If either is missing, the tap does nothing.
     */
    private fun onMore(data: UserInfoResponse?, view: View) {
        if (shield != null) {
            showMore(view, data, shield!!)
        } else {
            val fragment = mCallBack?.getPersonFragment()
            if (fragment != null && data != null) {
                val userId = data.userId
                UserBlockHelper.checkUserShield(fragment.presenter as BaseRxPresenter<*>, userId) { isShield: Boolean ->
                    showMore(view, data, isShield)
                }
            }
        }
    }

    private fun showMore(view: View, data: UserInfoResponse?, isShield: Boolean) {
        // Caches the state behind this menu, so the next tap skips the check.
        shield = isShield
        val list = ArrayList<MenuPopupWindow.MenuItemSimple>()
        if (isShield) {
            // The release item sets the flag to false in the request's success consumer. On
            // failure the cached value stays true.
            list.add(MenuPopupWindow.MenuItemSimple("从小黑洞释放") {
                val fragment = mCallBack?.getPersonFragment()
                if (fragment != null && data != null) {
                    val userId = data.userId
                    (fragment.presenter as BaseRxPresenter<*>).autoRequest(
                        UserBlockHelper.removeShield(userId),
                        Consumer<String> { shield = false }
                    )
                }
            })
        } else {
            // Blocking needs the fragment's activity as well. The flag becomes true only inside
            // UserBlockHelper's completion callback.
            list.add(MenuPopupWindow.MenuItemSimple("吸入小黑洞") {
                val fragment = mCallBack?.getPersonFragment()
                val activity = fragment?.activity
                if (fragment != null && activity != null && data != null) {
                    val userId = data.userId
                    UserBlockHelper.shieldUser(fragment.presenter as BaseRxPresenter<*>, activity, userId) {
                        shield = true
                    }
                }
            })
        }
        val window = MenuPopupWindow.of(context, list)
        // Fixes the menu width at 166dp, converted to pixels, before the popup is created.
        window.width = 166f.dp2px()
        window.createPopup()
        window.showAtAnchorView(view, 2, 4, 0, 0)
    }

    override fun layoutId(): Int = R.layout.view_person_header

    /**
     * Implemented by the host page. getPersonFragment supplies the presenter for block requests
     * and the activity for blocking.
     */
    interface CallBack {

        fun onOpenBlockManager(data: UserInfoResponse?, total: Int)

        fun getPersonFragment(): PersonFragment?
    }
}
