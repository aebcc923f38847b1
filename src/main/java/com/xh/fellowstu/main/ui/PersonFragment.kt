/*
 * Runs a user profile screen: a header with follow, grade and message controls over a tabbed
 * two-column grid of posts, collected posts and drafts. The view wiring happens first in initView
 * and then in initListener. After that, the refresh controller's page requests go to
 * PersonPresenter, which answers through the PersonContract.View callbacks such as
 * bindDynamicList, refreshError and bindPersonMsg. The presenter holds the shared state (tabModel,
 * isOthers, userId, onlyMarrow), and the tab, header and menu logic reads it. EventBus messages
 * and DynamicSyncUpdateHelper notices either start a full reload with refreshBegin or patch single
 * rows in place.
 */
package com.xh.fellowstu.main.ui

import android.animation.ObjectAnimator
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chu.refresh.core.RefreshListController
import com.chu.refresh.core.RefreshRecyclerController
import com.google.android.material.appbar.AppBarLayout
import com.gyf.immersionbar.ImmersionBar
import com.xh.android.base.BaseFragment
import com.xh.android.dialog.AlertDialogFragment
import com.xh.android.view.FontTextView
import com.xh.common.base.BaseRxPresenter
import com.xh.common.base.OnDoubleClickListener
import com.xh.common.bean.DraftsInfoDto
import com.xh.common.bean.EventMsg
import com.xh.common.constants.PrivateReleaseStatusEnum
import com.xh.common.databaseapi.Bean
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.dialog.MenuBottomDialog
import com.xh.common.event.FollowEvent
import com.xh.common.event.UserCollectDynamicEvent
import com.xh.common.event.UserInfoChangeEvent
import com.xh.common.ext.deleteCompleteAtIndex
import com.xh.common.ext.gone
import com.xh.common.ext.hide
import com.xh.common.ext.show
import com.xh.common.ext.shakeClick
import com.xh.common.ext.shakeClickNoMsg
import com.xh.common.ext.showOrHide
import com.xh.common.ext.toast
import com.xh.common.helper.DynamicSyncUpdateHelper
import com.xh.common.helper.RxBusinessHelper
import com.xh.common.helper.SwipeRefreshCoordinatorHelper
import com.xh.common.helper.ToastHelper
import com.xh.common.helper.UserSubscriptionHelper
import com.xh.common.manager.UserDegreeManager
import com.xh.common.mmkv.MmkvUtils
import com.xh.common.networkapi.HttpHeader
import com.xh.common.networkapi.response.UserInfoResponse
import com.xh.common.utils.DynamicUpdateStory
import com.xh.fellowstu.AppRouter
import com.xh.fellowstu.R
import com.xh.fellowstu.dynamic.dialog.StoryDetailDialogFragment
import com.xh.fellowstu.dynamic.helper.DynamicHandleActionHelper
import com.xh.fellowstu.event.DynamicIssueSuccessEvent
import com.xh.fellowstu.event.GradeSwitchEvent
import com.xh.fellowstu.event.PrivateReleaseStatusEvent
import com.xh.fellowstu.helper.UserBlockHelper
import com.xh.fellowstu.main.adapter.PersonDynamicAdapter
import com.xh.fellowstu.main.contract.PersonContract
import com.xh.fellowstu.main.presenter.PersonPresenter
import com.xh.fellowstu.mine.ui.UserFollowActivity
import com.xh.fellowstu.mine.view.UnfollowDialog
import com.xh.fellowstu.view.person.PersonHeaderView
import com.xh.view.TipDialogHelper
import com.xh.xhcore.common.util.JsonUtil
import com.xuehai.provider.core.font.FontType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the presenter's view through PersonContract.View, so results come back as the override
 * calls below. MainScope delegation gives the fragment a coroutine scope that runs on the main
 * dispatcher.
 */
class PersonFragment : BaseFragment<PersonContract.View, PersonPresenter>(), PersonContract.View, OnDoubleClickListener, CoroutineScope by MainScope()  {

    /**
     * Whether the toolbar user name is showing. Hiding below 0.2 and showing above 0.5 leaves a
     * gap, so the slide-in animation fires only when the alpha crosses a threshold, not on every
     * scroll event.
     */
    private  var animFlag = false

    /**
     * Last user info passed to bindPersonMsg; header flag 8 needs it to be non-null before it
     * opens the degree rule page.
     */
    private var mData: UserInfoResponse? = null
    var listAdapter: PersonDynamicAdapter? = null

    /**
     * One shared two-column vertical grid, reused by the refresh listener whenever the
     * RecyclerView holds a different layout manager.
     */
    private val gridLayoutManager = GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)

    /**
     * Filter checkbox that is copied into presenter.onlyMarrow; it stays disabled from the moment
     * it is clicked until bindDynamicList or refreshError runs.
     */
    private lateinit var onlyMarrow: CheckBox
    private var recyclerController: RefreshRecyclerController<Any>? = null
    private var swipeRefreshHelper: SwipeRefreshCoordinatorHelper? = null
    /**
     * Empty-state view for the list; updateData and changeTab tell it whether this is another
     * user's page and which tab is active.
     */
    private var mineEmptyView: MineEmptyView? = null

    /**
     * Stays true until the first list result is bound, so onResume skips getOtherData until the
     * first load has finished.
     */
    private var isFirst = true

    override fun initPresenter(): PersonPresenter {
        return PersonPresenter()
    }

    override fun layoutId(): Int {
        return R.layout.fragment_person
    }

    override fun initView() {
        // Posted so the spacer is laid out before its height is set to the status bar height.
        rootView.findViewById<View>(R.id.viewSpace)?.post {
            rootView.findViewById<View>(R.id.viewSpace).apply {
                val params = layoutParams
                params.height = ImmersionBar.getStatusBarHeight(this@PersonFragment)
                layoutParams = params
            }
        }
        // Pushes the header content below the status bar and makes the status bar transparent with
        // dark icons, so the header draws behind it.
        rootView.findViewById<PersonHeaderView>(R.id.headerView)?.apply {
            findViewById<RelativeLayout>(R.id.headerContentRL)?.let {

                ImmersionBar.setTitleBarMarginTop(this@PersonFragment, it)
                ImmersionBar.with(this@PersonFragment)
                    .statusBarDarkFont(true)
                    .transparentStatusBar()
                    .init()
            }
        }

        super.initView()
        // Hands the toolbar views to the header so it can update them, for example the collapsed
        // name and avatar, from its own update calls.
        rootView.findViewById<PersonHeaderView>(R.id.headerView).setToolbarViews(
            ivToolbarLeftImage = rootView.findViewById(R.id.ivToolbarLeftImage),
            ivToolbarHead = rootView.findViewById(R.id.ivToolbarHead),
            tvToolbarUserName = rootView.findViewById(R.id.tvToolbarUserName),
            ivToolbarMessage = rootView.findViewById(R.id.ivToolbarMessage),
            ivToolbarChange = rootView.findViewById(R.id.ivToolbarChange),
            blockIv = rootView.findViewById(R.id.ivToolbarBlock),
            moreIv = rootView.findViewById(R.id.ivToolbarMore),
        )
        onlyMarrow = rootView.findViewById(R.id.only_marrow)
        // Runs before presenter.initParams, so it uses whatever tabModel the presenter holds at
        // that point, or tab 1 if that is null.
        updateTabView()
        // isOutPage, isOthers and userId are read from the presenter after this call, so this has
        // to stay ahead of the title, export and list setup below.
        presenter?.initParams(arguments)


        // The first flag is true only when isOutPage is false; the second is true only when the
        // stored current user reports isOperate.
        rootView.findViewById<PersonHeaderView>(R.id.headerView)
            .updateTitle(presenter?.isOutPage == false, MmkvUtils.getUserInfo()?.isOperate() == true)

        // Another user's page hides the score arrow and export entry; on your own page, export
        // goes to the presenter with a click guard from shakeClickNoMsg.
        if (presenter.isOthers) {
            rootView.findViewById<ImageView>(R.id.iv_score_arrow)?.hide()
            rootView.findViewById<TextView>(R.id.tv_export)?.hide()
        } else {
            rootView.findViewById<TextView>(R.id.tv_export)?.shakeClickNoMsg {
                presenter?.reqExportDynamic(PersonFragmentInitViewAction(this))
            }
        }
        initRecycleView()
        initRegisterDynamicUpdate()
    }


    /**
     * Builds the list in a fixed order: adapter and drafts callback, then the controller, grid,
     * load-more footer and empty view, and then initData to load. reload() also calls initData to
     * load again.
     */
    private fun initRecycleView() {
        listAdapter = PersonDynamicAdapter(context)
        bindDraftsClickCall()
        // The adapter marks items as the viewer's own only when this is not another user's
        // profile; open-item rules in initListener read this flag.
        listAdapter?.isMyPerson = !presenter.isOthers
        recyclerController =
            RefreshRecyclerController(context, rootView, listAdapter)
        rootView.findViewById<RecyclerView>(R.id.contentView)?.layoutManager = gridLayoutManager
        rootView.findViewById<RecyclerView>(R.id.contentView)?.setHasFixedSize(true)
        recyclerController?.isAutoPullDownRefresh = true
        recyclerController?.registerAdapterLoadMore(PersonDynamicAdapter::class.java, true)
        recyclerController?.setMoreViewBackgroundResource(R.color.color_f5f6f8)
        mineEmptyView = MineEmptyView(context)

        recyclerController?.initView()
        mineEmptyView?.updateData(presenter.isOthers)
        recyclerController?.emptyView = mineEmptyView

        recyclerController?.initData()

        // Couples the swipe layout with the list controller, and with the app bar when one exists;
        // checkSwipeRefreshCanEnabled runs again after every load result.
        rootView.findViewById<SwipeRefreshLayout>(R.id.refreshFrameLayout)?.let {
            swipeRefreshHelper = SwipeRefreshCoordinatorHelper(
                it,
                recyclerController!! as RefreshListController<Any>
            )
        }
        rootView.findViewById<AppBarLayout>(R.id.appbar)?.let {
            swipeRefreshHelper?.withAppBar(it)
        }
    }

    /**
     * After the first list bind, every return to this screen calls getOtherData on the presenter;
     * the first resume is skipped.
     */
    override fun onResume() {
        super.onResume()
        if (!isFirst) {
            presenter?.getOtherData()
        }

    }

    override fun initListener() {
        super.initListener()
        // Zero insets let the custom toolbar layout reach both edges.
        rootView.findViewById<Toolbar>(R.id.toolbar).setContentInsetsRelative(0, 0)
        val headerView = rootView.findViewById<PersonHeaderView>(R.id.headerView)
        // Registered after the header has been laid out, so measuredHeight has a value when
        // offsets arrive.
        headerView.post {
            rootView.findViewById<AppBarLayout>(R.id.appbar).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->

                if( rootView.findViewById<PersonHeaderView>(R.id.headerView) == null ){
                    return@OnOffsetChangedListener
                }

                //计算 渐变的百分比是  0%--100%转成0.0--1.0
                val alpha = (Math.abs(verticalOffset) * 100 / rootView.findViewById<PersonHeaderView>(R.id.headerView).measuredHeight / 100.0).toFloat()

                Log.e("TAG", "alpha=$alpha")

                // Hides the name again only after scrolling back under 0.2; between 0.2 and 0.5
                // the current state is kept.
                if (animFlag && alpha < 0.2) {
                    animFlag = false
                    rootView.findViewById<TextView>(R.id.tvToolbarUserName).visibility = View.INVISIBLE

                }
                if (!animFlag && alpha > 0.5) {
                    animFlag = true
                    // Slides the toolbar name up from 100px below its place over 400 ms as it
                    // becomes visible.
                    ObjectAnimator.ofFloat(rootView.findViewById<TextView>(R.id.tvToolbarUserName),"translationY", 100f,0f).setDuration(400).start()
                    rootView.findViewById<TextView>(R.id.tvToolbarUserName).visibility = View.VISIBLE
                }

                // Toolbar alpha follows the scroll fraction but snaps to fully opaque from 0.8
                // upward.
                rootView.findViewById<LinearLayout>(R.id.toolBarLayout).setAlpha(if (alpha >= 0.8f) 1f else alpha)

            })
        }

        // Lets the header open block management through the presenter and reach this fragment
        // directly.
        rootView.findViewById<PersonHeaderView>(R.id.headerView).mCallBack = object : PersonHeaderView.CallBack {
            override fun onOpenBlockManager(data: UserInfoResponse?, dynamicNum: Int) {
                UserBlockHelper.openManager(presenter as BaseRxPresenter<*>, childFragmentManager, dynamicNum)
            }

            override fun getPersonFragment(): PersonFragment {
                return this@PersonFragment
            }
        }
        // Header click flags map to: 1 close the activity, 2 sockpuppet page, 3 message center, 4
        // follow toggle, 5 and 6 the follow lists, 7 edit user info, 8 degree rule.
        rootView.findViewById<PersonHeaderView>(R.id.headerView).setOnChildViewClickListener { view, flag, obj ->

            when (flag) {
                1 -> activity?.finish()
                2 -> activity?.let { AppRouter.nextSockpuppet(it) }
                3 -> AppRouter.nextMessageCenter(context)
                4 -> {
                    // A selected follow button means the user is already followed, so unfollowing
                    // asks for confirmation first while following goes straight to the presenter.
                    if (view.isSelected) {
                        activity?.supportFragmentManager?.let { unfollowDialog.show(it) }
                    } else {
                        presenter?.follow()
                    }
                }
                5 -> startUserFollowActivity(true) //跳我的关注
                6 -> startUserFollowActivity(false) //跳我的粉丝
                // Opening user info only happens on your own profile.
                7 ->
                    if (presenter?.isOthers == false) {
                        activity?.let { AppRouter.nextUserInfo(it) }
                    }
                // The degree rule page opens only when profile data has arrived and this is your
                // own page.
                8 -> {
                    val data = mData
                    if (data != null && !presenter.isOthers) {
                        AppRouter.nextUserDegreeRule(context, data)
                    }
                }
            }

        }
        // Every page request from the controller puts the shared grid back if something replaced
        // the layout manager, then asks the presenter for that page.
        recyclerController?.setOnRefreshPageListener {
            if (rootView.findViewById<RecyclerView>(R.id.contentView)?.layoutManager !is GridLayoutManager) {
                rootView.findViewById<RecyclerView>(R.id.contentView)?.layoutManager = gridLayoutManager

            }
            presenter?.getPersonData(it)
        }

        rootView.findViewById<LinearLayout>(R.id.layout_following)?.setOnClickListener {
            startUserFollowActivity(true)
        }
        rootView.findViewById<LinearLayout>(R.id.layout_follower)?.setOnClickListener {
            startUserFollowActivity(false)
        }
        // The dialog's confirm calls unfollow; success comes back through
        // onFollowOrUnfollowSuccess.
        unfollowDialog.onConfirmListener = {
            presenter?.unfollow()
        }
        // Saves the filter choice and disables the box so it cannot be toggled again until the
        // reload finishes.
        onlyMarrow.shakeClick {
            presenter.onlyMarrow = onlyMarrow.isChecked
            onlyMarrow.isClickable = false
            onlyMarrow.isEnabled = false
            recyclerController?.refreshBegin()
        }
        // Rows that are not DynamicBean, such as drafts, are skipped here; draft clicks go through
        // draftsClickCall.
        listAdapter?.setOnItemChildViewClickListener { view, position, flag, o ->
            val bean = listAdapter?.getItem(position) as? DynamicBean ?: return@setOnItemChildViewClickListener
            when (flag) {
                21 -> AppRouter.nextCommunityNorms(context)
                200 -> {
                    // Only adding a favorite to another user's private post is blocked; removing
                    // an existing favorite still works. The view stays disabled until the
                    // presenter's completion callback.
                    if (bean.favorited == false && isOtherUserPrivateRelease(bean)) {
                        return@setOnItemChildViewClickListener
                    }
                    view?.isEnabled = false
                    presenter?.updateCollect(bean, !bean.favorited, position) {
                        view?.isEnabled = true
                    }
                }
                9 -> showMoreWindow(bean, position)
                // Checks run in order and the first match wins: under review, your own post under
                // repeat review, deleted, violation, another user's private post, then the collect
                // tab's viewability check, and otherwise the normal detail path.
                4 ->
                    when {
                        bean.examineStatus == 0
                        -> toast("学迹内容审核中")

                        (listAdapter?.isMyPerson == true) && bean.isRepeatExamineAudit
                        -> toast("学迹内容审核中")

                        bean.isDelete -> toast("学迹已删除，无法查看")

                        bean.violation == true -> AppRouter.nextCommunityNorms(context)

                        isOtherUserPrivateRelease(bean) -> return@setOnItemChildViewClickListener

                        presenter.tabModel == 2 -> DynamicHandleActionHelper.checkDynamicCanLook(bean, this@PersonFragment, PersonFragmentInitListenerAction(this@PersonFragment, position, bean))
                        else -> checkDynamicDelete(bean)
                    }
                22 -> showStoryDetailContentDialog(bean)
            }
        }
    }

    /**
     * period 变化时重新加载数据
     */
    fun reload() {
        // Reloads only when the period in HttpHeader differs from the one last seen; the same
        // period does nothing.
        if (period != HttpHeader.getInstance().getPeriod()) {
            period = HttpHeader.getInstance().getPeriod()
            recyclerController?.initData()
        }
    }

    /**
     * With clearLoacl true the editor opens with the draft's server data; with false it opens with
     * the locally stored draft. A missing data, id or picture URL becomes an empty string.
     */
    fun toHand(itemData: DraftsInfoDto, clearLoacl: Boolean = true) {
        activity?.also {
            AppRouter.openHand(it, if(clearLoacl) itemData.data ?: "" else (MmkvUtils.getDynamicHand() ?: ""), itemData.id
                ?: "", itemData.picUrl ?: "")
        }
    }

    private fun bindDraftsClickCall() {
        listAdapter?.apply {
            draftsClickCall = (object : PersonDynamicAdapter.DraftsClickCall {
                override fun onItem(itemData: DraftsInfoDto, position: Int) {
                    // With no local draft the server draft opens directly. Otherwise the local
                    // draft is parsed, and if its draftId matches, a dialog asks whether to
                    // continue or start over; a different draft opens the server copy.
                    if (!MmkvUtils.hasLocalParams(null)) {//无本地草稿
                        toHand(itemData)
                    } else {
                        val newLocalBean = JsonUtil.parseObject(MmkvUtils.getDynamicHand(), Bean::class.java)
                        val id = itemData.id ?: ""
                        val localId = newLocalBean.draftId
                        if (id == localId) {//同条草稿
                            activity?.run {
                                TipDialogHelper.showNoTitleDialog(activity, "有尚未完成编辑的内容，是否继续上次的编辑", "重新编辑", "继续编辑", PersonFragmentDraftItemListener(this@PersonFragment, itemData))
                            }
                        } else {//本地草稿不是同条草稿
                            toHand(itemData)
                        }
                    }
                }

                // Asks before deleting; the listener gets the position, and success comes back
                // through onDeleteDraftSuccess.
                override fun onDelete(itemData: DraftsInfoDto, position: Int) {
                    TipDialogHelper.showNoTitleDialog(activity, "草稿删除后将无法恢复，确定删除吗", "再想想", "删除", PersonFragmentDraftDeleteListener(this@PersonFragment, itemData, position))
                }
            })
        }
    }

    private fun showStoryDetailContentDialog(dynamicBean: DynamicBean) {
        // Returns quietly when the fragment has no fragment manager.
        val fragmentManager = fragmentManager ?: return
        StoryDetailDialogFragment.showStoryDetailDialog(fragmentManager, dynamicBean)
    }

    /**
     * Returns true, and shows a toast, only for a private post whose author is not the current
     * user. A missing id becomes 0, and 0 never counts as the current user, so two missing ids
     * still count as someone else.
     */
    private fun isOtherUserPrivateRelease(dynamicBean: DynamicBean): Boolean {
        val dynamicUserId = dynamicBean.user?.userId ?: 0L
        val currentUser = MmkvUtils.getUserInfo()
        val currentUserId = currentUser?.userId ?: 0L
        val isCurrentUser = dynamicUserId != 0L && dynamicUserId == currentUserId
        if (dynamicBean.isPrivateRelease && !isCurrentUser) {
            toast("学迹已被用户设为私密")
            return true
        }
        return false
    }

    /**
     * Passes the list type and the profile's userId to the follow list screen.
     */
    private fun startUserFollowActivity(isFollowing: Boolean) {
        val intent = Intent(activity, UserFollowActivity::class.java)
        intent.putExtra("PARAMS_IS_FOLLOWING", isFollowing)
        intent.putExtra("UserId", presenter.userId)
        startActivity(intent)
    }

    /**
     * Built on first access, which happens when initListener sets its confirm listener.
     */
    private val unfollowDialog: UnfollowDialog by lazy {
        PersonFragmentUnfollowDialogProvider()
    }

    /**
     * Limits read once from the provider and compared with each post's repeatCount and
     * repeatReleaseCount in the menu.
     */
    private val maxRepeatCount:Int by lazy {
        PersonFragmentMaxRepeatCountProvider()!!
    }
    private val maxRepeatReleaseCount:Int by lazy {
        PersonFragmentMaxRepeatReleaseCountProvider()!!
    }

    /**
     * Posts in violation get only the delete item. Others may also get edit when examineStatus is
     * 2 and repeatCount is under the limit, for example 2 < 3 shows it and 3 < 3 does not, plus
     * privacy, update and comment items.
     */
    private fun showMoreWindow(dynamicBean: DynamicBean?, pos: Int) {
        dynamicBean ?: return
        val itemList = mutableListOf<MenuBottomDialog.MenuItem>()
        val isVioLation = dynamicBean.violation ?: false
        if (!isVioLation) {
            if (2 == dynamicBean.examineStatus && dynamicBean.repeatCount < maxRepeatCount) {
                itemList.add(MenuBottomDialog.MenuItem(name = "编辑") { _, dialog ->
                    dialog.dismissDialog()
                    AppRouter.nextDynamicIssueEdit(context, dynamicBean)
                })
            }
            // 设为私密或取消私密
            appendPrivateRelease(itemList, dynamicBean, pos)

            // Update is offered only for status 1 posts that are not already under repeat review
            // and still have release attempts left.
            if (1 == dynamicBean.examineStatus && !dynamicBean.isRepeatExamineAudit && dynamicBean.repeatReleaseCount < maxRepeatReleaseCount) {
                itemList.add(MenuBottomDialog.MenuItem(name = "更新学迹") { _, dialog ->
                    dialog.dismissDialog()
                    AppRouter.nextDynamicIssueUpdate(context, dynamicBean)
                })
            }
            // 关闭评论
            if (UserDegreeManager.get().hasFunction("close_comment")) {
                val isOpenComment = dynamicBean.isOpenComment
                itemList.add(MenuBottomDialog.MenuItem(name = if (!isOpenComment) "开启评论" else "关闭评论") { _, dialog ->
                    dialog.dismissDialog()
                    presenter?.updateComment(!dynamicBean.isOpenComment, dynamicBean.releaseId, pos)
                })
            }
        }
        // Delete is always offered and asks for a second confirmation before calling the
        // presenter.
        itemList.add(MenuBottomDialog.MenuItem(name = "删除") { _, dialog ->
                dialog.dismissDialog()
                AlertDialogFragment().setHideTitle(true)
                    .setContent("确定删除该条学迹吗？")
                    .setOnConfirmClickListener {
                        presenter?.deleteDynamic(dynamicBean)
                    }.show(activity?.supportFragmentManager)
            }
        )
        MenuBottomDialog.create(itemList).show(activity?.supportFragmentManager)
    }

    /**
     * Only the post's author gets this item. An already private post can always be made public
     * again; making a post private needs the private_release function.
     */
    private fun appendPrivateRelease(menuItemList: MutableList<MenuBottomDialog.MenuItem>, dynamicBean: DynamicBean, pos: Int) {
        val dynamicUserId = dynamicBean.user?.userId ?: 0L
        val currentUser = MmkvUtils.getUserInfo()
        val currentUserId = currentUser?.userId ?: 0L
        val isCurrentUser = dynamicUserId != 0L && dynamicUserId == currentUserId
        if (!isCurrentUser) return
        // 仅动态发布者可设置私密
        val isPrivateRelease = dynamicBean.isPrivateRelease
        val mayHadClassCircle = isPrivateRelease || UserDegreeManager.get().hasFunction("private_release")
        var releaseStatusStr = if (isPrivateRelease) "取消私密" else "设为私密"
        val targetStatus = if (isPrivateRelease) PrivateReleaseStatusEnum.DYNAMIC_PUBLIC else PrivateReleaseStatusEnum.DYNAMIC_PRIVATE
        if (mayHadClassCircle) {
            menuItemList.add(MenuBottomDialog.MenuItem(name = releaseStatusStr) { _, dialog ->
                dialog.dismissDialog()
                presenter?.updatePrivateReleaseStatus(dynamicBean, targetStatus, PersonFragmentAppendPrivateReleaseAction(dynamicBean))
            })
        }
    }

    /**
     * The message badge is visible only when isOutPage is false.
     */
    override fun updateMessageStatus(data: Int?) {
        rootView.findViewById<PersonHeaderView>(R.id.headerView)?.updateMessage(if (presenter?.isOutPage == false) View.VISIBLE else View.GONE, data)
    }

    /**
     * Re-enables the filter, marks the first load as done, hands the page to the controller and
     * rechecks whether swipe refresh may be enabled.
     */
    override fun bindDynamicList(list: List<Any>?) {
        onlyMarrow.isClickable = true
        onlyMarrow.isEnabled = true
        isFirst = false
        recyclerController?.refreshComplete(list)
        swipeRefreshHelper?.checkSwipeRefreshCanEnabled()
    }

    /**
     * Shows the default error handling, re-enables the filter and lets the controller show its
     * error state.
     */
    override fun refreshError(e: Throwable) {
        RxBusinessHelper.defError(e, this)
        onlyMarrow.isClickable = true
        onlyMarrow.isEnabled = true
        recyclerController?.refreshError(e)
        swipeRefreshHelper?.checkSwipeRefreshCanEnabled()
    }

    /**
     * Returns early without caching when the header is missing. Otherwise it caches the data and
     * updates follow state. On your own page it also checks subscription and, for teachers, shows
     * the current grade name. It then binds the grade picker, whose choice goes to switchGrade,
     * and rebuilds the tabs.
     */
    override fun bindPersonMsg(data: UserInfoResponse?) {
        val headerView = rootView.findViewById<PersonHeaderView>(R.id.headerView) ?: return
        mData = data
        val isFollowing = data?.isFocus ?: false
        headerView.updateFollow(presenter?.isOthers, data, isFollowing)
        if (presenter?.isOthers == false) {
            UserSubscriptionHelper.checkUserSubscribe()
            if (!presenter.isOthers && data?.teacher == true) {
                headerView.updateGradeText(presenter.getCurrentName())
            }
        }

        val gradeDtoList = presenter.gradeNameDtoList
        val gradePos = presenter.getGradePosition()
        headerView.updateGrade(gradeDtoList, gradePos) {
            presenter.switchGrade(it)
        }

        rootView.findViewById<PersonHeaderView>(R.id.headerView).update(presenter?.isOthers, data)
        bindBottomTab(data)
    }

    /**
     * Clears the old tab listeners and hides the collect tab first, so another user's page keeps a
     * dynamic tab with no click action. Your own page re-adds click handlers for tabs 1 to 3.
     */
    private fun bindBottomTab(data: UserInfoResponse?) {
        mRootView?.findViewById<LinearLayout>(R.id.tab_v_dynamic)?.setOnClickListener(null)
        mRootView?.findViewById<LinearLayout>(R.id.tab_v_collect)?.setOnClickListener(null)
        mRootView?.findViewById<LinearLayout>(R.id.tab_v_collect)?.gone()
        if (presenter?.isOthers == false) {
            mRootView?.findViewById<LinearLayout>(R.id.tab_v_dynamic)?.shakeClickNoMsg { changeTabModel(1) }
            mRootView?.findViewById<LinearLayout>(R.id.tab_v_collect)?.shakeClickNoMsg { changeTabModel(2) }
            mRootView?.findViewById<LinearLayout>(R.id.tab_v_collect)?.show()
            mRootView?.findViewById<LinearLayout>(R.id.tab_v_drafts)?.shakeClickNoMsg { changeTabModel(3) }
            mRootView?.findViewById<LinearLayout>(R.id.tab_v_drafts)?.show()
        }
    }

    /**
     * The current tab is ignored. While a pull refresh or load-more is running, the switch is
     * refused with a toast; otherwise the old rows are blanked, adapter and presenter get the new
     * tab, and a refresh starts.
     */
    private fun changeTabModel(tabModel: Int) {
        if (presenter?.tabModel != null && tabModel == presenter?.tabModel) {
            // 相同不触发
            return
        }
        val refreshing = rootView.findViewById<SwipeRefreshLayout>(R.id.refreshFrameLayout)
        if (refreshing?.isRefreshing == true || recyclerController?.isMoreLoading() == true) {
            toast("正在加载数据中。。。请稍候")
        } else {
            recyclerController?.showBlankAdapter()
            listAdapter?.tabModel = tabModel
            presenter?.changeTabModel(tabModel)
            updateTabView(tabModel)
            recyclerController?.refreshBegin()
        }
    }

    private fun updateTabView(tabModel: Int) {
        mineEmptyView?.changeTab(tabModel)
        updateTabView()
    }

    private fun checkDynamicDelete(dynamicBean: DynamicBean) {
        // 先判断动态是否可以查看
        DynamicHandleActionHelper.checkDynamicCanLook(dynamicBean, this@PersonFragment, null) {
            presenter?.startToDynamicDetail(dynamicBean)
        }
    }

    /**
     * Styles all three tabs from presenter.tabModel, defaulting to 1, and hides the filter
     * checkbox on the drafts tab (3).
     */
    private fun updateTabView() {
        val tabModel = presenter?.tabModel ?: 1
        val isDynamic = tabModel == 1
        val tabDynamic = mRootView?.findViewById<FontTextView>(R.id.tab_dynamic)
        val tabDynamicLine = mRootView?.findViewById<ImageView>(R.id.tab_dynamic_line)
        updateTabView(isDynamic, tabDynamic, tabDynamicLine)
        val isCollect = tabModel == 2
        val tabCollect = mRootView?.findViewById<FontTextView>(R.id.tab_collect)
        val tabCollectLine = mRootView?.findViewById<ImageView>(R.id.tab_collect_line)
        updateTabView(isCollect, tabCollect, tabCollectLine)
        val isDrafts = tabModel == 3
        val tabDrafts = mRootView?.findViewById<FontTextView>(R.id.tab_drafts)
        val tabDraftsLine = mRootView?.findViewById<ImageView>(R.id.tab_drafts_line)
        updateTabView(isDrafts, tabDrafts, tabDraftsLine)
        onlyMarrow.showOrHide(tabModel != 3)
    }

    /**
     * The selected tab gets bold type and a visible underline; INVISIBLE keeps the line's space,
     * so the tabs do not shift.
     */
    private fun updateTabView(select: Boolean, textView: FontTextView?, line: View?) {
        textView?.fontType = if (select) FontType.SERIF_BOLD else FontType.SERIF_REGULAR
        textView?.isSelected = select
        line?.visibility = if (select) View.VISIBLE else View.INVISIBLE
    }

    /**
     * With two items or fewer, a null size counting as 0, the header is pinned with scroll flags 0
     * so a short grid cannot collapse it; larger lists let it scroll away. A new Behavior is set
     * and the params are applied again so the change takes effect.
     */
    override fun updateScrollStatus(size: Int?) {
        val headerView = rootView?.findViewById<PersonHeaderView>(R.id.headerView)
        val headerLayoutParams = headerView?.layoutParams as? AppBarLayout.LayoutParams
        val appBarLayout = rootView?.findViewById<AppBarLayout>(R.id.appbar)
        val coordinatorLayoutParams = appBarLayout?.layoutParams as? CoordinatorLayout.LayoutParams
        if ((size ?: 0) <= 2) {
            headerLayoutParams?.scrollFlags = 0
        } else {
            headerLayoutParams?.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
        }
        coordinatorLayoutParams?.behavior = AppBarLayout.Behavior()
        rootView?.findViewById<AppBarLayout>(R.id.appbar)?.layoutParams = coordinatorLayoutParams
    }

    /**
     * Finds the row by equality; when the post is not found, indexOf gives -1 and nothing is
     * removed.
     */
    override fun deleteDynamicSuccess(dynamicBean: DynamicBean?) {
        showToast("该学迹删除成功")
        val index = listAdapter?.getList()?.indexOf(dynamicBean)
        if (index != null && index != -1) {
            recyclerController?.deleteCompleteAtIndex(index)
        }
    }

    /**
     * Broadcasts the new follow state for this userId so other screens can update, then refreshes
     * the header button.
     */
    override fun onFollowOrUnfollowSuccess(isFollowing: Boolean) {
        EventBus.getDefault().post(FollowEvent(presenter.userId, isFollowing))
        rootView.findViewById<PersonHeaderView>(R.id.headerView).updateFollowView(isFollowing)
    }

    /**
     * If the server reports the post deleted, the row at the click position is removed; otherwise
     * only its collect state is redrawn.
     */
    override fun onCollectSuccess(dynamicCollectBean: DynamicBean, newFavorited: Boolean, pos: Int) {
        context?.let { ToastHelper.showCollectToast(it, newFavorited) }
        if (dynamicCollectBean.isDelete) { // 学迹已被删除
            recyclerController?.deleteCompleteAtIndex(pos)
            return
        }
        listAdapter?.notifyItemCollect(pos)
    }

    /**
     * The presenter reports only the position, so the local comment flag is flipped here to match
     * the change it made.
     */
    override fun notifyRefresh(pos: Int) {
        // 评论状态切换
        val bean = listAdapter?.getItem(pos) as? DynamicBean ?: return
        bean.isOpenComment = !bean.isOpenComment
        listAdapter?.notifyItemChanged(pos)
    }

    /**
     * focusIds holds release ids of loaded posts that are neither in violation nor under review,
     * and the extra list keeps the presenter's ids not already in focusIds. Example: loaded A, B
     * with B under review, all ids A, B, C gives focus [A] and scroll [B, C].
     */
    override fun startToDynamicDetail(dynamicBean: DynamicBean, allDynamicIds: Pair<Int, List<String>>) {
        activity?.let {
            val focusIds = arrayListOf<String>()
            listAdapter?.list?.filterIsInstance<DynamicBean>()
                ?.filter { !(it.isViolationDynamic || it.examineStatus == 0) }
                ?.forEach {
                    focusIds.add(it.releaseId)
                }
            val canScrollDynamicIds = mutableListOf<String>()
            canScrollDynamicIds.addAll(
                allDynamicIds.second.filter {
                    !focusIds.contains(it)
                }
            )
            AppRouter.nextToFocusDetail(it, dynamicBean.releaseId, focusIds, Pair(allDynamicIds.first, canScrollDynamicIds))
        }

    }

    /**
     * After a grade switch, shows the new grade name and tells other listeners through
     * GradeSwitchEvent.
     */
    override fun updateTitle() {
        rootView.findViewById<PersonHeaderView>(R.id.headerView).updateGradeText(presenter.getCurrentName())
        EventBus.getDefault().post(GradeSwitchEvent())
    }

    /**
     * 删除草稿成功
     */
    override fun onDeleteDraftSuccess(position: Int) {
        showToast("草稿删除成功")
        recyclerController?.deleteCompleteAtIndex(position)
    }

    // ======= 动态变化刷新相关 =======

    /**
     * 初始化动态更新观察
     */
    private fun initRegisterDynamicUpdate() {
        // Only DynamicUpdateStory notices cause a full reload; other update types are ignored.
        DynamicSyncUpdateHelper.register(this) {
            if (it is DynamicUpdateStory) {
                recyclerController?.refreshBegin()
            }
        }
    }

    // ======= EventBus =======

    override fun isRegisterEventBus(): Boolean {
        // Returning true opts this fragment into EventBus delivery; each handler below runs on the
        // main thread.
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMsg(msg: EventMsg) {
        // Delete, sockpuppet login and refresh messages always reload; a draft refresh reloads
        // only while the drafts tab is showing.
        when (msg.action) {
            "DELETE_DYNAMIC_MSG",
            "ACTION_SOCKPUPPET_LOG_ON",
            "REFRESH_DYNAMIC_MSG" -> {
                recyclerController?.refreshBegin()
            }
            "REFRESH_DRAFT_MSG" -> {
                if (presenter?.tabModel == 3) {
                    recyclerController?.refreshBegin()
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDynamicIssueSuccessEvent(event: DynamicIssueSuccessEvent) {
        // An edit changes an existing row in place, so only a redraw is needed; a new post needs a
        // reload to appear.
        if (event.isEdit) {
            listAdapter?.notifyDataSetChanged()
        } else {
            recyclerController?.refreshBegin()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPrivateReleaseStatusEvent(event: PrivateReleaseStatusEvent) {
        // Matches by releaseId and copies only privateRelease; with no match the index is -1,
        // getOrNull returns null and nothing changes.
        event.dynamicBean?.let { eventBean ->
            listAdapter?.also { adapter ->
                val index = adapter.list.filterIsInstance<DynamicBean>()
                    .indexOfFirst { it.releaseId == eventBean.releaseId }
                (adapter.list.getOrNull(index) as? DynamicBean)?.also {
                    it.privateRelease = eventBean.privateRelease
                    adapter.notifyItemChanged(index)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoChangeEvent(event: UserInfoChangeEvent) {
        // Only your own profile rebinds from user info changes; another user's header keeps its
        // data.
        if (presenter?.isOthers == false) { // 不是别人主页的话回刷新
            bindPersonMsg(event.userInfoResponse)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserCollectDynamicEvent(event: UserCollectDynamicEvent) {
        // Copies the favorite count and state into the matching row and redraws its collect area;
        // a post not in the list is ignored.
        listAdapter?.also { adapter ->
            val index = adapter.list.filterIsInstance<DynamicBean>()
                .indexOfFirst { it.releaseId == event.dynamicBean.releaseId }
            (adapter.list.getOrNull(index) as? DynamicBean)?.also {
                it.favoriteCount = event.dynamicBean.favoriteCount
                it.favorited = event.dynamicBean.favorited
                adapter.notifyItemCollect(index)
            }
        }
    }


    /**
     * Double tap scrolls the grid to the top and expands the app bar with animation.
     */
    override fun onDoubleClick(view: View) {
        recyclerController?.contentView?.scrollToPosition(0)
        rootView.findViewById<com.google.android.material.appbar.AppBarLayout>(R.id.appbar)?.setExpanded(true, true)
    }

    /**
     * Period seen when the fragment was created; reload compares HttpHeader's current period with
     * it and updates it.
     */
    private var period = HttpHeader.getInstance().getPeriod()

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
