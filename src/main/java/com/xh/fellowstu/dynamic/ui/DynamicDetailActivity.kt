/*
 * Shows one dynamic (a post) with its header, counters and paged comment list. Users can praise,
 * collect, comment, reply, and attach a picture or a handwriting image. When the activity is
 * opened with the fast-change extras, they can also step to the previous or next dynamic. Clicks
 * go to DynamicDetailPresenter, which answers through the DynamicDetailContract.View overrides
 * such as bindDetailData, bindCommentData and the update* methods to redraw the page. Switching
 * dynamics first calls DynamicApiImpl.checkDynamicStatus, then re-initialises the presenter and
 * restarts page 1. The handwriting panel keeps its strokes, background flag and height level per
 * dynamic id in MmkvUtils, and the fields current and viewHeight hold the base and total heights
 * its resizing depends on.
 */
package com.xh.fellowstu.dynamic.ui

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.chu.adapter.IListAdapter
import com.chu.refresh.core.RefreshAbsListController
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.xh.android.base.BaseActivity
import com.xh.android.bean.RequestFailBean
import com.xh.android.dialog.AlertDialogFragment
import com.xh.android.utils.Utils
import com.xh.android.view.FontTextView
import com.xh.common.bean.EventMsg
import com.xh.common.constants.PrivateReleaseStatusEnum
import com.xh.common.databaseapi.Bean
import com.xh.common.databaseapi.table.CommentBean
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.dialog.MenuBottomDialog
import com.xh.common.event.FollowEvent
import com.xh.common.event.UserCollectDynamicEvent
import com.xh.common.ext.toast
import com.xh.common.ext.isSelf
import com.xh.common.ext.shakeClickNoMsg
import com.xh.common.ext.show
import com.xh.common.ext.gone
import com.xh.common.ext.showOrHide
import com.xh.common.helper.DataPorterHelper
import com.xh.common.helper.DynamicSyncUpdateHelper
import com.xh.common.helper.HandWritingViewBusHelper
import com.xh.common.manager.UserAuthorityManager
import com.xh.common.manager.UserDegreeManager
import com.xh.common.mmkv.MmkvUtils
import com.xh.common.networkapi.DynamicApiImpl
import com.xh.common.networkapi.HomeApiImpl
import com.xh.common.networkapi.bean.ReleasePraiseStatusResponse
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.networkapi.response.StandardCommentDto
import com.xh.common.utils.DynamicUpdateStory
import com.xh.common.utils.EventBusUtil
import com.xh.common.utils.FileUtils
import com.xh.common.utils.ViewUtils
import com.xh.fellowstu.AppRouter
import com.xh.fellowstu.PhotoRouter
import com.xh.fellowstu.R
import com.xh.fellowstu.constant.DynamicHelper
import com.xh.fellowstu.constant.KeyConstant
import com.xh.fellowstu.dynamic.adapter.CommentInfoAdapter
import com.xh.fellowstu.dynamic.contract.DynamicDetailContract
import com.xh.fellowstu.dynamic.dialog.ChoosePicDialogFragment
import com.xh.fellowstu.dynamic.dialog.CommentDialogFragment
import com.xh.fellowstu.dynamic.dialog.WriteStoryDialogFragment
import com.xh.fellowstu.dynamic.presenter.DynamicDetailPresenter
import com.xh.fellowstu.dynamic.presenter.DynamicFastChangePresenter
import com.xh.fellowstu.dynamic.ui.view.BgHandWrittingFrameLayout
import com.xh.fellowstu.dynamic.ui.view.DynamicChangeTool
import com.xh.fellowstu.dynamic.ui.view.DynamicEmptyView
import com.xh.fellowstu.dynamic.ui.view.DynamicHeadView
import com.xh.fellowstu.dynamic.ui.view.ScrollHeaderLayout
import com.xh.fellowstu.dynamic.ui.view.SinglePicView
import com.xh.fellowstu.event.PrivateReleaseStatusEvent
import com.xh.fellowstu.main.helper.DynamicRecommendHandleHelper
import com.xh.fellowstu.mine.view.UnfollowDialog
import com.xh.fellowstu.utils.SizeUtils
import com.xh.handwritetoolview.HandWriteToolView
import com.xh.imaging.IMGEditActivity
import com.xh.view.TipDialogHelper
import com.xh.view.XHAlertDialog
import com.xh.xhcore.common.util.JsonUtil
import com.zhitongyunle.xh_handwriting.HandScrollView
import com.zhitongyunle.xh_handwriting.HandWritingView
import com.zhitongyunle.xh_handwriting.HandWritingViewHelper

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the contract's view, so presenter results arrive through the override methods below.
 * Page state lives in this instance's fields, except mLocalPicUrl, which sits in the companion
 * object.
 */
class DynamicDetailActivity : BaseActivity<DynamicDetailContract.View, DynamicDetailPresenter>(), DynamicDetailContract.View {
    /**
     * Comment-row view whose praise request is in flight. It is disabled on click and enabled
     * again in updateCommentStatus or httpFailed.
     */
    private var praiseView: View? = null
    private var recyclerController: RefreshAbsListController<CommentBean>? = null
    private var dynamicEmptyView: DynamicEmptyView? = null
    private var listAdapter: CommentInfoAdapter? = null
    /**
     * True only when the loaded dynamic's examineStatus is 1. It gates the praise, collect and
     * comment bars, and whether opening comments enables the input.
     */
    private var auditSuccess = false
    /**
     * Base height of the handwriting scroll area, measured once on the first panel open; 0 means
     * not measured yet. Height levels are counted above this value.
     */
    private var current = 0
    /**
     * Last handwriting record parsed from MmkvUtils in reSet; save reuses its path.
     */
    private var bean: Bean? = null
    /**
     * Height of the handwriting panel's container. 0 means unset, and showScrollLayout then uses
     * two thirds of the screen; hideScrollLayout stores the panel's last height here so reopening
     * restores it.
     */
    private var viewHeight = 0
    /**
     * Comment being replied to; null means the next comment targets the dynamic itself. In this
     * file it only shapes the dialog hint.
     */
    internal var mCommentBean: CommentBean? = null
    /**
     * Open or last comment dialog. It is kept so a second request only refreshes it, and so
     * sendCommentSuccess can close it.
     */
    private var dialogFragment: CommentDialogFragment? = null
    /**
     * Read from the dynamicShowNotLike extra. It forces the more button visible and adds the
     * not-interested menu item.
     */
    private var showNotLike = false
    /**
     * Standard-comment choice carried from one comment dialog session to the next; cleared by
     * resetCommentView.
     */
    private var standardCommentDto: StandardCommentDto? = null
    internal var headView: DynamicHeadView? = null
    private var dynamicChangeTool: DynamicChangeTool? = null
    /**
     * Created on first use; initListener makes its confirm action call presenter.unfollow.
     */
    private val unfollowDialog by lazy { UnfollowDialog() }

    override fun initPresenter(): DynamicDetailPresenter {
        return DynamicDetailPresenter()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_dynamic_detail
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    /**
     * Reads the launch extras and builds the list and the optional fast-change tool. It hides the
     * praise, collect and comment bars until bindDetailData shows them for an audited dynamic.
     * Without a dId extra, the presenter gets no parameters here.
     */
    override fun initView() {
        super.initView()

        // 初始化评论信息
        resetCommentView()
        val extras = intent.extras
        // 帖子详情的初始化参数
        if (extras != null && extras.containsKey("dId")) {
            val dId = extras.getString("dId", "")
            addProperty(dId)
            showNotLike = extras.getBoolean("dynamicShowNotLike", false)
            presenter.initParams(dId)
            // 快速浏览的初始化参数
            val showFastChangeTool = extras.getBoolean("showFastChangeTool", false)
            // Fast-change parameters are handed over only when showFastChangeTool is true;
            // initDynamicToolView, called after this, builds the tool only when
            // presenter.hasFastChangeTool is true.
            if (showFastChangeTool) {
                val libraryThemeId = extras.getString("libraryThemeId", "")
                val userGradeId = extras.getInt("userGradeId", 0)
                val dataSortWay = extras.getInt("dataSortWay", 0)
                val dynamicIds = extras.getStringArrayList("dynamicIds")
                val loadMoreDynamicOfDb = extras.getBoolean("loadMoreDynamicOfDb", true)
                val pageIndex = extras.getInt("pageIndex", 0)
                // The candidate ids come through DataPorterHelper instead of a plain bundle value,
                // and the nullable cast lets a null result pass on to initFastParams.
                val dynamicCandidateIds: Pair<Int, MutableList<String>>? = DataPorterHelper.getFromBundle("dynamicCandidateIds", extras) as Pair<Int, MutableList<String>>?
                presenter.initFastParams(dId, showFastChangeTool, libraryThemeId, userGradeId,
                        dataSortWay, dynamicIds, loadMoreDynamicOfDb, pageIndex, dynamicCandidateIds)
            }
        }
        titleText.text = "学友圈详情"

        initRecycleView()
        initDynamicToolView()

        // The praise bar starts hidden and disabled; updatePraiseCount enables it again once data
        // arrives.
        showPraiseStatus(false)
        updatePraiseStatus(false)

        showCollectStatus(false)

        showCommentStatus(false)

        // Both limits start at dp_200 in pixels; changeHandHeight and reSet later overwrite
        // limitHeight.
        val qtScrollLayout = findViewById<ScrollHeaderLayout>(R.id.qt_scroll_layout)
        qtScrollLayout.limitHeight = resources.getDimensionPixelOffset(R.dimen.dp_200)
        qtScrollLayout.limitMarginBottom = resources.getDimensionPixelOffset(R.dimen.dp_200)
        initRegisterDynamicUpdate()
        // Every stroke change in the hand view autosaves the handwriting under the current dynamic
        // id.
        HandWritingViewBusHelper.bindHWChange(findViewById(R.id.hand)) { autoSaveHWContent() }
        DynamicSyncUpdateHelper.register(this) { _ -> }
    }

    /**
     * Wraps CommentInfoAdapter in a refresh controller, adds DynamicHeadView as the ListView
     * header and DynamicEmptyView as the empty view, then starts loading page 1.
     */
    private fun initRecycleView() {
        listAdapter = CommentInfoAdapter(context)

        // 初始化控制器
        recyclerController =
                RefreshAbsListController(context, rootView, listAdapter as IListAdapter<CommentBean>)
        // Automatic pull-down refresh is off, so the first load comes only from the
        // refreshBegin(1) call at the end.
        recyclerController?.setAutoPullDownRefresh(false)
        // 获取更多
        recyclerController?.registerAdapterLoadMore(CommentInfoAdapter::class.java, true)
        // 修改加载栏的背景色为白色
        recyclerController?.setMoreViewBackgroundResource(R.color.color_white)

        dynamicEmptyView = DynamicEmptyView(this)
        headView = DynamicHeadView(this)

        headView?.fragmentManager = supportFragmentManager

        val contentView = findViewById<ListView>(R.id.contentView)
        contentView?.addHeaderView(headView)
        recyclerController?.setEmptyView(dynamicEmptyView)
        recyclerController?.initView()
        // 设置成首页第一次加载
        recyclerController?.refreshBegin(1)
    }

    /**
     * Creates the floating previous/next tool only in fast-change mode. Both buttons close the
     * handwriting panel before stepping, and the previous button starts in whatever state
     * presenter.showPreButton() reports.
     */
    private fun initDynamicToolView() {
        if (presenter.hasFastChangeTool) {
            dynamicChangeTool = DynamicChangeTool()
            dynamicChangeTool?.setCallback(object : DynamicChangeTool.DynamicChangeCallback {
                override fun onClickPre() {
                    hideScrollLayout()
                    loadPre()
                }

                override fun onClickNext() {
                    hideScrollLayout()
                    loadNext()
                }
            })
            // The tool is attached to rlDetailRoot; if that view is absent, the tool is created
            // but never attached.
            findViewById<RelativeLayout>(R.id.rlDetailRoot)?.let {
                dynamicChangeTool?.initFloatDragDynamicTool(this, it)
            }
            dynamicChangeTool?.showFloatDragViewTool(presenter.hasFastChangeTool)
            dynamicChangeTool?.showPreButton(presenter.showPreButton())
        }
    }

    /**
     * 为埋点事件设置或移除 dynamicId 属性
     */
    private fun addProperty(dId: String, add: Boolean = true) {
        // Installs a SensorsData track callback. For $AppViewScreen and $AppClick events only, it
        // adds dId as dynamicId when add is true, or removes dynamicId when add is false. Other
        // events are left as they are, and the callback yields true for every event. Calls with
        // add false pass an empty dId, which is then never read.
        SensorsDataAPI.sharedInstance().setTrackEventCallBack { eventName, properties ->
            if (eventName == "\$AppViewScreen" || eventName == "\$AppClick") {
                // 点击后设置Prop
                if (add) {
                    properties.accumulate("dynamicId", dId)
                } else {
                    properties.remove("dynamicId")
                }
            }
            true
        }
    }

    /**
     * Steps back one dynamic. Moving back means a next one exists, so the next button is shown
     * first. A blank id from presenter.onClickPre ends fast-change with a toast and hides the
     * previous button. The value "loadDataFlag" returns without switching. Any other id is checked
     * with the server before the page moves to it.
     */
    private fun loadPre() {
        dynamicChangeTool?.showNextButton(true)
        val dId = presenter?.onClickPre()
        // 没有前一篇了
        if (dId.isNullOrBlank()) {
            presenter?.setFastChangeFlag(false)
            dynamicChangeTool?.showPreButton(false)
            toast("已经没有了")
            return
        }
        if (dId == "loadDataFlag") {
            return
        }
        addProperty(dId)
        // On success, the presenter is pointed at dId and the list restarts at page 1. current and
        // viewHeight drop to 0, so the handwriting panel is measured and sized afresh for the new
        // dynamic, and the comment draft is cleared.
        checkDynamicStatus(dId, object : AbstractOnApiListener<Boolean>() {
            override fun onSuccess(bean: Boolean) {
                presenter.setCurrentDynamicId(dId)
                presenter.initParams(dId)
                dynamicChangeTool?.showPreButton(presenter.showPreButton())
                recyclerController?.refreshBegin(1)
                current = 0
                viewHeight = 0
                resetCommentView()
            }

            override fun onError(bean: RequestFailBean?) {
                // For one of the two skippable error codes, the id is dropped from the presenter's
                // list and announced through DynamicSyncUpdateHelper, then loadPre runs again for
                // the one before. Other failures stop here after httpFailed.
                if (checkDynamicStatusCanNext(bean)) {
                    removeDynamicById(dId)
                    loadPre()
                }
            }
        })
    }

    /**
     * Steps forward. A blank id means the known ids are used up: more ids are fetched, and
     * loadNext runs again only if some arrived; otherwise a toast shows and the next button is
     * hidden.
     */
    private fun loadNext() {
        val dId = presenter?.onClickNext()
        if (dId.isNullOrBlank()) {
            presenter.loadMoreDynamicIds(object : DynamicFastChangePresenter.OnLoadMoreDynamicCallback {
                override fun onLoadMoreDynamicComplete(hasMoreData: Boolean) {
                    presenter?.setFastChangeFlag(false)
                    if (hasMoreData) {
                        loadNext()
                    } else {
                        toast("没有更多内容了")
                        dynamicChangeTool?.showNextButton(false)
                    }
                }
            })
            // 需要加载分页数据
            return
        }
        // 暂时没有数据，先加载分页数据
        if (dId == "loadDataFlag") {
            return
        }
        addProperty(dId)
        checkDynamicStatus(dId, object : AbstractOnApiListener<Boolean>() {
            override fun onSuccess(bean: Boolean) {
                presenter.setCurrentDynamicId(dId)
                presenter.initParams(dId)
                // Only the forward path calls this. When the new current id is the last known one,
                // the next page of ids is fetched ahead of time.
                loadDynamicIdByLastItem()
                dynamicChangeTool?.showPreButton(presenter.showPreButton())
                recyclerController?.refreshBegin(1)
                current = 0
                viewHeight = 0
                resetCommentView()
            }

            override fun onError(bean: RequestFailBean?) {
                if (checkDynamicStatusCanNext(bean)) {
                    removeDynamicById(dId)
                    loadNext()
                }
            }
        })
    }

    /**
     * Clears the comment draft: the shared picture URL, the standard-comment choice and the bar
     * text. The picture preview's updateView runs after mLocalPicUrl is set to null.
     */
    private fun resetCommentView() {
        mLocalPicUrl = null
        findViewById<SinglePicView>(R.id.single_pic_view).updateView()
        standardCommentDto = null
        findViewById<FontTextView>(R.id.edit_comment).text = ""
    }

    /**
     * 检查该学友圈当前状态
     */
    private fun checkDynamicStatus(dId: String,
                                   listener: AbstractOnApiListener<Boolean>) {
        // The listener's onSuccess and onError callbacks are what drive loadPre and loadNext
        // forward.
        DynamicApiImpl.checkDynamicStatus(dId, listener)
    }

    /**
     * Decides whether a failed status check may be skipped, and always clears the presenter's
     * fast-change flag. A null failure, or a business code other than the two listed, goes to
     * httpFailed and returns false. Either listed code returns true without showing an error.
     */
    private fun checkDynamicStatusCanNext(bean: RequestFailBean?): Boolean {
        presenter?.setFastChangeFlag(false)
        if (bean != null) {
            // 这两种错误码时可跳过该条
            val businessErrorCode = Utils.getBusinessErrorCode(bean)
            val canChangeNext = businessErrorCode == 10101020109L || businessErrorCode == 10101020118L
            if (!canChangeNext) {
                httpFailed(bean)
            }
            return canChangeNext
        }
        httpFailed(bean)
        return false
    }

    /**
     * 删除某一项数据
     */
    private fun removeDynamicById(dId: String) {
        // Removal is also announced through DynamicSyncUpdateHelper, so other registered screens
        // can drop the same dynamic.
        presenter?.removeDynamicById(dId)
        DynamicSyncUpdateHelper.notifyDynamicDelete(dId)
    }

    /**
     * 加载下一页数据
     */
    private fun loadDynamicIdByLastItem() {
        // Runs on every bindDetailData and after each forward step. More ids load only when the
        // presenter reports its current id is the last one, and the next button hides when none
        // remain.
        if (presenter.isLastItem()) {
            presenter.autoLoadMoreDynamicIds(object : DynamicFastChangePresenter.OnLoadMoreDynamicCallback {
                override fun onLoadMoreDynamicComplete(hasMoreData: Boolean) {
                    if (!hasMoreData) {
                        dynamicChangeTool?.showNextButton(false)
                    }
                }
            })
        }
    }

    /**
     * Wires every click on the page. Most handlers first call addProperty with add false, so later
     * tracked events no longer carry dynamicId.
     */
    override fun initListener() {
        super.initListener()

        unfollowDialog.onConfirmListener = {
            presenter.unfollow()
        }

        // Each page request from the list controller becomes a presenter detail request for that
        // page index.
        recyclerController?.setOnRefreshPageListener { pageIndex ->
            presenter?.getDynamicDetailData(pageIndex)
        }

        // 设置编辑状态的点击
        listAdapter?.setOnItemChildViewClickListener { view, position, viewId, _ ->
            val item = listAdapter?.getItem(position) ?: return@setOnItemChildViewClickListener
            when (viewId) {
                // 评论操作菜单
                12 -> {
                    showCommentOperate(item)
                }
                // 点赞
                0 -> {
                    // The row's praise view is kept and disabled until updateCommentStatus or
                    // httpFailed enables it, so a second tap cannot send a second request
                    // meanwhile.
                    praiseView = view
                    view?.isEnabled = false
                    presenter?.clickPraise(item)
                }
                // 评论详情
                3 -> {
                    item.ascriptionId?.let {
                        // A missing dynamic user id is passed as 0, and a missing presenter turns
                        // standard comments off.
                        AppRouter.nextDynamicCommentDetail(it,
                                presenter?.dynamicBean?.user?.userId ?: 0L
                                , item.commentId, this@DynamicDetailActivity, contentImg,
                                presenter?.canUseStandardComment() ?: false)
                    }
                }
                // 回复
                2 -> {
                    // Recording the reply target lets showCommentDialog build a hint with that
                    // comment's user name.
                    mCommentBean = item
                    showCommentDialog()
                }
            }
        }

        findViewById<FontTextView>(R.id.edit_comment)?.shakeClickNoMsg {
            addProperty("", false)
            showCommentDialog()
        }

        // The picture picker opens only after checkCanComment lets the block run.
        findViewById<FontTextView>(R.id.comment_pic)?.shakeClickNoMsg {
            addProperty("", false)
            checkCanComment {
                showPhotoDialog()
            }
        }

        leftImage?.shakeClickNoMsg {
            addProperty("", false)
            onBackPressed()
        }

        findViewById<ImageView>(R.id.iv_more)?.shakeClickNoMsg {
            addProperty("", false)
            showDetailMorePopWindow()
        }
        findViewById<HandWriteToolView>(R.id.tool)?.setHandWritingView(findViewById(R.id.hand))
        // Extra pen colours are locked when the user's degree lacks the pen_color function.
        val handColor = UserDegreeManager.get().hasFunction("pen_color")
        findViewById<HandWriteToolView>(R.id.tool)?.setMoreColorWithAuthority(false, !handColor)
        // Toggles the background drawn behind the handwriting and autosaves, so the flag is stored
        // with the strokes.
        findViewById<ImageView>(R.id.line)?.setOnClickListener {
            addProperty("", false)
            it as ImageView
            it.isSelected = !it.isSelected
            findViewById<BgHandWrittingFrameLayout>(R.id.layout).setDrawBack(findViewById<ImageView>(R.id.line).isSelected)
            autoSaveHWContent()
        }
        // 手写缩小高度
        findViewById<ImageView>(R.id.ivLess)?.shakeClickNoMsg {
            addProperty("", false)
            // Shrinking stops at current, the base height measured on the first open.
            if (findViewById<HandWritingView>(R.id.hand).getmHeight() <= current) {
                showToast("已达最小高度")
                return@shakeClickNoMsg
            }
            val strokes = findViewById<HandWritingView>(R.id.hand).strokes
            // With strokes present, a step is refused when the height after one step (getmHeight()
            // minus LEVEL_HEIGHT) would be below the second value from
            // HandWritingViewHelper.getHeights less DEF_OTHER_LENGTH.
            if ("" != strokes) {
                val points = HandWritingViewHelper.getHeights(strokes)
                if (findViewById<HandWritingView>(R.id.hand).getmHeight() - KeyConstant.LEVEL_HEIGHT < points[1] - KeyConstant.DEF_OTHER_LENGTH) {
                    showToast("操作无效，已有笔迹")
                    return@shakeClickNoMsg
                }
            }
            changeHandHeight(false)
        }
        // 放大高度
        findViewById<ImageView>(R.id.ivAdd)?.shakeClickNoMsg {
            addProperty("", false)
            // 超出规定值时，不能放大
            if (findViewById<HandWritingView>(R.id.hand).getmHeight() - current >= KeyConstant.LEVEL_HEIGHT * 5) {
                showToast("已达最大高度")
                return@shakeClickNoMsg
            }
            changeHandHeight(true)
        }
        // With no strokes, the panel closes and the cached draft for this dynamic is deleted;
        // resetting viewHeight to 0 makes the next open use the default height. With strokes,
        // keepDialog asks whether to keep them.
        findViewById<FontTextView>(R.id.cancel)?.shakeClickNoMsg {
            addProperty("", false)
            val strokes = findViewById<HandWritingView>(R.id.hand).strokes
            if ("" == strokes) {
                hideScrollLayout()
                viewHeight = 0
                MmkvUtils.clearLoaclParams(presenter?.dId)
                return@shakeClickNoMsg
            }
            keepDialog(strokes)
        }
        // Turns the handwriting into the comment picture. The whole layout, background included,
        // is rendered to a bitmap and saved as a jpg named by the current epoch second. The panel
        // then closes, the cached draft is dropped, and updatePhotoSelectView attaches the file
        // and reopens the comment dialog.
        findViewById<FontTextView>(R.id.ok).shakeClickNoMsg {
            addProperty("", false)
            // 有内容
            if ("" == findViewById<HandWritingView>(R.id.hand).strokes) {
                showToast("没有笔迹")
                return@shakeClickNoMsg
            }
            val layout = findViewById<BgHandWrittingFrameLayout>(R.id.layout)
            val bitmap = ViewUtils.getBitmapByView(layout)
            val path = FileUtils.saveBitmapToLocal("${System.currentTimeMillis() / 1000}.jpg", bitmap)
            // The bitmap is recycled immediately, because only the saved file is used after this.
            bitmap.recycle()
            findViewById<HandWritingView>(R.id.hand).clear()
            hideScrollLayout()
            viewHeight = 0
            MmkvUtils.clearLoaclParams(presenter?.dId)
            updatePhotoSelectView(path)
        }

        // The praise bar stays disabled until updatePraiseCount or httpFailed enables it. null is
        // passed here, where the row handler passes a comment.
        findViewById<ConstraintLayout>(R.id.cl_dynamic_praise).shakeClickNoMsg {
            updatePraiseStatus(false)
            presenter?.clickPraise(null)
        }

        // Collect stays disabled until the presenter's callback or updateCollectCount enables it
        // again.
        findViewById<ConstraintLayout>(R.id.cl_dynamic_collect).shakeClickNoMsg {
            headView?.removeProperty()
            updateCollectStatus(false)
            presenter.updateCollect {
                updateCollectStatus(true)
            }
        }

        // The bottom comment button clears any reply target before opening the dialog.
        findViewById<ConstraintLayout>(R.id.cl_comment).shakeClickNoMsg {
            mCommentBean = null
            showCommentDialog()
        }
    }

    /**
     * Moves the hand view one LEVEL_HEIGHT step up or down and lowers the scroll layout's limit by
     * the growth above current. limitHeight is viewHeight − (newHeight − current), floored at 200:
     * with viewHeight 1200, current 600 and a new height of 800 it is 1000, and a result of 150
     * becomes 200. Only when shrinking is the parent container also set to that limit. Autosave is
     * posted so it runs after the new layout params apply.
     */
    private fun changeHandHeight(isAdd: Boolean) {
        val layoutParams = findViewById<HandWritingView>(R.id.hand).layoutParams
        val height = findViewById<HandWritingView>(R.id.hand).height + if (isAdd) KeyConstant.LEVEL_HEIGHT else -KeyConstant.LEVEL_HEIGHT
        // 更新总高度
        val i = viewHeight - (height - current)
        findViewById<ScrollHeaderLayout>(R.id.qt_scroll_layout).limitHeight = if (i <= 200) 200 else i
        if (!isAdd) {
            val parent = findViewById<ScrollHeaderLayout>(R.id.qt_scroll_layout).parent as ViewGroup
            val layoutParams2 = parent.layoutParams
            layoutParams2.height = findViewById<ScrollHeaderLayout>(R.id.qt_scroll_layout).limitHeight
            parent.layoutParams = layoutParams2
        }
        layoutParams.height = height
        findViewById<HandWritingView>(R.id.hand).layoutParams = layoutParams
        findViewById<HandWritingView>(R.id.hand).post {
            autoSaveHWContent()
        }
    }

    /**
     * Closes the handwriting panel and shows the comment bar again. The container's height is
     * stored in viewHeight before the container goes back to MATCH_PARENT, so the next open
     * restores that size unless a caller resets viewHeight to 0.
     */
    private fun hideScrollLayout() {
        findViewById<LinearLayout>(R.id.ll_comment).visibility = View.VISIBLE
        findViewById<ScrollHeaderLayout>(R.id.qt_scroll_layout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layout_container).visibility = View.GONE
        val parent = findViewById<ScrollHeaderLayout>(R.id.qt_scroll_layout).parent as ViewGroup
        val layoutParams = parent.layoutParams
        viewHeight = parent.height
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        parent.layoutParams = layoutParams
    }

    /**
     * Any request failure enables the pending row praise view and the praise bar again before the
     * base class handles the error.
     */
    override fun httpFailed(requestFailBean: RequestFailBean?) {
        praiseView?.isEnabled = true
        updatePraiseStatus(true)
        super.httpFailed(requestFailBean)
    }

    private fun showWriteStoryDialog(releaseId: String) {
        WriteStoryDialogFragment.showWriteStoryDialog(supportFragmentManager, releaseId)
    }

    /**
     * 显示评论界面编辑
     */
    private fun showCommentDialog() {
        // Refuses when the dynamic's comments are closed. An open handwriting panel is closed
        // first, and a dialog that is already showing is only refreshed.
        if (!presenter.releasePraiseStatusBean.openComment) {
            toast("当前评论已关闭")
            return
        }
        if (findViewById<ScrollHeaderLayout>(R.id.qt_scroll_layout).visibility == View.VISIBLE) {
            hideScrollLayout()
        }

        if (dialogFragment?.isShowing == true) {
            dialogFragment?.updateView()
            return
        }

        // 检查能否评论后再弹出评论框
        checkCanComment {
            val text = findViewById<FontTextView>(R.id.edit_comment).text ?: ""
            val hint = if (mCommentBean != null) {
                "回复${mCommentBean?.user?.userName}："
            } else {
                "友善的评论可以收获别人的好感~"
            }
            findViewById<FontTextView>(R.id.edit_comment).hint = hint
            dialogFragment = CommentDialogFragment().setHintText(hint)
                    .initStandard(presenter?.canUseStandardComment() ?: false, standardCommentDto)
            dialogFragment?.setContent(text.toString())
            dialogFragment?.setCommentCallBack(CommentCallBackListener(this))
            dialogFragment?.show(supportFragmentManager)
            // On dismiss, the dialog's text and standard choice are copied back to the bar, so an
            // unsent draft survives closing. sendCommentSuccess removes this listener before
            // dismissing, so a sent comment is not copied back.
            dialogFragment?.setOnDismissListener {
                findViewById<FontTextView>(R.id.edit_comment).text = dialogFragment?.getCommentText().toString()
                standardCommentDto = dialogFragment?.standardCommentDto
                findViewById<SinglePicView>(R.id.single_pic_view)?.updateView()
            }
        }
    }

    /**
     * Without photo authority, the album choice is hidden. The dynamic's first image is handed to
     * the picker, and the other-photo option shows only when the presenter says the dynamic is not
     * shielded.
     */
    internal fun showPhotoDialog() {
        ChoosePicDialogFragment().apply {
            // 没有权限：只保留拍照
            if (!UserAuthorityManager.get()
                            .hasAuthPhoto()) {
                hidePhoto()
            }
            picUrl = this@DynamicDetailActivity.contentImg
            showOtherPhoto = !this@DynamicDetailActivity.presenter.isShield()
        }.show(supportFragmentManager)
    }

    private fun updateVisitCount(count: Int) {
        val commentCountView = findViewById<FontTextView>(R.id.dynamic_visit)
        // Counts above 999 show as 999+: 1000 gives "999+", while 999 gives "999".
        commentCountView?.text = ("" + if (count > 999) "999+" else count)
    }

    private fun showPraiseStatus(show: Boolean) {
        findViewById<ConstraintLayout>(R.id.cl_dynamic_praise)?.showOrHide(show)
    }

    /**
     * The default true enables the bar; callers pass false to block taps while a request is
     * pending.
     */
    private fun updatePraiseStatus(isClick: Boolean = true) {
        findViewById<ConstraintLayout>(R.id.cl_dynamic_praise)?.isEnabled = isClick
    }

    private fun showCollectStatus(show: Boolean) {
        findViewById<ConstraintLayout>(R.id.cl_dynamic_collect)?.showOrHide(show)
    }

    internal fun updateCollectStatus(isClick: Boolean = true) {
        findViewById<ConstraintLayout>(R.id.cl_dynamic_collect)?.isEnabled = isClick
    }

    private fun showCommentStatus(show: Boolean) {
        findViewById<ConstraintLayout>(R.id.cl_comment)?.showOrHide(show)
    }

    private fun updateCommentCount(detailResponse: DynamicBean?) {
        val commentCountView = findViewById<FontTextView>(R.id.comment_count)
        // A null count shows 0, and counts above 999 show as 999+.
        commentCountView?.text = "" + if (detailResponse?.commentCount == null) "0" else if (detailResponse.commentCount!! > 999) "999+" else "" + detailResponse.commentCount
    }

    /**
     * Called by the presenter for each loaded page; a null detail only binds comments. Otherwise
     * it clears the comment rows, works out auditSuccess, refreshes all counters, shows the action
     * bars only for an audited dynamic, and passes the detail to the header. Comments, the empty
     * view and the release status are applied once the header reports that loading is complete.
     */
    override fun bindDetailData(pageIndex: Int, detailResponse: DynamicBean?,
                                releasePraiseStatusBean: ReleasePraiseStatusResponse) {
        loadDynamicIdByLastItem()
        if (detailResponse == null) {
            presenter.bindComment(pageIndex)
            return
        }

        // The more button follows DynamicHelper's rule for this detail, but showNotLike always
        // shows it.
        findViewById<ImageView>(R.id.iv_more).visibility = DynamicHelper.moreBtnStatusByDetail(detailResponse)
        if (showNotLike) {
            findViewById<ImageView>(R.id.iv_more).show()
        }

        dynamicEmptyView?.hideEmptyView()
        // 清空评论
        listAdapter?.apply {
            clear()
            notifyDataSetChanged()
        }
        // 是否审核通过
        auditSuccess = detailResponse.examineStatus != null && detailResponse.examineStatus!!.toInt() == 1 || false
        updateVisitCount(releasePraiseStatusBean.visitCount)
        updatePraiseCount(detailResponse)
        updateCollectCount(detailResponse)
        updateCommentCount(detailResponse)

        showPraiseStatus(auditSuccess)
        showCollectStatus(auditSuccess)
        showCommentStatus(auditSuccess)

        // A refresh type of 1 is passed to the header as a refresh.
        val isRefresh = recyclerController?.getRefreshType() == 1
        if (headView != null) {
            headView?.bindDetailData(isRefresh, detailResponse, releasePraiseStatusBean,

                    object : DynamicHeadView.LoadingCompleteCallback {
                        override fun onLoadingComplete() {
                            presenter.bindComment(pageIndex)
                            dynamicEmptyView?.updateData(auditSuccess, releasePraiseStatusBean.openComment)
                            updateReleasePraiseStatus(releasePraiseStatusBean)
                        }
                    },
                    showNotLike)
            // viewId 10 is the follow button. A selected button means the user already follows, so
            // the unfollow dialog asks first; otherwise follow is sent at once.
            headView?.setOnItemChildViewClickListener { viewId, view ->
                addProperty("", false)
                when (viewId) {
                    // 关注按钮
                    10 -> {
                        if (view?.isSelected == true) {
                            unfollowDialog.show(supportFragmentManager)
                        } else {
                            presenter.follow()
                        }
                    }
                }
            }
            // The edu icon shows only when the dynamic is moreThanGood and the stored user has
            // zheEduHighSchool true. The early return skips only the hideEduIcon call.
            if (detailResponse.moreThanGood) {
                val userAuthResponse = MmkvUtils.getUserInfo()
                // 是高中生
                if (userAuthResponse?.zheEduHighSchool == true) {
                    headView?.showEduIcon()
                    return
                }
            }
            headView?.hideEduIcon()
        } else {
            // Without a header, the comment, empty-view and status steps run at once instead of
            // waiting for a callback.
            presenter.bindComment(pageIndex)
            dynamicEmptyView?.updateData(auditSuccess, releasePraiseStatusBean.openComment)
            updateReleasePraiseStatus(releasePraiseStatusBean)
        }
    }


    /**
     * 点击更多
     */
    private fun showDetailMorePopWindow() {
        // Builds the more menu in a fixed order: story, not interested, private setting, then
        // either the operator items or the author's comment switch, and delete last. isDraftPass
        // is true only when the current user posted the dynamic.
        val draftBean = presenter
        val isDraftPass = if (draftBean != null) draftBean.dynamicUserId.isSelf() else false
        presenter?.apply {
            val menuItemList = ArrayList<MenuBottomDialog.MenuItem>()
            // 增加写学友圈故事
            addWriteStoryMenu(menuItemList)
            // 不感兴趣
            if (showNotLike) {
                menuItemList.add(MenuBottomDialog.MenuItem(name = "不感兴趣", callBack = { item, dialog ->
                    dialog.dismissDialog()
                    onNotLike()
                }))
            }
            // 私密设置
            handlePrivateMenu(menuItemList)
            // Operators get pin (only for an audited dynamic), marrow and the comment switch, each
            // labelled from the current state so one tap flips it.
            if (isOperate()) {
                if (auditSuccess) {
                    // The pin flags are collected, but only whether any of them is set matters
                    // here: it picks the edit-pin label over the pin label.
                    val placeOnTopList: ArrayList<Int> = ArrayList()
                    dynamicBean?.let {
                        if (it.isReleasePlatformTop) {
                            placeOnTopList.add(2)
                        }
                        if (it.isReleaseCoachTop) {
                            placeOnTopList.add(3)
                        }
                        if (it.isReleaseTop) {
                            placeOnTopList.add(1)
                        }
                    }
                    menuItemList.add(MenuBottomDialog.MenuItem(name = if (placeOnTopList.isNotEmpty()) "修改置顶" else "置顶", callBack = TopMenuAction(this, this@DynamicDetailActivity)))
                }
                val marrow = releasePraiseStatusBean.marrow
                menuItemList.add(MenuBottomDialog.MenuItem(name = if (marrow) "取消加精" else "加精", callBack = { item, dialog ->
                    dialog.dismissDialog()
                    this@DynamicDetailActivity.presenter?.updateMarrow(!marrow)
                }))
                val openComment = releasePraiseStatusBean.openComment
                menuItemList.add(MenuBottomDialog.MenuItem(name = if (openComment) "关闭评论" else "开启评论", callBack = { item, dialog ->
                    dialog.dismissDialog()
                    this@DynamicDetailActivity.presenter?.updateComment(!openComment)
                }))
            } else {
                // Non-operators see the comment switch only for a passed dynamic they posted, and
                // only when their degree includes close_comment.
                if (isDynamicPass() && isDraftPass
                        && UserDegreeManager.get().hasFunction("close_comment")) {
                    val openComment = releasePraiseStatusBean.openComment
                    menuItemList.add(MenuBottomDialog.MenuItem(name = if (openComment) "关闭评论" else "开启评论", callBack = { item, dialog ->
                        dialog.dismissDialog()
                        this@DynamicDetailActivity.presenter?.updateComment(!openComment)
                    }))
                }
            }
            // Delete appears when DynamicHelper would show the more button for this detail; a null
            // dynamicBean leaves it out. The deletion itself waits for a confirm dialog.
            if (dynamicBean?.let { DynamicHelper.moreBtnStatusByDetail(it) } == View.VISIBLE) {
                menuItemList.add(MenuBottomDialog.MenuItem(name = "删除", callBack = { item, dialog ->
                    dialog.dismissDialog()
                    AlertDialogFragment().setHideTitle(true).setContent("确定删除该条学友圈吗？")
                            .setOnConfirmClickListener {
                                this@DynamicDetailActivity.presenter?.deleteDynamic()
                            }.show(supportFragmentManager)
                }))
            }
            MenuBottomDialog.create(menuItemList).show(supportFragmentManager)
        }
    }

    /**
     * Opens the action menu for one comment. operate marks an operator, self the comment's author,
     * and selfStudent the dynamic's author; if none applies, no menu is shown. A missing commentId
     * only shows a toast.
     */
    private fun showCommentOperate(item: CommentBean) {
        val commentId = item.commentId
        if (commentId == null) {
            showToast("评论Id为空")
            return
        }
        val operate = MmkvUtils.isOperate() // 是否审核员
        val self = if (item.user != null && item.user.userId != null) item.user.userId.isSelf() else false// 我是否评论发布者
        val selfStudent = if (presenter != null) presenter.dynamicUserId.isSelf() else false// 我是否学友圈发布者
        // 判断权限，是否为可操作
        if (!operate && !self && !selfStudent) {
            return
        }
        presenter?.apply {
            val menuItemList = ArrayList<MenuBottomDialog.MenuItem>()
            if (operate || selfStudent) {
                val commentTop = item.commentTop
                // The cost attached from UserDegreeManager is shown only to a dynamic author who
                // is not an operator.
                menuItemList.add(MenuBottomDialog.MenuItem(name = if (commentTop) "取消置顶" else "置顶",
                        attached = if (!operate && selfStudent) UserDegreeManager.get().getTopComment(commentTop) else null,
                        callBack = CommentTopMenuAction(this, commentId, commentTop)
                ))
                val commentGood = item.commentGood
                menuItemList.add(MenuBottomDialog.MenuItem(name = if (commentGood) "取消好评" else "好评",
                        attached = if (!operate && selfStudent) UserDegreeManager.get().getGoodComment(commentGood) else null,
                        callBack = { _, dialog ->
                            dialog.dismissDialog()
                            this@DynamicDetailActivity.presenter?.updateCommentGood(commentId, !commentGood)
                        }
                ))
            }
            // Delete is offered to everyone allowed this far. A non-operator dynamic author
            // deleting someone else's comment sees the delete cost; deleting one's own comment
            // shows none.
            menuItemList.add(MenuBottomDialog.MenuItem(name = "删除",
                    attached = if (!operate && selfStudent && !self) UserDegreeManager.get().getDelete() else null,
                    callBack = { _, dialog ->
                        dialog.dismissDialog()
                        AlertDialogFragment().setHideTitle(true).setContent("确定删除该条评论吗？")
                                .setOnConfirmClickListener {
                                    this@DynamicDetailActivity.presenter?.deleteComment(commentId)
                                }
                                .show(supportFragmentManager)
                    }))
            MenuBottomDialog.create(menuItemList).show(supportFragmentManager)
        }
    }

    /**
     * 添加写学友圈故事
     */
    private fun addWriteStoryMenu(menuItemList: ArrayList<MenuBottomDialog.MenuItem>) {
        // Adds the story item only when the presenter allows a story; the dialog receives the
        // dynamic id read from the presenter here.
        val draftBean = presenter ?: return
        if (draftBean.canWriteStory()) {
            menuItemList.add(MenuBottomDialog.MenuItem(name = "学友圈故事", callBack = { item, dialog ->
                dialog.dismissDialog()
                showWriteStoryDialog(draftBean.dId)
            }))
        }
    }

    /**
     * 私密设置
     */
    private fun handlePrivateMenu(menuItemList: ArrayList<MenuBottomDialog.MenuItem>) {
        // Adds the private toggle only for a passed dynamic posted by the current user. Making a
        // private one public is always offered; making a public one private needs the
        // private_release function. With no presenter, nothing is added.
        val myPresenter = presenter ?: return
        if (!myPresenter.isDynamicPass()) {
            return
        }

        val dynamicUserId = myPresenter.dynamicUserId
        val isMy = dynamicUserId != 0L && dynamicUserId == MmkvUtils.getUserInfo()?.userId
        if (!myPresenter.isCurrentUserDynamic()) {
            return
        }

        var isAuthPrivateRelease: Boolean
        val privateReleaseStatusEnum: PrivateReleaseStatusEnum?
        val title: String
        if (myPresenter.isPrivateRelease()) {
            privateReleaseStatusEnum = PrivateReleaseStatusEnum.DYNAMIC_PUBLIC
            title = "取消私密"
            isAuthPrivateRelease = true
        } else {
            isAuthPrivateRelease = UserDegreeManager.get().hasFunction("private_release")
            privateReleaseStatusEnum = PrivateReleaseStatusEnum.DYNAMIC_PRIVATE
            title = "设为私密"
        }

        if (isAuthPrivateRelease) {
            menuItemList.add(
                    MenuBottomDialog.MenuItem(
                            name = title,
                            callBack = HandlePrivateMenuAction(myPresenter, privateReleaseStatusEnum)
                    )
            )
        }
    }

    private fun onNotLike() {
        // The dynamic leaves the presenter's list only inside handleLostInterest's callback, and a
        // null releaseId is passed on as an empty id.
        val draftBean = presenter ?: return
        val dynamicBean = draftBean.dynamicBean ?: return
        DynamicRecommendHandleHelper.handleLostInterest(dynamicBean, this) {
            presenter?.removeDynamicById(dynamicBean.releaseId ?: "")
        }
    }

    override fun bindCommentData(commentBeanList: List<CommentBean>?) {
        // Each comment page from the presenter finishes the controller's current refresh.
        recyclerController?.refreshComplete(commentBeanList)
    }

    override fun updateCommentStatus(commentBean: CommentBean?) {
        // Called after a comment praise changes: the disabled row view is enabled again and the
        // list is redrawn.
        praiseView?.isEnabled = true
        listAdapter?.notifyDataSetChanged()
    }

    override fun updatePraiseCount(dynamicBean: DynamicBean?) {
        // Enables the praise bar again, shows the count (null as 0, above 999 as 999+), and marks
        // the icon selected when praiseStatus is 1.
        updatePraiseStatus(true)
        val praiseCountView = findViewById<FontTextView>(R.id.dynamic_praise)
        praiseCountView?.text = "" + if (dynamicBean?.praiseCount == null) "0" else if (dynamicBean.praiseCount!! > 999) "999+" else "" + dynamicBean.praiseCount

        val praise = findViewById<ImageView>(R.id.dynamic_praise_status)
        praise?.isSelected = dynamicBean != null && dynamicBean.praiseStatus?.toInt() == 1
    }

    override fun updateCollectCount(dynamicBean: DynamicBean?) {
        // A non-null dynamic is also sent on the event bus and through DynamicSyncUpdateHelper so
        // other screens update their collect state. Because bindDetailData calls this, that
        // broadcast also runs on every load.
        if (dynamicBean != null) {
            EventBusUtil.send(UserCollectDynamicEvent(dynamicBean))
            DynamicSyncUpdateHelper.notifyDynamicUpdateCollect(dynamicBean, false)
        }
        val count = dynamicBean?.favoriteCount ?: 0L
        findViewById<FontTextView>(R.id.dynamic_collect_count)?.text = if (count > 999) "999+" else "$count"
        findViewById<ImageView>(R.id.dynamic_collect_status)?.isSelected = dynamicBean != null && dynamicBean.favorited
        updateCollectStatus(true)
    }

    override fun sendDynamicPraiseMsg(dynamicBean: DynamicBean?) {
        // A null dynamic still posts PRAISE_DYNAMIC_MSG with null as its object; only the
        // sync-helper call needs a dynamic.
        if (dynamicBean != null) {
            DynamicSyncUpdateHelper.notifyDynamicUpdatePraise(dynamicBean, false)
        }
        // 通知点赞
        EventBus.getDefault().post(EventMsg("PRAISE_DYNAMIC_MSG", dynamicBean))
    }

    override fun sendCommentSuccess() {
        // The dismiss listener is removed before dismissing so the sent text is not copied back
        // into the bar; the draft is then cleared.
        dialogFragment?.apply {
            setOnDismissListener(null)
            dismiss()
        }
        showToast("评论已提交审核~")
        // 恢复评论未输入的状态
        resetCommentView()
    }

    override fun updateSendBtnStatus(isClicked: Boolean) {
        // 点击按钮
        dialogFragment?.updateSendBtnStatus(isClicked)
    }

    override fun deleteDynamicSuccess(dId: String?) {
        // The page finishes once the deletion succeeds.
        showToast("该学迹删除成功")
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Camera and image-editor results become the comment picture, but only with RESULT_OK and
        // non-null data. A DELETE_COMMENT result reloads page 1. Any other result is ignored.
        super.onActivityResult(requestCode, resultCode, data)
        //photo Result
        when {
            resultCode == RESULT_OK && requestCode == KeyConstant.REQ_CUSTOM_CAMERA && null != data -> {
                val photoResult = PhotoRouter.parserPhotoResult(data)
                updatePhotoSelectView(photoResult)
            }
            resultCode == RESULT_OK && requestCode == KeyConstant.REQ_EDIT_PHOTO && null != data -> {
                val result = IMGEditActivity.getResult(data)
                updatePhotoSelectView(result)
            }
            resultCode == RESULT_OK && requestCode == KeyConstant.DELETE_COMMENT -> {
                presenter?.getDynamicDetailData(1)
            }
        }
    }

    /**
     * Stores the picture in the companion field, opens or refreshes the comment dialog, then
     * refreshes the preview. The dialog itself may appear later, after checkCanComment.
     */
    private fun updatePhotoSelectView(picUrl: String?) {
        // 更新照片
        mLocalPicUrl = picUrl

        showCommentDialog()

        findViewById<SinglePicView>(R.id.single_pic_view).updateView()
    }

    private fun initRegisterDynamicUpdate() {
        // A story update for the dynamic on screen reloads page 1; other actions, and updates for
        // other dynamics, are ignored.
        DynamicSyncUpdateHelper.register(this) { action ->
            when (action) {
                is DynamicUpdateStory -> {
                    if (action.releaseId == presenter?.dId) {
                        presenter?.getDynamicDetailData(1)
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Runs on the main thread. COMMENT_DETAIL_KEY copies praise changes into matching rows.
     * CAN_USE_STANDARD_COMMENT_FALSE turns standard comments off only when its object equals the
     * current dynamic id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMsg(msg: EventMsg?) {
        when (msg?.action) {
            "COMMENT_DETAIL_KEY" -> {//评论
                updateCommentBean(msg)
            }
            "CAN_USE_STANDARD_COMMENT_FALSE" -> {
                if (msg.obj as? String == presenter?.dId) {
                    presenter?.releasePraiseStatusBean?.standardStatus = false
                }
            }
            else -> {
            }
        }
    }

    /**
     * 关注
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFollowEvent(event: FollowEvent?) {
        // Events whose from is 2 are skipped. Others update the header's follow button only when
        // they name the author of the shown dynamic, and an author id of 0 matches nothing.
        if (event != null) {
            if (2 == event.from) {
                // 本页面发出的关注事件
                return
            }
            val userId = if (presenter != null) presenter.dynamicUserId else 0L
            if (userId != 0L && userId == event.userId) {
                headView?.setFollowStatus(event.isFollow, userId)
            }
        }
    }

    /**
     * Every row with the same commentId takes the message's praiseCount and praiseStatus; the
     * message object must be a CommentBean.
     */
    private fun updateCommentBean(msg: EventMsg?) {
        val list = listAdapter?.list
        list?.forEach {
            val bean = msg?.obj as CommentBean
            if (bean?.commentId == it?.commentId) {
                it.praiseCount = bean.praiseCount
                it.praiseStatus = bean.praiseStatus
            }
        }

        listAdapter?.notifyDataSetChanged()
    }

    override fun onFollowOrUnfollowSuccess(followUserId: Long, following: Boolean) {
        // The follow change is broadcast with FROM_DYNAMIC_DETAIL as its origin before the header
        // is updated.
        EventBusUtil.send(FollowEvent(followUserId, following, FollowEvent.FROM_DYNAMIC_DETAIL))
        headView?.setFollowStatus(following)
    }

    override fun updateReleasePraiseStatus(releasePraiseStatusBean: ReleasePraiseStatusResponse) {
        // Applies the release status to the header and the comment input, then broadcasts the
        // dynamic's private state to other screens.
        headView?.update(releasePraiseStatusBean)
        updateCommentOpenView(releasePraiseStatusBean.openComment)
        EventBusUtil.send(PrivateReleaseStatusEvent(presenter.dynamicBean))
        presenter.dynamicBean?.let {
            DynamicSyncUpdateHelper.notifyDynamicPrivate(it)
        }
    }

    override fun removeComment(commentId: String) {
        // Removes the last row whose commentId matches; an unknown id changes nothing.
        val list = listAdapter?.list ?: return
        var index = -1
        list.forEachIndexed { i, commentBean ->
            if (commentBean.commentId == commentId) {
                index = i
            }
        }
        if (index != -1) {
            list.removeAt(index)
            listAdapter?.notifyDataSetChanged()
        }
    }

    override fun updateCommentTopSuccess(newReleaseTop: Boolean, isComment: Boolean) {
        // 评论置顶
        listAdapter?.notifyDataSetChanged()
        // 取消置顶
        if (!newReleaseTop) {
            return
        }
        // 是自己的学友圈，增加好评或置顶
        if (presenter?.let { !it.dynamicUserId.isSelf() } ?: true) {
            return
        }
        if (isComment) {
            UserDegreeManager.get().addGoodComment()
        } else {
            UserDegreeManager.get().addTopComment()
        }
    }

    override fun reloadPage() {
        // Unlike initRecycleView, this restarts loading without passing a page type.
        recyclerController?.refreshBegin()
    }

    override fun onDestroy() {
        // Clears dynamicId from tracked events before the page goes away.
        addProperty("", false)
        super.onDestroy()
    }

    /**
     * @param openComment true, 显示点评模块内容 false  去除点评模块内容
     */
    private fun updateCommentOpenView(openComment: Boolean) {
        // Open comments enable the input only for an audited dynamic. Closed comments disable it,
        // reset the page index to 0, and finish the list with no rows.
        if (openComment) {
            if (auditSuccess) {
                setEditCommentTextEnabled(true)
            }

            dynamicEmptyView?.updateCommentIsOpen(true)
        } else {
            setEditCommentTextEnabled(false)
            dynamicEmptyView?.updateCommentIsOpen(false)
            recyclerController?.apply {
                setPageIndex(0)
                refreshComplete(ArrayList())
            }
        }
    }

    /**
     * 设置评论框文字是否设置允许点击
     *
     * @param enable
     */
    private fun setEditCommentTextEnabled(enable: Boolean) {
        // The comment bar itself is always shown; disabled parts are dimmed to 30% opacity.
        findViewById<LinearLayout>(R.id.ll_comment).show()
        findViewById<LinearLayout>(R.id.llEditCommentText)?.isEnabled = enable
        findViewById<LinearLayout>(R.id.llEditCommentText)?.alpha = if (enable) 1f else 0.3f
        findViewById<FontTextView>(R.id.edit_comment)?.isEnabled = enable
        findViewById<FontTextView>(R.id.comment_pic)?.isEnabled = enable
    }

    fun showScrollLayout() {
        // Opens the handwriting panel after any cached-draft question. An unset viewHeight becomes
        // two thirds of the screen height, dividing first: 2340 px gives 780 × 2 = 1560, and 2341
        // also gives 1560.
        checkUseHWCache {
            findViewById<LinearLayout>(R.id.ll_comment).gone()
            if (viewHeight == 0) {
                viewHeight = SizeUtils.getScreenHeight(context)
                viewHeight = viewHeight / 3 * 2
            }
            setScrollLayoutHeight(viewHeight)
        }
    }

    private fun checkUseHWCache(block: () -> Unit) {
        // Without a cached draft for this dynamic, the block runs at once. Otherwise a dialog asks
        // first: the positive action keeps the draft and the negative one deletes it, and both
        // then run the block; the third action only closes the dialog.
        val dId = presenter?.dId
        if (MmkvUtils.hasLocalParams(dId).not()) {
            block.invoke()
            return
        }
        TipDialogHelper.showNoTitleDialog(this, "有尚未完成编辑的内容，是否继续上次的编辑", "重新编辑", "继续编辑",
                object : XHAlertDialog.DialogActionListener {
                    override fun onPositiveAction(p0: Dialog?) {
                        p0?.dismiss()
                        block.invoke()
                    }

                    override fun onNegativeAction(p0: Dialog?) {
                        p0?.dismiss()
                        MmkvUtils.clearLoaclParams(dId)
                        block.invoke()
                    }

                    override fun onReportAction(p0: Dialog?) {
                        p0?.dismiss()
                    }
                })
    }


    /**
     * 设置容易高度
     */
    fun setScrollLayoutHeight(height: Int) {
        // Shows the panel and sets its container height. On the first open current is 0, so a
        // one-shot layout listener measures the scroll view's height as the base, turns the
        // background on, and then restores the draft; later opens restore at once.
        findViewById<ScrollHeaderLayout>(R.id.qt_scroll_layout).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.layout_container).visibility = View.VISIBLE

        val parent = findViewById<ScrollHeaderLayout>(R.id.qt_scroll_layout).parent as ViewGroup
        val layoutParams = parent.layoutParams
        layoutParams.height = height
        parent.layoutParams = layoutParams
        if (current == 0) {
            findViewById<HandScrollView>(R.id.scroll).viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    findViewById<HandScrollView>(R.id.scroll)?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    current = findViewById<HandScrollView>(R.id.scroll).height

                    findViewById<ImageView>(R.id.line).isSelected = true
                    findViewById<BgHandWrittingFrameLayout>(R.id.layout).setDrawBack(findViewById<ImageView>(R.id.line).isSelected)
                    reSet()
                }
            })
        } else {
            reSet()
        }
    }

    private fun reSet() {
        // Restores the cached draft. Strokes are read from the file at the saved record's path,
        // along with the background flag. A non-zero level sets the hand height to current +
        // LEVEL_HEIGHT × level and the limit to viewHeight − LEVEL_HEIGHT × level (floored at
        // 200), then returns. No record, a null parse, or level 0 leaves the base height with
        // viewHeight as the limit.
        val string = MmkvUtils.getDynamicHand(presenter?.dId)
        findViewById<HandWritingView>(R.id.hand).clear()
        if ("" != string) {
            bean = JsonUtil.parseObject(string, Bean::class.java)
            if (bean != null) {
                findViewById<HandWritingView>(R.id.hand).restoreToImage(FileUtils.readString(bean!!.path))
                findViewById<ImageView>(R.id.line).isSelected = bean!!.isBack
                findViewById<BgHandWrittingFrameLayout>(R.id.layout).setDrawBack(bean!!.isBack)
                if (bean!!.level != 0) {
                    val layoutParams = findViewById<HandWritingView>(R.id.hand).layoutParams
                    layoutParams.height = current + KeyConstant.LEVEL_HEIGHT * bean!!.level
                    findViewById<HandWritingView>(R.id.hand).layoutParams = layoutParams
                    val i = viewHeight - KeyConstant.LEVEL_HEIGHT * bean!!.level
                    findViewById<ScrollHeaderLayout>(R.id.qt_scroll_layout).limitHeight = if (i <= 200) 200 else i
                    return
                }
            }
        }
        val layoutParams = findViewById<HandWritingView>(R.id.hand).layoutParams
        layoutParams.height = current
        findViewById<HandWritingView>(R.id.hand).layoutParams = layoutParams
        findViewById<ScrollHeaderLayout>(R.id.qt_scroll_layout).limitHeight = viewHeight
    }

    override fun onBackPressed() {
        // With the panel open, empty strokes drop the cache and finish the activity, while
        // existing strokes trigger keepDialog. Otherwise normal back handling runs.
        if (findViewById<ScrollHeaderLayout>(R.id.qt_scroll_layout).visibility == View.VISIBLE) {
            val strokes = findViewById<HandWritingView>(R.id.hand).strokes
            if ("" == strokes) {
                MmkvUtils.clearLoaclParams(presenter?.dId)
                finish()
                return
            }
            keepDialog(strokes)
        } else {
            super.onBackPressed()
        }
    }

    private fun autoSaveHWContent() {
        // Empty strokes delete the cached draft instead of saving an empty one.
        val strokes = findViewById<HandWritingView>(R.id.hand).strokes
        if ("" == strokes) {
            MmkvUtils.clearLoaclParams(presenter?.dId)
            return
        }
        save(strokes)
    }

    private fun keepDialog(strokes: String) {
        // Positive saves and closes, keeping viewHeight for the next open. Negative deletes the
        // cache, closes, and resets viewHeight to 0. The third action only closes the dialog.
        TipDialogHelper.showNoTitleDialog(this, "是否保留本次编辑", "不保留", "保留",
                object : XHAlertDialog.DialogActionListener {
                    override fun onPositiveAction(p0: Dialog?) {
                        p0?.dismiss()
                        save(strokes)
                        findViewById<HandWritingView>(R.id.hand).clear()
                        hideScrollLayout()
                    }

                    override fun onNegativeAction(p0: Dialog?) {
                        p0?.dismiss()
                        MmkvUtils.clearLoaclParams(presenter?.dId)
                        findViewById<HandWritingView>(R.id.hand).clear()
                        hideScrollLayout()
                        viewHeight = 0
                    }

                    override fun onReportAction(p0: Dialog?) {
                        p0?.dismiss()
                    }
                })
    }

    private fun save(strokes: String) {
        // The path comes from the last restored record and is null when none was restored.
        val path = bean?.path
        val isBack = findViewById<ImageView>(R.id.line).isSelected
        // Level is the whole number of LEVEL_HEIGHT steps above current; integer division drops a
        // partial step, and reSet rebuilds the height from it.
        val level = (findViewById<HandWritingView>(R.id.hand).getmHeight() - current) / KeyConstant.LEVEL_HEIGHT
        MmkvUtils.saveDynamicHand(path, strokes, isBack, level, 0, presenter?.dId)
    }


    /**
     * 拿到一张图片URL
     */
    val contentImg: String?
        get() {
            // First image URL of the dynamic, or null when it has no images or no detail has
            // loaded yet.
            presenter.dynamicBean?.content?.imgList?.apply {
                if (isNotEmpty()) {
                    return this[0].img
                }
            }
            return null
        }

    private fun checkCanComment(block: () -> Unit) {
        // The block is passed to CheckCanCommentListener together with this activity.
        HomeApiImpl.commentCheckStatus(CheckCanCommentListener(block, this))
    }

    companion object {
        /**
         * Picture attached to the comment draft. Because it lives in the companion object, every
         * instance of this activity shares it; resetCommentView clears it.
         */
        var mLocalPicUrl: String? = null

        const val canUseStandardCommentDef = true
    }
}
