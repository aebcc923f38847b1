/*
 * Shows a paged feed of recommended posts in a pull-to-refresh list and keeps it in step with
 * changes made elsewhere. RefreshRecyclerController drives paging: it asks for a page through the
 * refresh listener, which sends the last loaded release id to the presenter, and results return
 * through onDataSuccess or onDataError. Sync updates and EventBus events either hide one post by
 * id, patch an item in place, or restart loading. Follow and "not interested" actions go through
 * dialogs to the presenter, and successful follow changes are broadcast as a FollowEvent.
 */
package com.xh.fellowstu.main.ui

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chu.refresh.core.RefreshRecyclerController
import com.xh.android.base.BaseDialogFragment
import com.xh.android.base.BaseFragment
import com.xh.common.base.OnDoubleClickListener
import com.xh.common.bean.EventMsg
import com.xh.common.bean.User
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.dialog.MenuBottomDialog
import com.xh.common.dialog.MenuBottomDialog.MenuItem
import com.xh.common.event.FollowEvent
import com.xh.common.helper.DynamicSyncUpdateHelper
import com.xh.common.networkapi.response.DynamicRecommendationReleaseInfo
import com.xh.common.utils.DynamicUpdateAction
import com.xh.common.utils.EventBusUtil
import com.xh.fellowstu.AppRouter
import com.xh.fellowstu.R
import com.xh.fellowstu.dynamic.helper.DynamicHandleActionHelper
import com.xh.fellowstu.event.DynamicLostInterestEvent
import com.xh.fellowstu.event.DynamicRecommendEvent
import com.xh.fellowstu.event.GradeSwitchEvent
import com.xh.fellowstu.main.adapter.DynamicRecommendAdapter
import com.xh.fellowstu.main.contract.DynamicRecommendContract
import com.xh.fellowstu.main.presenter.DynamicRecommendPresenter
import com.xh.fellowstu.mine.view.UnfollowDialog
import com.xh.fellowstu.view.dynamic.DynamicFocusInfoView
import com.xh.lib.camera.util.OnClickHelper
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DynamicRecommendFragment : BaseFragment<DynamicRecommendContract.View, DynamicRecommendPresenter>(), DynamicRecommendContract.View, OnDoubleClickListener {

    private val adapter: DynamicRecommendAdapter by lazy { DynamicRecommendAdapter(context) }

    /**
     * Built from rootView and the shared adapter, so it needs the view to exist; initView
     * configures it before onFirstUserVisible starts the first load.
     */
    private val recyclerController: RefreshRecyclerController<DynamicRecommendationReleaseInfo> by lazy { RefreshRecyclerController(context, rootView, adapter) }

    /**
     * Inflated without a parent and handed to the controller as its empty view.
     */
    private val emptyView: View by lazy { View.inflate(context, R.layout.view_empty_recommend_dynamic, null) }

    /**
     * One dialog instance is reused, and each unfollow request replaces its confirm listener.
     */
    private val unfollowDialog: UnfollowDialog by lazy { UnfollowDialog() }

    override fun layoutId(): Int {
        return R.layout.fragment_recommend_dynamic
    }

    override fun initPresenter(): DynamicRecommendPresenter {
        return DynamicRecommendPresenter()
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun initView() {
        super.initView()
        initRecycleView()
        initRegisterDynamicUpdate()
        initAdapterCallBack()
    }

    /**
     * The first load waits until the fragment is first shown rather than running in initView.
     */
    override fun onFirstUserVisible() {
        recyclerController.initData()
    }

    /**
     * 初始化 ContentView
     * 初始化 RecyclerView
     */
    private fun initRecycleView() {
        val contentView = view?.findViewById<RecyclerView>(R.id.contentView)
        contentView?.apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(HorizontalDividerItemDecoration.Builder(context).sizeResId(R.dimen.dp_10).colorResId(R.color.color_F4F5F8).build())
        }

        recyclerController.setAutoPullDownRefresh(true)
        recyclerController.registerAdapterLoadMore(DynamicRecommendAdapter::class.java, true)
        recyclerController.setEmptyView(emptyView)
        recyclerController.setNoMoreDataTips("今天没有更多了")
        recyclerController.initView()
        // The listener gets a page number. Page 1 sends no cursor. Any later page sends the
        // releaseId of the adapter's last item, so loading page 3 after 20 items sends the 20th
        // item's id. If that item has no recommendReleaseDto, null is sent, the same as for page
        // 1.
        recyclerController.setOnRefreshPageListener {
            val lastId = when (it) {
                1 -> {
                    null
                }
                else -> {
                    adapter.list.lastOrNull()?.recommendReleaseDto?.releaseId
                }
            }
            presenter?.loadData(lastId)
        }

        // Only child clicks with viewType 4 are handled. The item must carry a release, and fast
        // repeated taps are dropped before the access check.
        adapter.setOnItemChildViewClickListener { childView, position, viewType, dataBinding ->
            val releaseDetail = adapter.getItem(position).recommendReleaseDto
            // checkDynamicDelete 权限检测
            when(viewType){
                4 -> {
                    val dynamic  = releaseDetail ?: return@setOnItemChildViewClickListener
                    if (OnClickHelper.isFastDoubleClick()) return@setOnItemChildViewClickListener
                    checkDynamicDelete(dynamic)
                }
            }
        }

    }

    /**
     * 注册刷新事件
     */
    private fun initRegisterDynamicUpdate(){
        // Updates that arrive before the first visible load are ignored. Hide actions remove the
        // post by id, and every other action is passed to the adapter to update the matching item.
        DynamicSyncUpdateHelper.register(this@DynamicRecommendFragment) { dItem: DynamicUpdateAction ->
            if (!isExecuteFirstVisible) {
                return@register
            }
            if (dItem.isHideAction) {
                hideDynamicFromAdapter(dItem.releaseId)
            } else {
                adapter.onDynamicUpdated(dItem)
            }
        }
    }

    private fun initAdapterCallBack(){
        // Forwards the follow button and more button taps from each item's focus-info view to this
        // fragment's handlers.
        adapter.focusInfoViewCallBack = object : DynamicFocusInfoView.CallBackWarp(context,this){
            override fun onFocus(user: User, focus: Boolean, view: View) {
                onUserFocusChange(user,focus)
            }
            override fun onMore(dynamicBean: DynamicBean, view: View) {
                onItemMore(dynamicBean)
            }
        }
    }

    /**
     * checkDynamicDelete 权限检测
     */
    private fun checkDynamicDelete(dynamicBean:DynamicBean) {
        // The presenter requests the detail screen only when checkDynamicCanLook calls back with
        // the post; otherwise nothing opens.
        DynamicHandleActionHelper.checkDynamicCanLook(
            dynamicBean, this@DynamicRecommendFragment
        ) { dynamicBeans: DynamicBean ->
            presenter?.reqGoDetail(dynamicBeans)
        }
    }

    override fun onDataSuccess(releaseList: List<DynamicRecommendationReleaseInfo>) {
        recyclerController.refreshComplete(releaseList)
    }

    override fun onDataError(ex: Throwable) {
        recyclerController.refreshError(ex)
    }

    /**
     * Only successful changes are broadcast, tagged as coming from the recommend list.
     */
    override fun updateFocusResult(success: Boolean, followFollowingId: Long, beFollow: Boolean) {
        // 如果关注成功发一个通知
        if (success) {
            EventBusUtil.send(FollowEvent(followFollowingId, beFollow, FollowEvent.FROM_RECOMMEND_LIST))
        }
    }

    override fun startGoDetail(allDynamicIds: Pair<Int, List<String>>, dynamicBean: DynamicBean) {
        activity?.let {
            // Ids already in the list are passed as they are, and the presenter's ids are passed
            // minus those. With list [a, b] and presenter ids [b, c], the screen gets [a, b] and
            // the pair (first, [c]).
            val ids: List<String> = adapter.list.mapNotNull { recommend -> recommend.getReleaseId() }

            // 过滤掉已在列表中加载的 id
            val filterIds = ArrayList<String>()
            for(id in allDynamicIds.second){
                if(!ids.contains(id)){
                    filterIds.add(id)
                }
            }

            AppRouter.nextToFocusDetail(it, dynamicBean.releaseId, ids as ArrayList<String>, allDynamicIds.copy(second = filterIds) ,true)
        }
    }

    /**
     * 关注\取消关注
     */
    private fun onUserFocusChange(user: User, focus: Boolean) {
        // A null user id becomes 0 and is treated as no user, so nothing happens.
        val followId: Long = user.userId ?: 0
        if (followId == 0L) {
            return
        }
        // focus true means the user is already followed. Unfollowing waits for the dialog's
        // confirm, which calls updateFocus with false, while following is sent at once.
        if (focus) {
            unfollowDialog.onConfirmListener = {
                presenter.updateFocus(followId, false)
            }
            unfollowDialog.show(childFragmentManager)
        } else {
            presenter.updateFocus(followId, true)
        }
    }

    /**
     * item 更多弹框
     */
    private fun onItemMore(dynamicBean: DynamicBean){
        // 构建不感兴趣弹框内容
        val menuItems: MutableList<MenuItem> = ArrayList()
        // This is the only menu entry. The dialog is dismissed before the presenter is told.
        menuItems.add(MenuItem(name = "不感兴趣") { _: MenuItem, dialog: BaseDialogFragment ->
            dialog.dismissDialog()
            presenter?.lostInterest(dynamicBean)
        })
        val menuDialog: MenuBottomDialog = MenuBottomDialog.create(menuItems)
        menuDialog.show(childFragmentManager)
    }

    /**
     * 从列表删除一个
     */
    private fun hideDynamicFromAdapter(dId: String) {
        // A non-empty id removes the first item whose release id matches and tells the presenter;
        // an id not in the list changes nothing. An empty id instead scrolls to the top and starts
        // a full refresh.
        if (dId.isNotEmpty()) {
            var deleteIndex = -1
            val listItems: List<DynamicRecommendationReleaseInfo> = adapter.list
            for (index in listItems.indices) {
                if (listItems[index].recommendReleaseDto?.releaseId != dId) {
                    continue
                }
                deleteIndex = index
                break
            }
            if (deleteIndex >= 0) {
                deleteCompleteAtIndex(deleteIndex)
                presenter.notifyDeleteDynamic(dId)
            }
        } else {
            val recy: RecyclerView? = view?.findViewById(R.id.contentView)
            recy?.smoothScrollToPosition(0)
            recyclerController.refreshBegin()
        }
    }

    /**
     * 事件刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDynamicRecommendEvent(event: DynamicRecommendEvent) {
        // Other DynamicRecommendEvent types are ignored.
        if (event is DynamicLostInterestEvent) {
            hideDynamicFromAdapter(event.releaseId)
            presenter.notifyDeleteDynamic(event.releaseId)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFollowEvent(event: FollowEvent?) {
        event?.let { adapter.updateFollowEvent(it)}
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGradeSwitchEvent(event: GradeSwitchEvent) {
        // A grade switch restarts loading through initData, the same call used on first show.
        recyclerController.initData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMsg(msg: EventMsg) {
        // Same guard as for sync updates: messages before the first visible load are dropped.
        if (isExecuteFirstVisible.not()) {
            return
        }
        when (msg.action) {
            "REFRESH_DYNAMIC_MSG" -> {
                recyclerController.refreshBegin()
            }
            "ACTION_SOCKPUPPET_LOG_ON" -> {
                with(recyclerController) {
                    contentView?.smoothScrollToPosition(0)
                    showBlankAdapter()
                    refreshBegin()
                }
            }
            else -> {
            }
        }
    }

    /**
     * 按位置删除一个,包含List删除,Adapter notify
     *
     * @param deleteIndex 删除位置下标
     */
    private fun deleteCompleteAtIndex(deleteIndex: Int) {
        // Exceptions from removal are printed and swallowed, so a bad index does not crash the
        // screen.
        try {
            with(recyclerController) {
                // 从列表中删除相关Id下标项目
                adapter.remove(deleteIndex)

                // Adapter positions include header rows, so the index is offset. For example,
                // index 2 with one header notifies position 3.
                adapter.notifyItemRemoved(adapter.headerViewCount + deleteIndex)

                // 刷新页码为0
                if (adapter.list.isEmpty()) {
                    pageIndex = 0
                    switchAdapter(adapter.list)
                    listAdapter.notifyDataSetChanged()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }


    /**
     * A double tap scrolls back to the top without reloading.
     */
    override fun onDoubleClick(view: View) {
        this.view?.findViewById<RecyclerView>(R.id.contentView)?.smoothScrollToPosition(0)
    }
}
