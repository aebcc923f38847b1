/*
 * Shows a paged feed of posts from followed users, with a header of recommended users and an
 * empty-state view that takes the list's place when there is nothing to show.
 * RefreshRecyclerController drives paging: it asks the presenter for each page, and the presenter
 * answers through onDataSuccess or onDataError. For a non-empty page, the controller only gets the
 * rows once the StudentInfoHelper request for them succeeds. Period changes, grade switches,
 * follow events, broadcast messages and dynamic sync updates reload the list, patch rows or remove
 * rows. Taps on posts and users go back through the presenter for detail navigation and follow
 * changes.
 */
package com.xh.fellowstu.main.ui

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chu.refresh.core.RefreshRecyclerController
import com.chu.refresh.core.listener.DefaultSwitchAdapterListener
import com.xh.android.base.BaseFragment
import com.xh.common.base.OnDoubleClickListener
import com.xh.common.bean.EventMsg
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.event.FollowEvent
import com.xh.common.helper.DynamicSyncUpdateHelper
import com.xh.common.helper.RxBusinessHelper
import com.xh.common.helper.StudentInfoHelper
import com.xh.common.networkapi.HttpHeader
import com.xh.common.networkapi.response.RecommendationUser
import com.xh.common.utils.EventBusUtil
import com.xh.fellowstu.AppRouter
import com.xh.fellowstu.R
import com.xh.fellowstu.dynamic.helper.DynamicHandleActionHelper
import com.xh.fellowstu.event.GradeSwitchEvent
import com.xh.fellowstu.main.adapter.DynamicFocusAdapter
import com.xh.fellowstu.main.contract.DynamicFocusContract
import com.xh.fellowstu.main.presenter.DynamicFocusPresenter
import com.xh.fellowstu.mine.view.UnfollowDialog
import com.xh.fellowstu.view.dynamic.DynamicFocusEmptyView
import com.xh.fellowstu.view.dynamic.DynamicFocusInfoView
import com.xh.fellowstu.view.dynamic.DynamicFocusViewCall
import com.xh.lib.camera.util.OnClickHelper
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.fragment_focus_dynamic.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DynamicFocusFragment : BaseFragment<DynamicFocusContract.View, DynamicFocusPresenter>(), DynamicFocusContract.View, DynamicFocusViewCall, OnDoubleClickListener {

    /**
     * Period read when the fragment is created; onUserVisible compares it with the current header
     * value to see whether the period changed while the page was hidden.
     */
    private var period = HttpHeader.getInstance().period

    private val adapter: DynamicFocusAdapter by lazy { DynamicFocusAdapter(context, this) }
    /**
     * Built lazily over rootView, so the first access must happen after the view exists, which
     * initView ensures.
     */
    private val recyclerController: RefreshRecyclerController<DynamicBean> by lazy { RefreshRecyclerController<DynamicBean>(context, rootView, adapter) }
    /**
     * The empty view reports its user actions back to this fragment through DynamicFocusViewCall.
     */
    private val emptyView: DynamicFocusEmptyView by lazy { DynamicFocusEmptyView(context).apply { onDynamicFocusViewCall = this@DynamicFocusFragment } }

    private val unfollowDialog: UnfollowDialog by lazy {
        UnfollowDialog()
    }

    override fun isRegisterEventBus(): Boolean = true

    override fun initPresenter(): DynamicFocusPresenter = DynamicFocusPresenter()

    override fun layoutId(): Int = R.layout.fragment_focus_dynamic

    override fun initView() {
        super.initView()

        // The empty view is added once and starts hidden; the switch-adapter listener below
        // toggles between it and contentView.
        ll_parent.addView(emptyView)
        emptyView.visibility = View.GONE

        initRecycleView()
        initRegisterDynamicUpdate()
        initAdapterCallBack()
    }

    override fun onFirstUserVisible() {
        // The first load waits until the page is first shown to the user, not when the view is
        // created.
        recyclerController.initData()
    }

    override fun onUserVisible() {
        // Reload when the period was switched while the page was hidden
        if (period != HttpHeader.getInstance().period) {
            period = HttpHeader.getInstance().period
            recyclerController.initData()
        }
    }

    private fun initRecycleView() {
        contentView?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(it.context)
                    .sizeResId(R.dimen.dp_10)
                    .colorResId(R.color.color_F4F5F8)
                    .build())
        }

        recyclerController.setAutoPullDownRefresh(true)

        recyclerController.registerAdapterLoadMore(DynamicFocusAdapter::class.java, true)

        recyclerController.initView()
        // The controller passes the page number; the presenter replies through onDataSuccess or
        // onDataError.
        recyclerController.setOnRefreshPageListener { page ->
            presenter?.loadData(page)
        }

        recyclerController.setOnSwitchAdapterListener(object : DefaultSwitchAdapterListener() {
            override fun switchEmptyAdapter() {
                super.switchEmptyAdapter()
                // Each time the list turns empty, loadChange is called on the empty view, and then
                // the empty view replaces the list.
                emptyView.loadChange()
                emptyView.visibility = View.VISIBLE
                contentView.visibility = View.GONE
            }

            override fun switchListAdapter() {
                super.switchListAdapter()
                emptyView.visibility = View.GONE
                contentView.visibility = View.VISIBLE
            }
        })

        adapter.setOnItemChildViewClickListener { _, position, id, _ ->
            val dynamicBean = adapter.getItem(position)
            // Only child view id 4 opens a post; other ids are ignored, and OnClickHelper drops
            // fast repeated taps.
            when (id) {
                4 -> {
                    dynamicBean?.run {
                        if (OnClickHelper.isFastDoubleClick()) return@run
                        checkDynamicDelete(this)
                    }
                }
            }
        }

    }

    private fun initRegisterDynamicUpdate() {
        DynamicSyncUpdateHelper.register(this) {
            // Updates that arrive before the first load are ignored, since there are no rows yet
            // to patch.
            if (!isExecuteFirstVisible()) {
                return@register
            }
            // Hide actions remove the post locally; all other updates go to the adapter to patch
            // in place.
            if (it.isHideAction) {
                hideDynamicFromAdapter(it.releaseId)
                return@register
            }
            adapter.onDynamicUpdated(it)
        }
    }

    private fun initAdapterCallBack() {
        adapter.focusInfoViewCallBack = DynamicFocusInfoView.CallBackWarp(context, this)
    }

    private fun checkDynamicDelete(dynamicBean: DynamicBean) {
        DynamicHandleActionHelper.checkDynamicCanLook(dynamicBean, this) {
            presenter?.reqGoDetail(it)
        }
    }

    override fun onDataSuccess(page: Int, releaseList: List<DynamicBean>, userList: List<RecommendationUser>) {
        // The header is set only for page 1. With no posts, updateHeader is called without the
        // recommended users; otherwise the users are passed in.
        if (page == 1) {
            if (releaseList.isEmpty()) {
                adapter.updateHeader()
            } else {
                adapter.updateHeader(userList)
            }
        }
        warpRefreshComplete(releaseList)
    }

    private fun warpRefreshComplete(list: List<DynamicBean>) {
        // An empty page completes at once. Otherwise completion waits for the user-info request to
        // succeed.
        if (list.isEmpty()) {
            recyclerController.refreshComplete(list)
        } else {
            RxBusinessHelper.autoRequestNoLoading(this,
                StudentInfoHelper.handleDynamicUser(list),
                onSuccess = {
                    recyclerController.refreshComplete(list)
                }
            )
        }
    }

    override fun onDataError(ex: Throwable) {
        recyclerController.refreshError(ex)
    }

    override fun updateFocusResult(success: Boolean, targetUid: Long, focus: Boolean) {
        if (success) {
            // Sent only on success; this fragment's own onFollowEvent also receives it and updates
            // the adapter and the empty view.
            EventBusUtil.send(FollowEvent(targetUid, focus, FollowEvent.FROM_DYNAMIC_FOCUS))
        }
    }

    override fun startGoDetail(allDynamicIds: Pair<Int, List<String>>, dynamicBean: DynamicBean) {
        activity?.run{
            val currentDynamicIds: ArrayList<String> = arrayListOf()
            adapter.list.forEach {
                currentDynamicIds.add(it.releaseId)
            }

            // Keeps only ids not already loaded. Example: loaded [a,b] and all ids [a,b,c,d] give
            // [c,d], while the first value of the pair passes through unchanged.
            val dynamicIds = Pair(allDynamicIds.first, mutableListOf<String>().apply {
                addAll(allDynamicIds.second.asSequence().filterNot { currentDynamicIds.contains(it) }.toList())
            })
            AppRouter.nextToFocusDetail(this, dynamicBean.releaseId, currentDynamicIds, dynamicIds)
        }
    }

    override fun onLookUser(uid: Long?) {
        // A null or zero uid means there is no user to open, so nothing happens.
        val targetUid = uid ?: 0L
        if (targetUid == 0L) {
            return
        }
        AppRouter.nextPerson(targetUid, context)
    }

    override fun onUserFocusChange(user: RecommendationUser, view: View?) {
        val targetUid = user.userId ?: 0L
        if (targetUid == 0L) {
            return
        }
        // Unfollowing needs confirmation through the dialog; following is requested at once.
        if (user.isFocus) {
            unfollowDialog.onConfirmListener = { presenter.updateFocus(targetUid, false) }
            unfollowDialog.show(this.childFragmentManager)

        } else {
            presenter.updateFocus(targetUid, true)
        }
    }

    private fun hideDynamicFromAdapter(dId: String) {
        // An empty id does not remove anything; it scrolls to the top and starts a fresh refresh.
        // A non-empty id that is not in the list does nothing.
        if (dId.isNotEmpty()) {
            val deleteIndex = adapter.list.indexOfFirst { dId == it.releaseId }
            if (deleteIndex >= 0) {
                deleteCompleteAtIndex(deleteIndex)
                // The presenter is told only after the row was found and removed locally.
                presenter.notifyDeleteDynamic(dId)
            }
        } else {
            contentView?.smoothScrollToPosition(0)
            recyclerController.refreshBegin()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFollowEvent(event: FollowEvent?) {
        event?.let {
            adapter.updateFollowEvent(it)
            emptyView.updateFollowEvent(it)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGradeSwitchEvent(event: GradeSwitchEvent) {
        recyclerController.initData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMsg(msg: EventMsg) {
        // Messages that arrive before the first load are ignored so they don't trigger an early
        // refresh.
        if (!isExecuteFirstVisible()) {
            return
        }
        when (msg.action) {
            "REFRESH_DYNAMIC_MSG" -> {
                recyclerController.refreshBegin()
            }
            "ACTION_SOCKPUPPET_LOG_ON" -> {
                // Scroll to the top and show the blank adapter before the refresh starts, so stale
                // rows are not shown during it.
                recyclerController.run {
                    contentView?.smoothScrollToPosition(0)
                    showBlankAdapter()
                    refreshBegin()
                }
            }
        }
    }

    private fun deleteCompleteAtIndex(deleteIndex: Int) {
        try {
            val recyclerController = recyclerController
            adapter.remove(deleteIndex)
            // Adapter positions count header rows. With one header, deleting list index 2 notifies
            // position 3.
            adapter.notifyItemRemoved(deleteIndex+adapter.headerViewCount)

            if (adapter.list.isEmpty()) {
                // When the last post is removed, the page index goes back to 0 and the controller
                // is handed the empty list, so the next load starts from the beginning.
                recyclerController.pageIndex = 0
                recyclerController.switchAdapter(adapter.list)
                recyclerController.listAdapter.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDoubleClick(view: View) {
        // A double click scrolls the feed back to the top.
        contentView?.smoothScrollToPosition(0)
    }

}
