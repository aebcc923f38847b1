/*
 * Shows one top-level comment in a header above a paged list of its replies. From there the user
 * can praise, reply to, delete or mark replies as good, and attach a picked, photographed or
 * handwritten picture to a new reply. initView copies the intent extras into the presenter. The
 * refresh controller asks the presenter for pages, and the presenter answers through the View
 * callbacks in this class. The handwriting panel shares state across its helpers: current is the
 * pad's measured base height, viewHeight is the panel's height, and bean is the parsed draft.
 * Drafts are saved to MMKV under the comment id on every change and restored in reSet.
 */
package com.xh.fellowstu.dynamic.ui

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.chu.refresh.core.RefreshAbsListController
import com.xh.android.base.BaseActivity
import com.xh.android.bean.RequestFailBean
import com.xh.android.dialog.AlertDialogFragment
import com.xh.common.bean.EventMsg
import com.xh.common.databaseapi.Bean
import com.xh.common.databaseapi.table.CommentBean
import com.xh.common.databaseapi.table.Content
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.dialog.MenuBottomDialog
import com.xh.common.ext.isSelf
import com.xh.common.ext.shakeClickNoMsg
import com.xh.common.ext.show
import com.xh.common.helper.HandWritingViewBusHelper
import com.xh.common.manager.UserAuthorityManager
import com.xh.common.manager.UserDegreeManager
import com.xh.common.mmkv.MmkvUtils
import com.xh.common.networkapi.HomeApiImpl
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.networkapi.response.StandardCommentDto
import com.xh.common.utils.EventBusUtil
import com.xh.common.utils.FileUtils
import com.xh.common.utils.ViewUtils
import com.xh.fellowstu.PhotoRouter
import com.xh.fellowstu.R
import com.xh.fellowstu.constant.KeyConstant
import com.xh.fellowstu.dynamic.adapter.CommentInfoAdapter
import com.xh.fellowstu.dynamic.contract.CommentDetailContract
import com.xh.fellowstu.dynamic.dialog.ChoosePicDialogFragment
import com.xh.fellowstu.dynamic.dialog.CommentDialogFragment
import com.xh.fellowstu.dynamic.presenter.CommentDetailPresenter
import com.xh.fellowstu.dynamic.ui.view.CommentHeadView
import com.xh.fellowstu.dynamic.ui.view.DynamicEmptyView
import com.xh.fellowstu.helper.UserBlockHelper
import com.xh.fellowstu.utils.SizeUtils
import com.xh.imaging.IMGEditActivity
import com.xh.view.TipDialogHelper
import com.xh.view.XHAlertDialog
import com.xh.xhcore.common.util.JsonUtil
import com.zhitongyunle.xh_handwriting.HandWritingViewHelper
import kotlinx.android.synthetic.main.activity_comment_detail.*
import org.greenrobot.eventbus.EventBus

/**
 * 一级评论详情
 */
class CommentDetailActivity : BaseActivity<CommentDetailContract.View, CommentDetailPresenter>(),
    CommentDetailContract.View {
    /**
     * Header view showing the top-level comment; its click actions are wired in bindDetailData.
     */
    private var headView: CommentHeadView? = null
    private var listAdapter: CommentInfoAdapter? = null
    /**
     * Drives paging of replies; each page request goes to the presenter through
     * setOnRefreshPageListener.
     */
    private var recyclerController: RefreshAbsListController<CommentBean>? = null
    private var dynamicEmptyView: DynamicEmptyView? = null
    /**
     * The reply dialog currently in use. It is kept so a second request refreshes the showing
     * dialog instead of opening another, and so hideCommentDialog can detach its dismiss listener.
     */
    private var dialogFragment: CommentDialogFragment? = null
    /**
     * Read from the extras and handed to ChoosePicDialogFragment in showPhotoDialog.
     */
    private var picUrl: String? = null
    /**
     * List row view disabled while a praise request is pending; updateCommentStatus (non-zero
     * status) or httpFailed re-enables it.
     */
    private var praiseView: View? = null
    /**
     * Set once a reply is removed, so finish reports RESULT_OK to the caller.
     */
    private var delete = false
    private var commentDetailType = 0 // 2公告
    /**
     * Standard reply chosen in the dialog; it outlives the dialog's dismissal and is handed back
     * on the next open until resetCommentView clears it.
     */
    private var standardCommentDto: StandardCommentDto? = null

    /**
     * Height of the scroll area, measured on the first panel open and used as the pad's base
     * height; zero means not yet measured. Pad growth above it is counted in LEVEL_HEIGHT steps.
     */
    private var current = 0
    /**
     * Height of the panel's parent container; zero makes showScrollLayout fall back to two thirds
     * of the screen.
     */
    private var viewHeight = 0
    /**
     * Draft record parsed in reSet; save reuses its path, and it keeps its previous value when no
     * draft is stored.
     */
    private var bean: Bean? = null

    public override fun initPresenter(): CommentDetailPresenter = CommentDetailPresenter()

    /**
     * resetCommentView runs first so a picture left in the shared mLocalPicUrl is cleared. The
     * presenter only receives its ids when the extras contain "dId".
     */
    override fun initView() {
        super.initView()
        resetCommentView()

        val extras: Bundle? = intent.extras

        if (extras?.containsKey("dId") == true) {
            val dId = extras.getString("dId", "")
            val commentId = extras.getString("commentId", "")
            val dynamicUserId = extras.getLong("dIdUserId", 0)
            picUrl = extras.getString("picUrl", "")
            commentDetailType = extras.getInt("commentDetailType", 0)
            // Passed to the reply dialog in showCommentDialog to decide whether a standard reply
            // may be offered.
            presenter?.canUseStandardComment =
                extras.getBoolean("canUseStandardComment", false)
            presenter.initParams(dId, commentId, dynamicUserId)
        }

        titleText.text = "评论详情"

        // 设置评论内容
        setCommentHint()

        // 初始化列表
        initRecycleView()

        // Starting limits for the panel; reSet and changeHandHeight replace limitHeight once the
        // panel opens.
        qt_scroll_layout.limitHeight = resources.getDimensionPixelOffset(R.dimen.dp_200)
        qt_scroll_layout.limitMarginBottom = resources.getDimensionPixelOffset(R.dimen.dp_200)
        ll_comment.show()
        headView?.updateOriginTop(
            if (commentDetailType == TYPE_NOTICE) "返回公告" else "查看原学友圈"
        )
        // Every change on the handwriting pad saves or clears the draft straight away.
        HandWritingViewBusHelper.bindHWChange(hand) {
            autoSaveHWContent()
        }
    }

    /**
     * The controller is built over rootView with the adapter, load-more is registered, and
     * pull-down refresh is turned off, so replies only page forward. The header is added to
     * contentView before initData starts the first load.
     */
    private fun initRecycleView(){
        listAdapter =
            CommentInfoAdapter(context)
        recyclerController =
            RefreshAbsListController<CommentBean>(context, rootView, listAdapter)
        recyclerController?.registerAdapterLoadMore(
            CommentInfoAdapter::class.java, true
        )
        recyclerController?.setMoreViewBackgroundResource(R.color.color_white)
        recyclerController?.setEmptyView(dynamicEmptyView)
        recyclerController?.initView()
        recyclerController?.setPullDownRefreshEnabled(false)
        dynamicEmptyView = DynamicEmptyView(this)
        headView = CommentHeadView(this)
        contentView?.addHeaderView(headView)
        recyclerController?.initData()

    }

    override fun initListener() {
        super.initListener()
        // The lambda ends in Unit because the listener expects a return value.
        recyclerController?.setOnRefreshPageListener { isRefresh ->
            presenter?.getCommentDetailData(isRefresh)
            Unit
        }
        listAdapter?.setOnItemChildViewClickListener { view: View?, position: Int, actionType: Int, _: Any? ->
            val item = listAdapter?.getItem(position)
            // Action 0 disables the tapped view and sends a praise request, 12 opens the delete
            // menu, and 2 sets that reply as the reply target before the dialog builds its hint.
            when (actionType) {
                0 -> {
                    praiseView = view
                    praiseView?.isEnabled = false
                    presenter?.clickPraise(item)
                }

                12 -> deleteComment(item)

                2 -> {
                    presenter?.updateCommentBean(item)
                    showCommentDialog()
                }
            }
            Unit
        }
        edit_comment?.shakeClickNoMsg {
            showCommentDialog()
        }
        comment_pic?.shakeClickNoMsg {
            // Opening the picture picker waits for the server comment check to succeed.
            checkCanComment {
                showPhotoDialog()
            }
        }
        leftImage?.shakeClickNoMsg { onBackPressed() }
        tool?.setHandWritingView(hand)

        // Extra pen colours depend on the "pen_color" function; the second argument is the
        // negation of that check.
        val auth = UserDegreeManager.get().hasFunction("pen_color")
        tool?.setMoreColorWithAuthority(false,!auth)

        // Toggles the background guide behind the pad; the flag is part of the saved draft, so it
        // autosaves.
        line?.setOnClickListener {
            line.isSelected = !line.isSelected
            layout.setDrawBack(line.isSelected)
            autoSaveHWContent()
        }
        ivLess?.shakeClickNoMsg {
            // Shrinking is refused once the pad is at its base height current.
            if (hand.getmHeight() <= current) {
                showToast("已达最小高度")
                return@shakeClickNoMsg
            }
            val strokes = hand.strokes
            if ("" != strokes) {
                val heights = HandWritingViewHelper.getHeights(strokes)
                // With strokes present, shrinking by one step is refused when the new height would
                // fall below the second value from getHeights minus DEF_OTHER_LENGTH, which the
                // toast reports as existing handwriting.
                if (hand.getmHeight() - KeyConstant.LEVEL_HEIGHT < heights[1] - KeyConstant.DEF_OTHER_LENGTH) {
                    showToast("操作无效，已有笔迹")
                    return@shakeClickNoMsg
                }
            }
            changeHandHeight(false)
        }
        ivAdd?.shakeClickNoMsg {
            // Growth is capped at five LEVEL_HEIGHT steps above the base height.
            if (hand.getmHeight() - current >= KeyConstant.LEVEL_HEIGHT * 5) {
                showToast("已达最大高度")
                return@shakeClickNoMsg
            }
            changeHandHeight(true)
        }

        // With an empty pad the panel closes, viewHeight is zeroed so the next open uses the
        // default height, and the draft is deleted. Otherwise the user is asked whether to keep
        // the edit.
        cancel?.shakeClickNoMsg {
            val strokes = hand.strokes
            if ("" == strokes) {
                hideScrollLayout()
                viewHeight = 0
                MmkvUtils.clearLoaclParams(presenter?.commentId)
                return@shakeClickNoMsg
            }
            keepDialog(strokes)
        }

        // Renders the whole layout, pad and background together, into a JPEG named by the current
        // time in seconds. The bitmap is recycled after saving, the pad and draft are cleared, and
        // the file is then handled like a picked photo, which reopens the reply dialog.
        ok.shakeClickNoMsg {
            if ("" == hand.strokes) {
                showToast("没有笔迹")
                return@shakeClickNoMsg
            }

            // 合成图片
            val bitmap = ViewUtils.getBitmapByView(layout)
            val photoPath =
                FileUtils.saveBitmapToLocal(
                    "${(System.currentTimeMillis() / 1000)}.jpg",
                    bitmap
                )
            bitmap.recycle()
            hand.clear()
            hideScrollLayout()
            viewHeight = 0
            MmkvUtils.clearLoaclParams(presenter?.commentId)
            updatePhotoSelectView(photoPath)
        }
    }

    /**
     * Moves the pad one step and shrinks the panel's limit by the pad's growth above its base,
     * with a floor of 200. For example, with viewHeight 1200, current 600 and a step of 100,
     * growing from 700 to 800 gives a limit of 1200 - 200 = 1000.
     */
    private fun changeHandHeight(isAdd: Boolean) {
        val layoutParams = hand.layoutParams
        val height: Int = hand.height + if (isAdd) KeyConstant.LEVEL_HEIGHT else -KeyConstant.LEVEL_HEIGHT

        var layoutLimit: Int = viewHeight - (height - current)
        if (layoutLimit <= 200) {
            layoutLimit = 200
        }
        qt_scroll_layout.limitHeight = layoutLimit
        // Only a shrink also resizes the parent container to the new limit.
        if (!isAdd) {
            val params = qt_scroll_layout.parent as ViewGroup
            val layoutParams2 = params.layoutParams
            layoutParams2.height = qt_scroll_layout.limitHeight
            params.layoutParams = layoutParams2
        }
        layoutParams.height = height
        hand.layoutParams = layoutParams
        // Posted, so the save runs after the new layout params are applied and getmHeight reflects
        // them.
        hand.post {
            autoSaveHWContent()
        }
    }

    /**
     * Stores the container's current height in viewHeight before resetting it to MATCH_PARENT
     * (-1), so reopening restores the same height. Callers that want the default height zero
     * viewHeight afterwards.
     */
    private fun hideScrollLayout(){
        ll_comment.visibility = View.VISIBLE
        qt_scroll_layout.visibility = View.GONE
        layout_container.visibility = View.GONE
        val viewGroup = qt_scroll_layout.parent as ViewGroup
        val layoutParams = viewGroup.layoutParams
        viewHeight = viewGroup.height
        layoutParams.height = -1
        viewGroup.layoutParams = layoutParams
    }

    /**
     * The menu only appears for an operator (isOperate), the reply's author, or the owner of the
     * dynamic. Only operators and owners get the good-comment toggle. The third MenuItem argument
     * is filled only for an owner who is not an operator, and for delete only when that owner
     * removes someone else's reply. Results come back through removeComment or refreshList.
     */
    private fun deleteComment(commentBean: CommentBean?) {
        val commentId = commentBean?.commentId
        if (commentId == null) {
            showToast("评论Id为空")
            return
        }
        val isBangong = MmkvUtils.isOperate()
        val bySelf = commentBean.user?.userId?.isSelf() ?: false
        val belong = presenter?.dynamicUserId?.isSelf() ?: false
        if (!isBangong && !bySelf && !belong) {
            return
        }
        val items = ArrayList<MenuBottomDialog.MenuItem>()
        if (isBangong || belong) {
            val old = commentBean.commentGood
            items.add(
                MenuBottomDialog.MenuItem(
                    0,
                    if (old) "取消好评" else "好评",
                    if (!isBangong && belong) UserDegreeManager.get().getGoodComment(old) else null
                ) { _, dialog ->
                    dialog.dismissDialog()
                    presenter?.updateCommentGood(commentId, !old)
                }
            )
        }
        val item =
            MenuBottomDialog.MenuItem(
                0, "删除",
                if (!isBangong && belong && !bySelf) UserDegreeManager.get().getDelete() else null
            ) { _, dialog ->
                dialog.dismissDialog()
                AlertDialogFragment().setHideTitle(true)
                    .setContent("确定删除该条评论吗？")
                    .setOnConfirmClickListener {
                        presenter?.deleteComment(commentId)
                    }.show(supportFragmentManager)
            }
        items.add(item)
        MenuBottomDialog.create(items).show(supportFragmentManager)
    }

    /**
     * Reports RESULT_OK when at least one reply was removed.
     */
    override fun finish() {
        if (delete) {
            setResult(Activity.RESULT_OK)
        }
        super.finish()
    }

    override fun onDestroy() {
        if (delete) {
            setResult(Activity.RESULT_OK)
        }
        super.onDestroy()
    }

    /**
     * 弹出输入框
     */
    private fun showCommentDialog() {
        // The handwriting panel closes first so the dialog is not shown over it.
        if (qt_scroll_layout.visibility == View.VISIBLE) {
            hideScrollLayout()
        }
        // When the dialog is already open, for example after a picture was picked, it is only
        // refreshed.
        if (dialogFragment?.isShowing == true) {
            dialogFragment?.updateView()
            return
        }
        // A new dialog is built only after the server comment check. It is seeded with the inline
        // text, the shared hint and the standard-reply state, and its dismiss listener copies the
        // text and standard reply back into the input bar.
        checkCanComment {
            val commentContent = edit_comment?.text ?: ""
            val hintText = setCommentHint()
            dialogFragment =
                CommentDialogFragment().setHintText(hintText)
                    .initStandard(presenter.canUseStandardComment, standardCommentDto)
            if (commentDetailType == TYPE_NOTICE) {
                dialogFragment?.setStandardCommentTip("您已经在此公告使用过一次标准回复，无法再次使用")
            }
            dialogFragment?.setContent(commentContent.toString())
            dialogFragment?.setCommentCallBack(object : CommentDialogFragment.CommentCallBack {
                override fun sendMessage(msg: Content) {
                    presenter?.sendComment(msg)
                }

                override fun choosePicDialog() {
                    showPhotoDialog()
                }

            })
            dialogFragment?.show(supportFragmentManager)
            dialogFragment?.setOnDismissListener {
                edit_comment?.setText("${dialogFragment?.getCommentText()}")
                standardCommentDto = dialogFragment?.standardCommentDto
                single_pic_view?.updateView()
            }
        }
    }

    /**
     * 设置默认评论内容
     */
    private fun setCommentHint(): String {
        // Names the user of presenter.commentBean when a specific reply is the target; the text is
        // returned so the dialog uses the same hint.
        val hintText = if (presenter?.commentBean != null) {
            "回复${presenter?.commentBean?.user?.userName}："
        } else {
            "友善的评论可以收获别人的好感~"
        }
        edit_comment?.hint = hintText
        return hintText
    }

    /**
     * 弹出图片选择对话框
     */
    fun showPhotoDialog() {
        // The other-photo option is turned off when UserBlockHelper reports presenter.userId as
        // shielded, and the photo option is hidden without photo authority.
        val dialogFragment =
            ChoosePicDialogFragment().apply {
                picUrl = this@CommentDetailActivity.picUrl
                showOtherPhoto = !UserBlockHelper.isShield(presenter.userId)
                if (!UserAuthorityManager.get().hasAuthPhoto()) {
                    hidePhoto()
                }
            }
        dialogFragment.let {
            it.show(supportFragmentManager)
        }
    }

    /**
     * Header action 5 marks the header praise control pending and sends a praise request, 2 sets
     * the top-level comment as the reply target, and 8 closes the screen.
     */
    override fun bindDetailData(commentBean: CommentBean?) {
        headView?.bindHead(commentBean)
        headView?.setOnItemChildViewClickListener { actionType: Int, _: View? ->
            when (actionType) {
                5 -> {
                    headView?.updatePraiseStatus(false)
                    presenter?.clickPraise(commentBean)
                }

                2 -> {
                    presenter?.updateCommentBean()
                    showCommentDialog()
                }

                8 -> finish()
            }
            Unit
        }
    }

    override fun bindCommentData(commentBeanList: MutableList<CommentBean>?) {
        recyclerController?.refreshComplete(commentBeanList)
    }

    override fun updateCommentStatus(commentBean: CommentBean?) {
        // A commentStatus of 0 is treated as a successful praise. The event lets other screens
        // update their counts, and the header's praise control is re-enabled.
        val canPraised =
            commentBean?.commentStatus == 0 // 是否可以点赞
        if (canPraised) {
            // 获取到点赞数
            EventBusUtil.sendMsg(EventMsg("COMMENT_DETAIL_KEY", commentBean))
            headView?.updatePraiseStatus(true)
            headView?.updatePraise(commentBean)
        } else {
            // Any other status re-enables the list row and redraws the list.
            praiseView?.isEnabled = true
            listAdapter?.notifyDataSetChanged()
        }

    }

    /**
     * Re-enables both praise controls so a failed request does not leave them disabled.
     */
    override fun httpFailed(requestFailBean: RequestFailBean?) {
        headView?.updatePraiseStatus(true)
        praiseView?.isEnabled = true
        super.httpFailed(requestFailBean)
    }

    override fun updatePraiseCount(commentBean: CommentBean?) {
        headView?.updatePraise(commentBean)
    }

    override fun sendDynamicPraiseMsg(dynamicBean: DynamicBean?) {
        val msg = EventMsg("PRAISE_DYNAMIC_MSG", dynamicBean)
        EventBus.getDefault().post(msg)
    }

    override fun hideCommentDialog() {
        showToast("评论已提交审核~")
        // The listener is removed before dismissing so the sent text is not copied back into the
        // input bar; resetCommentView then clears it.
        dialogFragment?.setOnDismissListener(null)
        dialogFragment?.dismiss()
        resetCommentView()

    }

    /**
     * 重置提交完毕之后数据
     */
    private fun resetCommentView() {
        // mLocalPicUrl lives in the companion object, so it is shared by every instance of this
        // screen.
        mLocalPicUrl = ""
        single_pic_view?.updateView()
        edit_comment?.text = ""
        standardCommentDto = null
    }

    /**
     * 删除评论
     */
    override fun removeComment(commentId: String) {
        delete = true
        val list = listAdapter?.getList()
            ?: return
        var index = -1
        list.forEachIndexed { setIndex, bean ->
            if (bean?.commentId == commentId) {
                index = setIndex
            }
        }
        if (index != -1) {
            list.removeAt(index)
            listAdapter?.notifyDataSetChanged()
        }
        // 提前为空的时候
        if (list.isEmpty()) {
            try {
                finish()
            } catch (_: Throwable) {
            }
        }
    }

    /**
     * After the redraw, marking a reply good while the current user owns the dynamic adds one to
     * the local good-comment count.
     */
    override fun refreshList(commentGood: Boolean) {
        listAdapter?.notifyDataSetChanged()
        // 好评逻辑
        if (!commentGood) {
            return
        }
        if (presenter?.let {
                it.dynamicUserId.isSelf()
            } == true) {
            UserDegreeManager.get().addGoodComment()
        }

    }

    /**
     * 拍照或者是选择图片完毕
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Camera and image-editor results both go to updatePhotoSelectView; other request codes
        // and non-OK results are ignored.
        super.onActivityResult(requestCode, resultCode, data)
        // 拍照功能返回
        if (resultCode == Activity.RESULT_OK && requestCode == KeyConstant.REQ_CUSTOM_CAMERA) {
            data?.let {
                val photoPath = PhotoRouter.parserPhotoResult(data)
                updatePhotoSelectView(photoPath)
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == KeyConstant.REQ_EDIT_PHOTO) {
            data?.let {
                updatePhotoSelectView(IMGEditActivity.getResult(data))
            }
        }
    }

    /**
     * 更新图片选中信息
     */
    private fun updatePhotoSelectView(photoPath: String?) {
        // The path is stored in the shared field before the dialog opens so the preview reads it.
        mLocalPicUrl = photoPath
        showCommentDialog()
        single_pic_view?.updateView()
    }

    override fun getLayoutResId(): Int = R.layout.activity_comment_detail

    /**
     * Runs the draft check first. The default height divides before multiplying, for example 1920
     * / 3 * 2 = 1280.
     */
    fun showScrollLayout() {
        checkUseHWCache {
            ll_comment.visibility = View.GONE
            if (viewHeight == 0) {
                viewHeight = SizeUtils.getScreenHeight(context) / 3 * 2
            }
            setScrollLayoutHeight(viewHeight)
        }
    }

    /**
     * With no stored draft the block runs at once. Otherwise the positive action keeps the draft,
     * the negative action deletes it first, and the report action only dismisses, so the panel
     * stays closed.
     */
    private fun checkUseHWCache(block: () -> Unit) {
        val id = presenter?.commentId
        if (!MmkvUtils.hasLocalParams(id)) {
            block()
            return
        }
        TipDialogHelper.showNoTitleDialog(
            this@CommentDetailActivity,
            "有尚未完成编辑的内容，是否继续上次的编辑",
            "重新编辑", "继续编辑",
            object : XHAlertDialog.DialogActionListener {
                override fun onPositiveAction(dialog: Dialog?) {
                    dialog?.dismiss()
                    block()
                }

                override fun onNegativeAction(dialog: Dialog?) {
                    dialog?.dismiss()
                    MmkvUtils.clearLoaclParams(id)
                    block()
                }

                override fun onReportAction(dialog: Dialog?) {
                    dialog?.dismiss()
                }
            }
        )
    }

    /**
     * Shows the panel at the given container height. On the first open current is 0, so a one-shot
     * global layout listener measures the scroll area, turns on the background guide, and then
     * calls reSet.
     */
    fun setScrollLayoutHeight(height: Int) {
        qt_scroll_layout.visibility = View.VISIBLE
        layout_container.visibility = View.VISIBLE
        val viewGroup = qt_scroll_layout.parent as ViewGroup
        val layoutParams = viewGroup.layoutParams
        layoutParams.height = height
        viewGroup.layoutParams = layoutParams
        if (current == 0) {
            val vto = scroll.viewTreeObserver
            vto?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    scroll?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    current = scroll.height
                    line.isSelected = true
                    layout.setDrawBack(line.isSelected)
                    reSet()
                }
            })
            return
        }
        reSet()
    }

    /**
     * Clears the pad and restores the draft's strokes, background flag and level. A non-zero level
     * sets the pad to current + level × step and the limit to viewHeight - level × step, with a
     * floor of 200; with level 2, current 600 and a step of 100, the pad becomes 800. Without a
     * usable draft the pad returns to its base height and the limit to viewHeight.
     */
    private fun reSet() {
        val dynamicHand = MmkvUtils.getDynamicHand(presenter?.commentId)
        hand.clear()
        if ("" != dynamicHand) {
            bean = JsonUtil.parseObject(dynamicHand, Bean::class.java)
        }
        if ("" != dynamicHand && bean != null) {
            hand.restoreToImage(FileUtils.readString(bean?.path))
            line.isSelected = bean!!.isBack
            layout.setDrawBack(bean!!.isBack)
            if (bean!!.level != 0) {
                val layoutParams = hand.layoutParams
                layoutParams.height =
                    current + KeyConstant.LEVEL_HEIGHT * bean!!.level
                hand.layoutParams = layoutParams
                var limit = viewHeight - KeyConstant.LEVEL_HEIGHT * bean!!.level
                if (limit <= 200) {
                    limit = 200
                }
                qt_scroll_layout.limitHeight = limit
                return
            }
        }
        val layoutParams = hand.layoutParams
        layoutParams.height = current
        hand.layoutParams = layoutParams
        qt_scroll_layout.limitHeight = viewHeight
    }

    /**
     * While the panel is open, back with an empty pad deletes the draft and closes the whole
     * screen; with strokes it asks whether to keep them.
     */
    override fun onBackPressed() {
        if (qt_scroll_layout.visibility == View.VISIBLE) {
            val strokes = hand.strokes
            if ("" == strokes) {
                MmkvUtils.clearLoaclParams(presenter?.commentId)
                finish()
            } else {
                keepDialog(strokes)
            }
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Keeping saves the draft and closes the panel but keeps viewHeight. Discarding deletes the
     * draft and zeroes viewHeight. The report action only dismisses.
     */
    private fun keepDialog(strokes: String) {
        TipDialogHelper.showNoTitleDialog(
            this@CommentDetailActivity,
            "是否保留本次编辑",
            "不保留",
            "保留",
            object : XHAlertDialog.DialogActionListener {
                override fun onPositiveAction(dialog: Dialog?) {
                    dialog?.dismiss()
                    save(strokes)
                    hand.clear()
                    hideScrollLayout()
                }

                override fun onNegativeAction(dialog: Dialog?) {
                    dialog?.dismiss()
                    MmkvUtils.clearLoaclParams(presenter?.commentId)
                    hand.clear()
                    hideScrollLayout()
                    viewHeight = 0
                }

                override fun onReportAction(dialog: Dialog?) {
                    dialog?.dismiss()
                }
            }
        )
    }

    /**
     * An empty pad deletes the stored draft, so the next open does not offer to continue.
     */
    private fun autoSaveHWContent() {
        val strokes = hand.strokes
        if ("" == strokes) {
            MmkvUtils.clearLoaclParams(presenter?.commentId)
            return
        }
        save(strokes)
    }

    /**
     * The level is stored as whole steps above the base height using integer division; a pad of
     * 800 with current 600 and a step of 100 stores 2, which reSet later restores.
     */
    private fun save(strokes: String) {
        MmkvUtils.saveDynamicHand(
            bean?.path, strokes, line.isSelected,
            (hand.getmHeight() - current) / KeyConstant.LEVEL_HEIGHT,
            0,
            presenter?.commentId
        )
    }

    /**
     * The block runs only on success; an error goes to httpFailed, which also re-enables the
     * praise controls.
     */
    private fun checkCanComment(block: () -> Unit) {
        HomeApiImpl.commentCheckStatus(object : AbstractOnApiListener<String>(){
            override fun onSuccess(data: String?) {
                block()
            }

            override fun onError(bean: RequestFailBean?) {
                httpFailed(bean)
            }

        })
    }

    companion object {
        /**
         * The picture path for the next reply, set by photo results or the handwriting OK button
         * and cleared by resetCommentView.
         */
        var mLocalPicUrl: String? = null
        /**
         * Value of the "commentDetailType" extra that switches header text and dialog tip to the
         * notice variant.
         */
        const val TYPE_NOTICE = 2
    }
}
