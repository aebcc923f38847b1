/*
 * Shows a study-theme tab: a header strip of themes above a pull-to-refresh list of latest
 * dynamics, with a dismissible notice banner on top. The fragment asks StudyThemePresenter to
 * refresh, and the presenter answers through refreshData and refreshNoticeData; the first returned
 * entry feeds the header and the rest fill the list. A refresh starts from initView, a swipe, a
 * scope pick, EventBus messages, or onResume after a private-release event. The range filter label
 * lives in the parent fragment, reached through ThemeMainControl, so it only updates when that
 * parent implements it.
 */
package com.xh.fellowstu.theme.view

import android.content.Intent
import android.os.Parcelable
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.xh.android.base.BaseFragment
import com.xh.common.base.OnDoubleClickListener
import com.xh.common.bean.EventMsg
import com.xh.common.bean.HomePageThemeData
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.databaseapi.table.StudyThemeBean
import com.xh.common.ext.dp2px
import com.xh.common.ext.gone
import com.xh.common.ext.show
import com.xh.common.ext.shakeClickNoMsg
import com.xh.common.helper.TemporaryConfigHelper
import com.xh.common.manager.UserManager
import com.xh.common.mmkv.MmkvUtils
import com.xh.common.networkapi.HttpHeader
import com.xh.common.networkapi.response.NoticeBean
import com.xh.common.networkapi.response.NoticeResponse
import com.xh.fellowstu.AppRouter
import com.xh.fellowstu.R
import com.xh.fellowstu.dynamic.helper.DynamicHandleActionHelper
import com.xh.fellowstu.event.GradeSwitchEvent
import com.xh.fellowstu.event.PrivateReleaseStatusEvent
import com.xh.fellowstu.main.contract.ThemeMainControl
import com.xh.fellowstu.theme.adapter.LatestDynamicAdapter
import com.xh.fellowstu.theme.dialog.ScopeSelectPopWindow
import com.xh.fellowstu.theme.presenter.StudyThemePresenter
import com.xh.fellowstu.theme.ui.ThemeDetailActivity
import com.xh.fellowstu.view.notice.NoticeView
import com.xh.fellowstu.view.theme.ThemeMainView
import com.xh.xhcore.common.base.XhBaseApplication

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StudyThemeFragment
    : BaseFragment<StudyThemeView, StudyThemePresenter>(),
    StudyThemeView,
    OnDoubleClickListener {
    val latestDynamicAdapter = LatestDynamicAdapter()
    var emptyView: View? = null
    // Set by onPrivateReleaseStatusEvent and used once in onResume, which clears it before
    // refreshing.
    var needRefresh = false

    // Built on first access with the context current at that moment. The fixed height is 104dp
    // with 24dp padding above and below, so 56dp is left for the theme items. Tapping a theme
    // opens its detail screen.
    private val themeMainView: ThemeMainView by lazy {
        ThemeMainView(context)
            .apply {
                setPadding(0, 24f.dp2px(), 0, 24f.dp2px())
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 104f.dp2px())
                setBackgroundResource(R.color.brush_white)
                setCallBack(object : ThemeMainView.CallBack {
                    override fun onItem(themeBean: StudyThemeBean) {
                        startThemeDetailActivity(themeBean)
                    }
                })
            }
    }

    override fun initPresenter(): StudyThemePresenter = StudyThemePresenter()

    override fun layoutId(): Int = R.layout.fragment_study_theme

    override fun isRegisterEventBus() = true

    override fun initView() {
        super.initView()

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout).setColorSchemeColors(ContextCompat.getColor(XhBaseApplication.mContext, R.color.colorPrimary))
        requireView().findViewById<RecyclerView>(R.id.recycler_latest_dynamic).layoutManager = LinearLayoutManager(activity)
        // The theme strip is the adapter's header, so it scrolls together with the dynamic rows.
        latestDynamicAdapter.addHeaderView(themeMainView)
        requireView().findViewById<RecyclerView>(R.id.recycler_latest_dynamic).adapter = latestDynamicAdapter

        // The label shows the header name for the period currently held by HttpHeader.
        getRangeFilterTv()?.text = UserManager.getInstance().getHeaderName(HttpHeader.getInstance().getPeriod())
        // The spinner is switched on before the first refresh; refreshData switches it off.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout).isRefreshing = true
        initNoticeView()
        (presenter as StudyThemePresenter).onRefresh()
    }

    private fun getRangeFilterTv() = getRangeFilterView()?.findViewById<TextView>(R.id.tv_range_filter)

    private fun getRangeFilterView() = getThemeMainControl()?.getRangeFilterView()

    // A safe cast gives null when there is no parent fragment or it is not a ThemeMainControl, and
    // then every range filter call above does nothing.
    private fun getThemeMainControl() = parentFragment as? ThemeMainControl

    // The banner starts hidden, and refreshNoticeData shows it only when bulletins exist. Closing
    // it records the choice in TemporaryConfigHelper.NOTICE_CLOSE before hiding.
    private fun initNoticeView() {
        requireView().findViewById<NoticeView?>(R.id.notice_view)?.apply {
            gone()
            callBack = (object : NoticeView.CallBack {
                override fun onClose(noticeView: NoticeView) {
                    TemporaryConfigHelper.NOTICE_CLOSE = true
                    gone()
                }

                override fun onItem(noticeBean: NoticeBean) {
                    activity?.let {
                        // A null bulletinId is passed on as an empty string.
                        AppRouter.nextNoticeDetail(it, noticeBean.bulletinId ?: "")
                    }
                }
            })
        }
    }

    override fun initListener() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout).setOnRefreshListener { (presenter as StudyThemePresenter).onRefresh() }
        latestDynamicAdapter.onChildClickListener = (object : LatestThemeDynamicView.OnChildClickListener {
            override fun onMoreClick(theme: StudyThemeBean) {
                startThemeDetailActivity(theme)
            }

            override fun onDynamicClick(dynamicBean: DynamicBean, dynamicList: List<DynamicBean>?) {
                // Taps count only while the fragment is visible and resumed, so taps on a hidden
                // or paused screen do nothing.
                if (isVisible && isResumed) {
                    checkDynamicDelete(dynamicBean, dynamicList)
                }
            }
        })

        // Picking a scope shows progress, clears scopeChangedSuccess, moves HttpHeader to the new
        // period and refreshes. refreshData later saves scopeChangedId and relabels the filter
        // only if the presenter has set scopeChangedSuccess back to true.
        getRangeFilterView()?.shakeClickNoMsg {
            val scopeSelectPopWindow = ScopeSelectPopWindow(context, MmkvUtils.getScopeId())
            scopeSelectPopWindow.onItemClickListener = {
                showProgress()
                (presenter as StudyThemePresenter).scopeChangedSuccess = false
                HttpHeader.getInstance().setPeriod(it.id)
                (presenter as StudyThemePresenter).onRefresh()
            }
            scopeSelectPopWindow.show(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A ViewStub can be inflated only once and belongs to the old view tree. Clearing the
        // cache makes setEmptyViewVisible inflate the stub of the next layout.
        emptyView = null
    }

    override fun refreshData(data: List<HomePageThemeData>) {
        // Returns early when the result arrives after the view is gone, so nothing below touches a
        // missing layout.
        if (view?.findViewById<SwipeRefreshLayout>(R.id.swipe_layout) == null) return
        hideProgress()
        if ((presenter as StudyThemePresenter).scopeChangedSuccess) {
            MmkvUtils.saveScopeId((presenter as StudyThemePresenter).scopeChangedId)
            getRangeFilterTv()?.text = UserManager.getInstance().getHeaderName(HttpHeader.getInstance().getPeriod())
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout).isRefreshing = false
        themeMainView.setData(data.firstOrNull()?.themeList ?: arrayListOf())
        // The first entry feeds the header, the remaining ones fill the list
        val dynamicList = data.filterIndexed { index, _ -> index != 0 }
        // The empty view and the list update run 20 ms later on the RecyclerView's message queue,
        // after the header already has its data.
        requireView().findViewById<RecyclerView>(R.id.recycler_latest_dynamic)?.postDelayed({
            setEmptyViewVisible(dynamicList.isEmpty())
            latestDynamicAdapter.setNewData(dynamicList)
        }, 20)
    }

    override fun refreshNoticeData(data: NoticeResponse) {
        view?.findViewById<NoticeView?>(R.id.notice_view)?.run {
            // A null bulletin list counts as empty, which keeps the banner hidden.
            val bulletinList = data.bulletinList ?: ArrayList()
            show(bulletinList.isNotEmpty())
            setData(bulletinList)
        }
    }

    private fun checkDynamicDelete(dynamicBean: DynamicBean, dynamicList: List<DynamicBean>?) {
        // The detail screen opens only when the helper invokes this callback for the dynamic.
        DynamicHandleActionHelper.checkDynamicCanLook(dynamicBean, this) {
            startDynamicDetailActivity(dynamicBean, dynamicList)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMsg(msg: EventMsg) {
        // These three actions each trigger a full refresh with the spinner showing; any other
        // action is ignored.
        when (msg.action) {
            "ACTION_SOCKPUPPET_LOG_ON",
            "REFRESH_DYNAMIC_MSG",
            "DELETE_DYNAMIC_MSG" -> {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout).isRefreshing = true
                (presenter as StudyThemePresenter).onRefresh()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGradeSwitchEvent(event: GradeSwitchEvent) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout).isRefreshing = true
        (presenter as StudyThemePresenter).onRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPrivateReleaseStatusEvent(event: PrivateReleaseStatusEvent?) {
        // A null event, or a dynamic that is not a private release, clears the flag, so only the
        // latest event decides.
        needRefresh = event?.dynamicBean?.isPrivateRelease() == true
    }

    override fun onResume() {
        super.onResume()
        // Any exception thrown by the refresh, such as requireView failing without a view, is
        // caught here and does not leave onResume.
        runCatching {
            if (needRefresh) {
                needRefresh = false
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout).isRefreshing = true
                (presenter as StudyThemePresenter).onRefresh()
            }
        }
    }

    private fun startDynamicDetailActivity(dynamicBean: DynamicBean, dynamicList: List<DynamicBean>?) {
        activity?.let {
            val userInfoResponse = MmkvUtils.getUserInfo()
            // Missing user info gives grade 0.
            val grade = userInfoResponse?.grade ?: 0
            // Collects the releaseId of every dynamic in the tapped group, in list order; a null
            // list gives an empty one.
            val dynamicIds = ArrayList<String>().apply {
                dynamicList?.forEachIndexed { _, dynamic ->
                    add(dynamic.releaseId)
                }
            }
            AppRouter.nextDynamicDetail(dynamicBean.releaseId, it, true, dynamicBean.libraryThemeId, grade, 0, dynamicIds, true, 0)
        }
    }

    private fun startThemeDetailActivity(themeBean: StudyThemeBean) {
        val intent = Intent(activity, ThemeDetailActivity::class.java)
        // The cast selects the Parcelable overload of putExtra, and the theme is stored under the
        // key "THEME".
        intent.putExtra("THEME", themeBean as Parcelable)
        startActivity(intent)
    }

    private fun setEmptyViewVisible(visible: Boolean) {
        // The stub is inflated on the first call only; later calls just toggle the cached view.
        if (null == emptyView) {
            val stub = requireView().findViewById<ViewStub>(R.id.viewstub_empty)
            emptyView = stub.inflate()
        }
        emptyView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onDoubleClick(view: View) {
        // Scrolls back to position 0, which is the theme header.
        this.view?.findViewById<RecyclerView>(R.id.recycler_latest_dynamic)?.smoothScrollToPosition(0)
    }
}
