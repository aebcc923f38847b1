/*
 * Shows one notice with its paged comment list, praise and comment bars, and a handwriting panel
 * whose ink becomes a JPEG comment picture. Loading runs as follows: the controller's page request
 * goes to presenter.getDetailData, and the presenter answers through bindDetailData. That method
 * fills the header, and only after the header reports completion does it ask for comments, which
 * come back through bindCommentData. The handwriting panel shares viewHeight, current and bean
 * across showScrollLayout, changeHandHeight, reSet and save, and keeps a per-notice draft in MMKV
 * keyed by the presenter's dId. Extra canvas height is stored as whole LEVEL_HEIGHT steps above
 * the first measured height.
 */
package com.xh.fellowstu.notice.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView

import androidx.constraintlayout.widget.ConstraintLayout

import com.chu.refresh.core.RefreshAbsListController
import com.xh.android.base.BaseActivity
import com.xh.android.bean.RequestFailBean
import com.xh.android.dialog.AlertDialogFragment
import com.xh.android.view.FontTextView
import com.xh.common.bean.EventMsg
import com.xh.common.databaseapi.Bean
import com.xh.common.databaseapi.table.CommentBean
import com.xh.common.dialog.MenuBottomDialog
import com.xh.common.ext.gone
import com.xh.common.ext.isSelf
import com.xh.common.ext.shakeClickNoMsg
import com.xh.common.ext.show
import com.xh.common.ext.toast
import com.xh.common.helper.HandWritingViewBusHelper
import com.xh.common.manager.UserDegreeManager
import com.xh.common.mmkv.MmkvUtils
import com.xh.common.networkapi.HomeApiImpl
import com.xh.common.networkapi.response.NoticeDetailBean
import com.xh.common.networkapi.response.NoticePraiseStatusResponse
import com.xh.common.networkapi.response.StandardCommentDto
import com.xh.common.utils.FileUtils
import com.xh.common.utils.ViewUtils
import com.xh.fellowstu.AppRouter
import com.xh.fellowstu.PhotoRouter
import com.xh.fellowstu.R
import com.xh.fellowstu.constant.KeyConstant
import com.xh.fellowstu.dynamic.adapter.CommentInfoAdapter
import com.xh.fellowstu.dynamic.dialog.ChoosePicDialogFragment
import com.xh.fellowstu.dynamic.dialog.CommentDialogFragment
import com.xh.fellowstu.dynamic.ui.view.BgHandWrittingFrameLayout
import com.xh.fellowstu.dynamic.ui.view.DynamicEmptyView
import com.xh.fellowstu.dynamic.ui.view.ScrollHeaderLayout
import com.xh.fellowstu.dynamic.ui.view.SinglePicView
import com.xh.fellowstu.notice.contract.NoticeDetailContract
import com.xh.fellowstu.notice.presenter.NoticeDetailPresenter
import com.xh.fellowstu.notice.view.NoticeDetailHeadView
import com.xh.fellowstu.utils.SizeUtils
import com.xh.handwritetoolview.HandWriteToolView
import com.xh.imaging.IMGEditActivity
import com.xh.view.TipDialogHelper
import com.xh.view.XHAlertDialog
import com.xh.xhcore.common.util.JsonUtil
import com.zhitongyunle.xh_handwriting.HandScrollView
import com.zhitongyunle.xh_handwriting.HandWritingView
import com.zhitongyunle.xh_handwriting.HandWritingViewHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the presenter's view; the presenter is reached by casting the base class's presenter
 * field on each use.
 */
class NoticeDetailActivity : BaseActivity<NoticeDetailContract.View, NoticeDetailPresenter>(), NoticeDetailContract.View {

    /**
     * Created in initRecycleView, so it is null before that runs; it drives both paging and the
     * empty state of the comment list.
     */
    private var recyclerController : RefreshAbsListController<CommentBean> ?= null
    private var listAdapter : CommentInfoAdapter ?= null
    /**
     * Kept so that a second showCommentDialog call while the dialog is open only refreshes it
     * instead of stacking another one.
     */
    private var dialogFragment : CommentDialogFragment? = null
    /**
     * Copied back from the dialog on dismiss so the next dialog starts with the same standard
     * reply; cleared by resetCommentView.
     */
    private var standardCommentDto : StandardCommentDto? = null
    /**
     * The list item view disabled during a comment praise request; updateCommentStatus() or
     * httpFailed enables it again.
     */
    private var praiseView: View? = null
    /**
     * Reply target for the comment dialog; null means a top-level comment, and it also picks the
     * hint text.
     */
    var mCommentBean: CommentBean? = null


    /**
     * Lazy so it is built with the activity as context and gets the fragment manager before being
     * added as the list header.
     */
    private val headView : NoticeDetailHeadView by lazy {
        NoticeDetailHeadView(this).apply {
            fragmentManager = supportFragmentManager
        }
    }

    private val dynamicEmptyView : DynamicEmptyView by lazy { DynamicEmptyView(context) }

    override fun getLayoutResId() : Int {
        return R.layout.activity_notice_detail
    }

    override fun initPresenter(): NoticeDetailPresenter {
        return NoticeDetailPresenter()
    }

    override fun initView() {
        super.initView()
        // Runs first because mLocalPicUrl lives in the companion object and would otherwise keep a
        // picture from an earlier screen.
        resetCommentView()
        // A missing id extra becomes an empty string, so the presenter always gets a non-null id.
        intent.extras?.run {
            (presenter as NoticeDetailPresenter).initParams(getString(EXT_ID) ?: "")
        }
        titleText.text = "公告详情"
        findViewById<ScrollHeaderLayout>(R.id.qt_scroll_layout).limitHeight = resources.getDimensionPixelOffset(R.dimen.dp_200)
        findViewById<ScrollHeaderLayout>(R.id.qt_scroll_layout).setLimitMarginBottom(resources.getDimensionPixelOffset(R.dimen.dp_200))
        // Every ink change writes the draft through autoSaveHWContent, so leaving the screen loses
        // at most the current stroke.
        HandWritingViewBusHelper.bindHWChange(findViewById(R.id.hand)) {//有改动需要及时保存
            autoSaveHWContent()
        }
        initRecycleView()
        // Both bars stay disabled until bindDetailData has real counts to show.
        updatePraiseStatus(false)
        updateCommentStatus(false)
    }

    private fun initRecycleView() {
        val listAdapter = CommentInfoAdapter(context)
        this.listAdapter = listAdapter
        // The header is added to the ListView before setEmptyView and initView, and
        // refreshBegin(1) then asks for the first page.
        recyclerController = RefreshAbsListController<CommentBean>(context, rootView, listAdapter).apply {
            setAutoPullDownRefresh(false)
            registerAdapterLoadMore(CommentInfoAdapter::class.java, true)
            setMoreViewBackgroundResource(R.color.color_white)
            findViewById<ListView>(R.id.contentView)?.apply {
                addHeaderView(headView)
            }
            setEmptyView(dynamicEmptyView)
            initView()
            refreshBegin(1)
        }
    }

    override fun initListener() {
        super.initListener()
        // The page index goes to the presenter, comes back in bindDetailData and is forwarded to
        // bindComment.
        recyclerController?.setOnRefreshPageListener{
            (presenter as NoticeDetailPresenter?)?.getDetailData(it)
        }
        listAdapter?.run {
            setOnItemChildViewClickListener{ praiseView, position, operateType, _ ->
                val item = listAdapter?.getItem(position) ?: return@setOnItemChildViewClickListener
                when(operateType) {
                    //点赞
                    0 -> {
                        // The item view is disabled until the praise response or a failure
                        // re-enables it, which blocks repeat taps.
                        this@NoticeDetailActivity.praiseView=praiseView
                        this@NoticeDetailActivity.praiseView?.isEnabled=false
                        (presenter as NoticeDetailPresenter?)?.clickPraise(item)
                    }
                    //回复
                    2 -> {
                        mCommentBean = item
                        showCommentDialog()
                    }
                    //评论详情
                    3 -> {
                        // The jump is dropped when the comment has no ascriptionId; the notice
                        // owner's id falls back to 0 and the standard-comment flag to false.
                        AppRouter.nextDynamicCommentDetail(item.ascriptionId?:return@setOnItemChildViewClickListener, (presenter as NoticeDetailPresenter?)?.noticeDetailBean?.user?.userId?: 0, item.commentId,this@NoticeDetailActivity, getContentImg(),(presenter as NoticeDetailPresenter?)?.canUseStandardComment() ?: false, 2 )
                    }
                    //更多操作
                    12 -> {
                        showCommentOperate(item)
                    }
                }
            }
        }

        // Unlike the cl_comment bar, this keeps mCommentBean, so a started reply stays a reply.
        findViewById<FontTextView>(R.id.edit_comment)?.shakeClickNoMsg {
            showCommentDialog()
        }

        findViewById<FontTextView>(R.id.comment_pic)?.shakeClickNoMsg {
            // The check is asynchronous; the panel opens only if the listener runs the block.
            checkCanComment{
                showScrollLayout()
            }
        }
        leftImage?.shakeClickNoMsg {
            onBackPressed()
        }
        findViewById<HandWriteToolView>(R.id.tool)?.setHandWritingView(findViewById(R.id.hand))
        val supportPenColor = UserDegreeManager.get().hasFunction("pen_color")
        // Extra pen colors are locked unless the user's degree grants "pen_color".
        findViewById<HandWriteToolView>(R.id.tool)?.setMoreColorWithAuthority(false, !supportPenColor)
        // Toggles the ruled background and saves right away, because the background flag is part
        // of the draft.
        findViewById<ImageView>(R.id.line)?.setOnClickListener {
            findViewById<ImageView>(R.id.line).isSelected = !findViewById<ImageView>(R.id.line).isSelected
            findViewById<BgHandWrittingFrameLayout>(R.id.layout).setDrawBack(findViewById<ImageView>(R.id.line).isSelected)
            autoSaveHWContent()
        }

        findViewById<ImageView>(R.id.ivLess)?.shakeClickNoMsg {
            // current is the canvas height at level 0, so nothing at or below it can shrink
            // further.
            if(findViewById<HandWritingView>(R.id.hand).getmHeight() <= current) {
                showToast("已达最小高度")
                return@shakeClickNoMsg
            }
            var canDrop = true
            (findViewById<HandWritingView>(R.id.hand).strokes).run{
                if(""!=this) {
                    HandWritingViewHelper.getHeights(this).run{
                        // With ink present, shrinking one step must keep the new height at or
                        // above the second value from getHeights minus DEF_OTHER_LENGTH, so
                        // existing strokes are not cut off.
                        if(findViewById<HandWritingView>(R.id.hand).getmHeight() - KeyConstant.LEVEL_HEIGHT < (this[1] - KeyConstant.DEF_OTHER_LENGTH)) {
                            canDrop = false
                        }
                    }
                }
            }
            if(!canDrop) {
                showToast("操作无效，已有笔迹")
                return@shakeClickNoMsg
            }
            changeHandHeight(false)
        }

        findViewById<ImageView>(R.id.ivAdd)?.shakeClickNoMsg {
            // At most five steps above the base: with current 1000 and a step of L, growth stops
            // once the height reaches 1000 + 5L.
            if(findViewById<HandWritingView>(R.id.hand).getmHeight() - current >= KeyConstant.LEVEL_HEIGHT * 5) {
                showToast("已达最大高度")
                return@shakeClickNoMsg
            }
            changeHandHeight(true)
        }

        findViewById<FontTextView>(R.id.cancel)?.shakeClickNoMsg {
            val s = findViewById<HandWritingView>(R.id.hand).strokes
            // An empty canvas closes the panel without asking; viewHeight is reset so the next
            // open falls back to two thirds of the screen.
            if("" == s) {
                hideScrollLayout()
                viewHeight = 0
                MmkvUtils.clearLoaclParams((presenter as NoticeDetailPresenter?)?.dId)
                return@shakeClickNoMsg
            }
            keepDialog(s)
        }

        findViewById<FontTextView>(R.id.ok).shakeClickNoMsg {
            if("" == findViewById<HandWritingView>(R.id.hand).strokes) {
                showToast("没有笔迹")
                return@shakeClickNoMsg
            }
            // The snapshot covers the whole frame, so the ruled background is in the picture when
            // it is switched on.
            val bitmap = ViewUtils.getBitmapByView(findViewById<BgHandWrittingFrameLayout>(R.id.layout))
            val localPicUrl = FileUtils.saveBitmapToLocal("${System.currentTimeMillis()/1000}.jpg", bitmap)
            // The bitmap is only needed for the file write, so it is recycled right after saving.
            bitmap.recycle()
            findViewById<HandWritingView>(R.id.hand).clear()
            hideScrollLayout()
            viewHeight = 0
            MmkvUtils.clearLoaclParams((presenter as NoticeDetailPresenter?)?.dId)
            // Hands the saved path to the comment flow, which also opens the comment dialog.
            updatePhotoSelectView(localPicUrl)
        }

        findViewById<ConstraintLayout>(R.id.cl_notice_praise).shakeClickNoMsg {
            // The bar is disabled before the request; clickPraise(null) targets the notice,
            // whereas list clicks pass the comment item.
            updatePraiseStatus(false)
            (presenter as NoticeDetailPresenter?)?.clickPraise(null)
        }

        findViewById<ConstraintLayout>(R.id.cl_comment).shakeClickNoMsg {
            // Clears any reply target so the dialog posts a top-level comment.
            mCommentBean = null
            showCommentDialog()
        }
    }

    /**
     * Grows or shrinks the canvas by one LEVEL_HEIGHT step and lowers the container limit by the
     * same amount. For example, with viewHeight 1600, current 1000 and a new height of 1200, the
     * limit becomes 1600 − 200 = 1400, and it never goes below 200.
     */
    private fun changeHandHeight(isAdd : Boolean) {
        val p = findViewById<HandWritingView>(R.id.hand).layoutParams
        val height:Int =findViewById<HandWritingView>(R.id.hand).height + if(isAdd) KeyConstant.LEVEL_HEIGHT else -KeyConstant.LEVEL_HEIGHT
        val maxHeight = viewHeight - (height - current)
        findViewById<ScrollHeaderLayout>(R.id.qt_scroll_layout).limitHeight = if(maxHeight <= 200) 200 else maxHeight
        // Only shrinking resizes the parent to the new limit; growing leaves the parent as it is.
        if(!isAdd) {
            (findViewById<ScrollHeaderLayout>(R.id.qt_scroll_layout).parent as ViewGroup).run {
                val obj = layoutParams
                obj.height = this@NoticeDetailActivity.findViewById<ScrollHeaderLayout>(R.id.qt_scroll_layout).limitHeight
                setLayoutParams(obj)
            }
        }
        p.height = height
        findViewById<HandWritingView>(R.id.hand).layoutParams = p
        // Posted so the save runs after the new layout params are applied and the stored level
        // reflects the changed height.
        findViewById<HandWritingView>(R.id.hand).post {
            autoSaveHWContent()
        }
    }

    /**
     * Shows the comment bar and hides the panel. The parent's height at that moment is kept in
     * viewHeight so a reopen restores the same size, and the parent goes back to MATCH_PARENT
     * (-1). Callers that discard the draft set viewHeight to 0 afterwards.
     */
    private fun hideScrollLayout() {
        findViewById<LinearLayout>(R.id.ll_comment).visibility = View.VISIBLE
        findViewById<ScrollHeaderLayout>(R.id.qt_scroll_layout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layout_container).visibility = View.GONE
        (findViewById<ScrollHeaderLayout>(R.id.qt_scroll_layout).parent as ViewGroup).run {
            val obj = layoutParams
            viewHeight = height
            obj.height = -1
            setLayoutParams(obj)
        }
    }

    private  fun showCommentDialog() {
        // Closed comments stop here before any dialog or permission check.
        if(!(presenter as NoticeDetailPresenter).releasePraiseStatusResponse.openComment) {
            toast("当前评论已关闭")
            return
        }
        if(findViewById<ScrollHeaderLayout>(R.id.qt_scroll_layout).visibility == View.VISIBLE) {
            hideScrollLayout()
        }

        // An open dialog is refreshed in place, for example after a picture was chosen.
        if (dialogFragment?.isShowing == true) {
            dialogFragment?.updateView()
            return
        }

        // The server check runs before each new dialog; a refused check shows nothing.
        checkCanComment {
            // The text from the last dismiss is put back into the new dialog, so the draft
            // survives closing it.
            val content = findViewById<FontTextView>(R.id.edit_comment).text?.toString() ?: ""
            val hint = if(mCommentBean != null) "回复${mCommentBean?.user?.userName}：" else "友善的评论可以收获别人的好感~"
            findViewById<FontTextView>(R.id.edit_comment).setHint(hint)
            dialogFragment = CommentDialogFragment().setHintText(hint)
                .initStandard((presenter as NoticeDetailPresenter?)?.canUseStandardComment() ?: false, standardCommentDto)
                .setStandardCommentTip("您已经在此公告使用过一次标准回复，无法再次使用")
            dialogFragment?.setContent(content)
            dialogFragment?.setCommentCallBack(CommentDialogCallback(this))
            dialogFragment?.show(supportFragmentManager)
            // Writes the dialog's text and standard reply back to the page on dismiss;
            // sendCommentSuccess removes this listener first so the cleared state is not
            // overwritten.
            dialogFragment?.setOnDismissListener{
                findViewById<FontTextView>(R.id.edit_comment).text = dialogFragment?.getCommentText().toString()
                standardCommentDto = dialogFragment?.standardCommentDto
                findViewById<SinglePicView>(R.id.single_pic_view)?.updateView()
            }
        }
    }

    /**
     * The photo option is hidden without photo permission; the notice's content image is passed
     * along as picUrl.
     */
    fun showPhotoDialog() {
        ChoosePicDialogFragment().apply {
            if(!UserDegreeManager.get().hasPhotoFunction()) {
                hidePhoto()
            }
            picUrl = getContentImg()
        }.show(supportFragmentManager)
    }

    private fun updateVisitCount(visitCount : Int) {
        // Counts above 999 show as "999+", the same cap the praise and comment counters use.
        findViewById<FontTextView>(R.id.notice_visit)?.text = if(visitCount > 999)"999+" else "$visitCount"
    }

    private fun updatePraiseStatus(isEnable : Boolean) {
        findViewById<ConstraintLayout>(R.id.cl_notice_praise)?.isEnabled = isEnable
    }

    override fun bindDetailData(pageIndex: Int, detailResponse: NoticeDetailBean?, releasePraiseStatusBean: NoticePraiseStatusResponse) {
        // With no detail only the comments load, and the header and counters keep their values.
        if(detailResponse == null) {
            (presenter as NoticeDetailPresenter).bindComment(pageIndex)
            return
        }
        updateVisitCount(releasePraiseStatusBean.visitCount)
        //点赞
        updatePraiseStatus(true)
        // A praiseStatus of 1 marks the notice as already praised by this user.
        updatePraiseCount(detailResponse.praiseCount, releasePraiseStatusBean.praiseStatus == 1)

        //评论
        updateCommentStatus(true)
        updateCommentCount(detailResponse.commentCount)

        //重置评论区
        dynamicEmptyView.hideEmptyView()
        // The old comments are cleared before the header reloads so stale rows don't show while it
        // loads.
        listAdapter?.run {
            clear()
            notifyDataSetChanged()
        }
        //绑定头布局数据
        headView.setData(detailResponse, releasePraiseStatusBean, object : NoticeDetailHeadView.LoadingCompleteCallback {
            override fun onLoadingComplete() {
                (presenter as NoticeDetailPresenter).bindComment(pageIndex)
                dynamicEmptyView.updateData(true, releasePraiseStatusBean.openComment)
                updateReleasePraiseStatus(releasePraiseStatusBean)
            }
        })
    }

    private fun showCommentOperate(bean : CommentBean) {
        // The menu needs a comment id. It opens only for operators or the comment's author, and
        // only operators get the pin and good actions. Delete always asks for confirmation.
        val commentId = bean.commentId?: return showToast("评论Id为空")
        val isAdmin = MmkvUtils.isOperate()
        if(!isAdmin && !(bean.user?.userId?.let { it.isSelf() } ?: false)) return
        (presenter as NoticeDetailPresenter?)?.run {
            val items = mutableListOf<MenuBottomDialog.MenuItem>()
            if(isAdmin) {
                items.add(MenuBottomDialog.MenuItem(title = if(bean.commentTop) "取消置顶" else "置顶", action = CommentReleaseTopAction(presenter = this, commentId = commentId, commentTopBoolean = bean.commentTop)))
                items.add(MenuBottomDialog.MenuItem(title = if(bean.commentGood) "取消好评" else "好评", action = CommentGoodAction(presenter = this, commentId = commentId, commentGood = bean.commentGood)))
            }
            items.add(MenuBottomDialog.MenuItem(title = "删除"){ _, dialog ->
                dialog.dismissDialog()
                AlertDialogFragment().setHideTitle(true).run {
                    setContent("确定删除该条评论吗？")
                    setOnConfirmClickListener{
                        deleteComment(commentId)
                    }
                    show(supportFragmentManager)
                }
            })
            MenuBottomDialog.create(items).apply {
                show(supportFragmentManager)
            }
        }
    }

    override fun httpFailed(httpBean: RequestFailBean?) {
        // A failed request re-enables both the notice praise bar and any list item waiting on a
        // praise response.
        updatePraiseStatus(true)
        praiseView?.isEnabled = true
        super.httpFailed(httpBean)
    }

    override fun bindCommentData(commentBeanList: List<CommentBean>?) {
        // The controller appends or replaces rows based on the page it requested.
        recyclerController?.refreshComplete(commentBeanList)
    }

    /**
     * Called after a comment praise response; it is separate from the private Boolean overload,
     * which toggles the comment bar.
     */
    override fun updateCommentStatus() {
        praiseView?.isEnabled = true
        listAdapter?.notifyDataSetChanged()
    }

    private fun updateCommentStatus(isEnable : Boolean) {
        findViewById<ConstraintLayout>(R.id.cl_comment)?.isEnabled = isEnable
    }

    private fun updateCommentCount(commentCount : Int) {
        findViewById<FontTextView>(R.id.comment_count)?.apply {
            text = if(commentCount > 999) "999+" else "$commentCount"
        }
    }

    override fun updatePraiseCount(count : Int, isPraise : Boolean) {
        findViewById<FontTextView>(R.id.notice_praise)?.apply {
            text = if(count > 999) "999+" else "$count"
        }
        findViewById<ImageView>(R.id.notice_praise_status)?.apply {
            isSelected = isPraise
        }
        updatePraiseStatus(true)
    }

    override fun sendCommentSuccess() {
        dialogFragment?.setOnDismissListener(null)
        dialogFragment?.dismiss()
        showToast("评论已提交审核~")
        resetCommentView()
    }

    override fun updateSendBtnStatus(isClicked: Boolean) {
        dialogFragment?.updateSendBtnStatus(isClicked)
    }

    /**
     * Clears everything a sent or abandoned comment left behind: the picture path, the standard
     * reply and the input text.
     */
    private fun resetCommentView() {
        mLocalPicUrl = null
        findViewById<SinglePicView>(R.id.single_pic_view).updateView()
        standardCommentDto = null
        findViewById<FontTextView>(R.id.edit_comment).text = ""
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            //选择图片
            resultCode == Activity.RESULT_OK && requestCode == KeyConstant.REQ_CUSTOM_CAMERA && null!=data -> {
                updatePhotoSelectView(PhotoRouter.parserPhotoResult(data))
            }
            //编辑图片
            resultCode == Activity.RESULT_OK && requestCode == KeyConstant.REQ_EDIT_PHOTO && data!=null -> {
                updatePhotoSelectView(IMGEditActivity.getResult(data))
            }
            //刷新详情
            resultCode == Activity.RESULT_OK && requestCode == KeyConstant.DELETE_COMMENT -> {
                (presenter as NoticeDetailPresenter?)?.getDetailData(1)
            }
            else -> Unit
        }

    }

    private fun updatePhotoSelectView(picUrl : String?) {
        // Stores the path in the shared companion field before refreshing the SinglePicView and
        // opening the dialog.
        mLocalPicUrl = picUrl
        showCommentDialog()
        findViewById<SinglePicView>(R.id.single_pic_view).updateView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMsg(eventMsg : EventMsg?) {
        // "COMMENT_DETAIL_KEY" syncs praise changes made on the comment detail screen.
        when(eventMsg?.action) {
            "COMMENT_DETAIL_KEY" -> updateCommentBean(eventMsg)
            "CAN_USE_STANDARD_COMMENT_FALSE" -> {
                // Only applies when the event's String payload equals this screen's notice id.
                if((presenter as NoticeDetailPresenter?)?.dId == eventMsg?.obj as? String) {
                    (presenter as NoticeDetailPresenter?)?.releasePraiseStatusResponse?.standardStatus = false
                }
            }
        }
    }

    private fun updateCommentBean(eventMsg: EventMsg?) {
        listAdapter?.list?.run {
            for (bean in this) {
                val eventBean = eventMsg?.obj as CommentBean
                // Rows are matched by commentId, and only the praise count and praise status are
                // copied.
                if(eventBean.commentId == bean.commentId) {
                    bean.praiseCount = eventBean.praiseCount
                    bean.praiseStatus = eventBean.praiseStatus
                }
            }
        }
        listAdapter?.notifyDataSetChanged()
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun updateReleasePraiseStatus(releasePraiseStatusBean: NoticePraiseStatusResponse) {
        updateCommentOpenView(releasePraiseStatusBean.openComment)
    }


    /**
     * Scans the whole list and removes at most one row, the last one whose id matches.
     */
    override fun removeComment(commentId: String) {
        listAdapter?.list?.run {
            var index = -1
            for ((i, commentBean) in this.withIndex()) {
                if(commentBean.commentId == commentId) {
                    index = i
                }
            }
            if(index != -1) {
                removeAt(index)
                listAdapter?.notifyDataSetChanged()
            }
        }
    }

    override fun updateCommentTopSuccess(newReleaseTop: Boolean, isComment : Boolean) {
        listAdapter?.notifyDataSetChanged()
    }

    /**
     * Restarts paging from the controller's default page.
     */
    override fun reloadPage() {
        recyclerController?.refreshBegin()
    }

    private fun updateCommentOpenView(isOpenComment : Boolean) {
        if(isOpenComment) {
            setEditCommentTextEnabled(true)
            //内容区域
            dynamicEmptyView.updateCommentIsOpen(true)
        }else{
            setEditCommentTextEnabled(false)
            //内容区域
            dynamicEmptyView.updateCommentIsOpen(false)
            // With comments closed, the page index goes back to 0 and an empty list is handed in,
            // so the empty view shows the closed state.
            recyclerController?.setPageIndex(0)
            recyclerController?.refreshComplete(ArrayList())
        }
    }

    private fun setEditCommentTextEnabled(isEnabled : Boolean) {
        // The bar is shown in both cases; when closed it stays visible but dimmed to 0.3 alpha and
        // not clickable.
        findViewById<LinearLayout>(R.id.ll_comment).show()
        findViewById<LinearLayout>(R.id.llEditCommentText)?.isEnabled = isEnabled
        findViewById<LinearLayout>(R.id.llEditCommentText)?.alpha = if(isEnabled) 1f else 0.3f
        findViewById<FontTextView>(R.id.edit_comment)?.isEnabled = isEnabled
        findViewById<FontTextView>(R.id.comment_pic)?.isEnabled = isEnabled
    }

    /**
     * Last draft read from MMKV; save passes its path back so the same draft file is rewritten.
     */
    private var bean : Bean? = null
    /**
     * Height of the panel's parent container; 0 means not chosen yet.
     */
    private var viewHeight = 0
    /**
     * Height of the scroll view measured on the first panel open; it is the canvas height at level
     * 0.
     */
    private var current = 0
    /**
     * Runs after the draft choice. A first open takes two thirds of the screen with integer math,
     * so a 2000 px screen gives 2000/3 = 666, times 2 = 1332.
     */
    fun showScrollLayout(){
        checkUseHWCache{
            findViewById<LinearLayout>(R.id.ll_comment).gone()
            if(viewHeight == 0) {
                viewHeight = SizeUtils.getScreenHeight(context) / 3 * 2
            }
            setScrollLayoutHeight(viewHeight)
        }
    }

    /**
     * One action keeps the cached draft and another clears it, and both then run block. The third
     * action only dismisses, so the panel stays closed. Without a draft, block runs at once.
     */
    private fun checkUseHWCache(block : () -> Unit) {
        val dId = (presenter as NoticeDetailPresenter?)?.dId
        if(MmkvUtils.hasLocalParams(dId)) {
            TipDialogHelper.showNoTitleDialog(this, "有尚未完成编辑的内容，是否继续上次的编辑", "重新编辑", "继续编辑",
                object : XHAlertDialog.DialogActionListener {
                    override fun onPositiveAction(dialog: Dialog?) {
                        dialog?.dismiss()
                        block()
                    }

                    override fun onNegativeAction(dialog: Dialog?) {
                        dialog?.dismiss()
                        MmkvUtils.clearLoaclParams(dId)
                        block()
                    }

                    override fun onReportAction(dialog: Dialog?) {
                        dialog?.dismiss()
                    }

                })
        }else{
            block()
        }
    }

    fun setScrollLayoutHeight(layoutHeight : Int) {
        findViewById<ScrollHeaderLayout>(R.id.qt_scroll_layout).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.layout_container).visibility = View.VISIBLE
        (findViewById<ScrollHeaderLayout>(R.id.qt_scroll_layout).parent as ViewGroup).run {
            val obj = layoutParams
            obj.height = layoutHeight
            setLayoutParams(obj)
        }
        // current is measured only once. The listener removes itself on the first layout, turns
        // the ruled background on by default and then loads the draft.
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

    /**
     * Clears the canvas, then restores ink, background flag and height level from the saved draft.
     * For example, level 2 gives a height of current + 2L and a limit of viewHeight − 2L, with a
     * floor of 200. With no draft or level 0, the canvas returns to current and the limit to
     * viewHeight.
     */
    private fun reSet() {
        MmkvUtils.getDynamicHand((presenter as NoticeDetailPresenter?)?.dId).run {
            findViewById<HandWritingView>(R.id.hand).clear()
            this.takeIf { "" != this }?.run {
                bean = JsonUtil.parseObject(this, Bean::class.java)?.also {
                    findViewById<HandWritingView>(R.id.hand).restoreToImage(FileUtils.readString(it.path))
                    findViewById<ImageView>(R.id.line).isSelected =it.isBack
                    findViewById<BgHandWrittingFrameLayout>(R.id.layout).setDrawBack(findViewById<ImageView>(R.id.line).isSelected)
                    it.level.takeIf { it != 0 }?.run {
                        val layoutParams = findViewById<HandWritingView>(R.id.hand).layoutParams
                        layoutParams.height = current + KeyConstant.LEVEL_HEIGHT * this
                        findViewById<HandWritingView>(R.id.hand).layoutParams = layoutParams
                        val maxHeight = viewHeight - KeyConstant.LEVEL_HEIGHT * this
                        findViewById<ScrollHeaderLayout>(R.id.qt_scroll_layout).limitHeight = if(maxHeight <= 200) 200 else maxHeight
                        // Returns from reSet itself, since the enclosing lambdas are inline, so
                        // the level-0 reset below is skipped.
                        return
                    }
                }
            }

            findViewById<HandWritingView>(R.id.hand).layoutParams.run{
                height = current
                this@NoticeDetailActivity.findViewById<HandWritingView>(R.id.hand).layoutParams = this
                this@NoticeDetailActivity.findViewById<ScrollHeaderLayout>(R.id.qt_scroll_layout).limitHeight = this@NoticeDetailActivity.viewHeight
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    override fun onBackPressed() {
        // While the panel is open, back never simply closes it: an empty canvas finishes the whole
        // activity, and ink asks whether to keep the edit.
        if(findViewById<ScrollHeaderLayout>(R.id.qt_scroll_layout).visibility == View.VISIBLE) {
            findViewById<HandWritingView>(R.id.hand).strokes.run {
                if ("" == this) {
                    MmkvUtils.clearLoaclParams((presenter as NoticeDetailPresenter?)?.dId)
                    finish()
                    return
                } else {
                    keepDialog(this)
                    return
                }
            }
        }
        super.onBackPressed()
    }

    /**
     * An empty canvas deletes the stored draft rather than saving an empty one.
     */
    private fun autoSaveHWContent() {
        findViewById<HandWritingView>(R.id.hand).strokes.run {
            if ("" == this) {
                MmkvUtils.clearLoaclParams((presenter as NoticeDetailPresenter?)?.dId)
            } else {
                save(this)
            }
        }
    }

    /**
     * Keeping saves the draft and keeps viewHeight, so a reopen uses the same size. Discarding
     * deletes the draft and resets viewHeight. The third action only dismisses and leaves the
     * panel open.
     */
    private fun keepDialog(strokes: String) {
        TipDialogHelper.showNoTitleDialog(this, "是否保留本次编辑", "不保留", "保留",
            object : XHAlertDialog.DialogActionListener {
                override fun onPositiveAction(dialog: Dialog?) {
                    dialog?.dismiss()
                    save(strokes)
                    findViewById<HandWritingView>(R.id.hand).clear()
                    hideScrollLayout()
                }

                override fun onNegativeAction(dialog: Dialog?) {
                    dialog?.dismiss()
                    MmkvUtils.clearLoaclParams((presenter as NoticeDetailPresenter?)?.dId)
                    findViewById<HandWritingView>(R.id.hand).clear()
                    hideScrollLayout()
                    viewHeight = 0
                }

                override fun onReportAction(dialog: Dialog?) {
                    dialog?.dismiss()
                }

            })
    }

    /**
     * The level is a whole-step count from integer division, (getmHeight − current) /
     * LEVEL_HEIGHT. bean?.path is null until a draft has been read.
     */
    private fun save(strokes: String) {
        MmkvUtils.saveDynamicHand(bean?.path, strokes, findViewById<ImageView>(R.id.line).isSelected,
            (findViewById<HandWritingView>(R.id.hand).getmHeight() - current)/KeyConstant.LEVEL_HEIGHT, 0,(presenter as NoticeDetailPresenter?)?.dId)
    }

    companion object {

        private const val EXT_ID = "ext_id"

        /**
         * @param dId  通知id
         */
        fun open(context: Context, dId : String) {
            context.startActivity(Intent(context, NoticeDetailActivity::class.java).apply {
                putExtra(EXT_ID, dId)
            })
        }
        /**
         * Shared by every instance and kept across screens, so resetCommentView clears it on each
         * new page and after each sent comment.
         */
        var mLocalPicUrl: String? = null
    }

    fun getContentImg() : String? {
        return (presenter as NoticeDetailPresenter).noticeDetailBean?.contentImg
    }

    /**
     * The block runs only if CheckCanCommentListener calls it after the server replies.
     */
    private fun checkCanComment(block : () -> Unit) {
        HomeApiImpl.commentCheckStatus(CheckCanCommentListener(block, this))
    }
}
