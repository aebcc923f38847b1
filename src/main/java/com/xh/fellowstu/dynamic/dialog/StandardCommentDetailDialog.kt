/*
 * Shows a paged list of the users who gave one post a chosen standard reply, lets the viewer
 * switch to another standard reply through a popup, and lets them follow or unfollow listed users.
 * The caller sets releaseId, currentStandard and allStandardComment before the dialog is shown.
 * initView builds the list and, if a standard is already set, calls changeStandard, which fills
 * the header and starts a refresh. Each refresh page goes through loadData, and the response or
 * error goes back to the shared RefreshRecyclerController. A follow change is sent to the server
 * and then broadcast as a FollowEvent, which this dialog also receives to redraw only that row's
 * follow button.
 */
package com.xh.fellowstu.dynamic.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chu.adapter.BaseLoadMoreRecyclerViewAdapter
import com.chu.adapter.viewholder.BaseRecyclerViewHolder
import com.chu.refresh.core.RefreshRecyclerController
import com.xh.android.base.BaseConfigDialog
import com.xh.android.base.BaseRxDialog
import com.xh.android.view.FontAdjustTextView
import com.xh.android.view.FontTextView
import com.xh.common.customview.OptionsPopupWindow
import com.xh.common.event.FollowEvent
import com.xh.common.ext.dp2px
import com.xh.common.ext.gone
import com.xh.common.ext.longToast
import com.xh.common.ext.shakeClickNoMsg
import com.xh.common.ext.show
import com.xh.common.ext.toast
import com.xh.common.helper.UserDegreeViewHelper
import com.xh.common.mmkv.MmkvUtils
import com.xh.common.networkapi.DynamicApiImpl
import com.xh.common.networkapi.MineApiImpl
import com.xh.common.networkapi.reqbean.DynamicCommentStandardDetailReq
import com.xh.common.networkapi.response.StandardCommentDto
import com.xh.common.networkapi.response.StandardFocusListWarp
import com.xh.common.networkapi.response.StandardFocusStudentWarpDto
import com.xh.common.utils.EventBusUtil
import com.xh.common.utils.PicUtils
import com.xh.fellowstu.AppRouter
import com.xh.fellowstu.R
import com.xh.fellowstu.mine.view.UnfollowDialog
import io.reactivex.Single
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StandardCommentDetailDialog : BaseRxDialog() {

    /**
     * Registration is what lets onFollowEvent receive the events that updateFocus sends, so follow
     * buttons update after a change.
     */
    override val isRegisterEventBus = true

    /**
     * Must be set before showing, because createParam rejects a blank releaseId and shows a toast
     * instead of requesting.
     */
    var releaseId: String? = null
    var currentStandard: StandardCommentDto? = null
    override fun initConfiguration(configuration: BaseConfigDialog.Configuration) {
        super.initConfiguration(configuration)
        // Back press and outside taps cannot close the dialog, so the iv_close button is the only
        // exit wired up here.
        configuration.isCancelable = false
        configuration.isCanceledOnTouchOutside = false
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_standard_comment_detail
    }

    override fun initView() {
        super.initView()

        initRecycleView()
        // If no standard is set, no request is made, because automatic pull-down refresh is turned
        // off in initRecycleView.
        currentStandard?.let {
            changeStandard(it)
        }
    }

    override fun initListener() {
        super.initListener()

        rootView?.findViewById<LinearLayout>(R.id.ll_standard)?.shakeClickNoMsg {
            onChangeStandard()
        }

        rootView?.findViewById<ImageView>(R.id.iv_close)?.shakeClickNoMsg {
            dismissDialog()
        }
    }

    /**
     * Given to the controller as the list's empty view, and its text is kept in step with the
     * current standard by bindStandardTip.
     */
    class EmptyView : LinearLayout {
        constructor(context: Context) : this(context, null)
        constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
        constructor(
            context: Context,
            attrs: AttributeSet?,
            defStyleAttr: Int
        ) : super(context, attrs, defStyleAttr) {
            orientation = VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            View.inflate(context, R.layout.view_standard_comment_empty, this)
        }

        fun update(standard: StandardCommentDto) {
            // A null standardName drops the name from the sentence instead of printing "null".
            findViewById<TextView>(R.id.tv_no_data).setText("还没有表示" + (standard.standardName ?: "") + "的人哦～")
        }
    }

    val emptyView: EmptyView by lazy {
        EmptyView(context)
    }

    private val adapter: UserAdapter by lazy {
        // With no stored user info the own id falls back to 0L; the adapter passes it to
        // isHideFocusBnt for each row.
        UserAdapter(context, MmkvUtils.getUserInfo()?.userId ?: 0L)
    }

    private val recyclerController: RefreshRecyclerController<StandardFocusStudentWarpDto> by lazy {
        RefreshRecyclerController<StandardFocusStudentWarpDto>(
            context,
            rootView,
            adapter
        )
    }

    /**
     * The setter only stores the list. The popup reads it once, when it is first built, so a later
     * assignment does not reach a popup that already exists.
     */
    var allStandardComment: List<StandardCommentDto> = ArrayList()
        set(value) {
            field = value

        }

    private fun initRecycleView() {
        view?.findViewById<RecyclerView>(R.id.contentView)?.apply {
            layoutManager = LinearLayoutManager(context)
        }

        recyclerController.apply {
            setAutoPullDownRefresh(false)
            registerAdapterLoadMore(UserAdapter::class.java, true)
            initView()
            setEmptyView(this@StandardCommentDetailDialog.emptyView)
            // The controller picks the page number for both refresh and load-more, and loadData
            // turns it into a request.
            setOnRefreshPageListener { page ->
                loadData(page)
            }
        }


        // A null item, such as a position that no longer exists, makes the click do nothing.
        adapter.setOnItemChildViewClickListener { view, position, viewType, holder ->
            val data = adapter.getItem(position) ?: return@setOnItemChildViewClickListener
            when (viewType) {
                UserAdapter.CLICK_FOLLOW -> {
                    onChangeFollow(data)
                }

                UserAdapter.CLICK_USER -> {
                    onUser(data)
                }
            }
        }
    }

    private fun checkCanNext(): Boolean {
        val refreshLayout = view?.findViewById<SwipeRefreshLayout>(R.id.refreshFrameLayout)
        // Blocks switching standards while a refresh or load-more request is still running, so a
        // second list request cannot start on top of it.
        if (refreshLayout?.isRefreshing == true || recyclerController.isMoreLoading) {
            toast("当前正在请求中，请稍候")
            return false
        }
        return true
    }


    /**
     * currentStandard is set first because createParam reads it during the refresh started at the
     * end.
     */
    internal fun changeStandard(standard: StandardCommentDto) {
        currentStandard = standard
        bindStandardTip(standard)
        recyclerController.onRefresh()
    }

    private fun bindStandardTip(standard: StandardCommentDto) {
        rootView?.apply {
            findViewById<FontAdjustTextView>(R.id.tv_title_tip)?.apply {
                text = "他们表示${standard.standardName}"
            }

            findViewById<ImageView>(R.id.iv_standard_icon)?.apply {
                PicUtils.loadPic(standard.standardImg, this)
            }

            // The arrow goes back to its closed (down) state whenever a standard is bound.
            updateArrow(true)
        }

        emptyView.update(standard)
    }

    private fun loadData(page: Int) {
        val param = createParam(page)
        // Without valid parameters the refresh is still completed with no data, so the
        // controller's loading state ends.
        if (param == null) {
            recyclerController.refreshComplete()
            return
        }
        autoRequestNoLoading(
            getData(param),
            {
                recyclerController.refreshComplete(it.userWarpList)
            },
            {
                // The base error handler reports the failure first, and then the controller is
                // told so it can leave its loading state.
                withError().accept(it)
                recyclerController.refreshError(it)
            }
        )


    }

    private fun createParam(page: Int): DynamicCommentStandardDetailReq? {
        val releaseId = releaseId
        if (releaseId.isNullOrBlank()) {
            toast("缺少学迹信息")
            return null
        }
        // A missing standard becomes -1, so a real standardId of -1 would also be refused.
        val standardId = currentStandard?.standardId ?: -1
        if (standardId == -1) {
            toast("缺少标准回复信息")
            return null
        }
        // Pages are requested 20 items at a time.
        return DynamicCommentStandardDetailReq(releaseId, standardId, page, 20)
    }

    private fun onChangeStandard() {
        if (checkCanNext()) {
            showSelectStandard()
        }
    }

    private fun showSelectStandard() {
        // With no standard replies to choose from, only a toast is shown and no popup opens.
        if (allStandardComment.isEmpty()) {
            longToast("标准回复为空")
            return
        }
        rootView?.let {
            standardFilterWindow.showAtLocation(it, Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 60f.dp2px())
            updateArrow(false)
        }

    }

    /**
     * Built lazily on first use. The selected index is worked out only then, and indexOfFirst
     * gives -1 when currentStandard matches no entry.
     */
    private val standardFilterWindow by lazy {
        OptionsPopupWindow().apply {

            val currentSelect = allStandardComment.indexOfFirst {
                it.standardId == currentStandard?.standardId
            }
            init(context, allStandardComment, currentSelect, 5, 166f.dp2px())
            setCheckStatusColors(
                intArrayOf(
                    ContextCompat.getColor(context, R.color.color_333333),
                    ContextCompat.getColor(context, R.color.common_ui_primary)
                )
            )
            // The popup closes before the switch; a chosen item that is not a StandardCommentDto
            // is ignored.
            setOnItemClickListener { item, data ->
                dismiss()
                if (data is StandardCommentDto) {
                    changeStandard(data)
                }
            }
            // However the popup closes, the arrow returns to its down position.
            setOnDismissListener {
                updateArrow(true)
            }
        }
    }

    private val unfollowDialog by lazy {
        UnfollowDialog()
    }

    private fun onChangeFollow(data: StandardFocusStudentWarpDto) {
        // A row without a userId cannot be followed or unfollowed, so the click is dropped.
        val focusId = data.userId ?: return
        if (data.isFocus()) {
            // The same dialog instance is reused, so the confirm listener is replaced on each call
            // to act on the row just tapped.
            unfollowDialog.onConfirmListener = {
                updateFocus(focusId, false)
            }
            unfollowDialog.show(childFragmentManager)
        } else {
            updateFocus(focusId, true)
        }

    }

    private fun onUser(data: StandardFocusStudentWarpDto) {
        // An id of 0 counts as no user, and no profile is opened.
        val tagId = data.userId ?: 0L
        if (tagId != 0L) {
            AppRouter.nextPerson(tagId, context)
        }
    }

    private fun updateArrow(isDown: Boolean) {
        rootView?.apply {
            findViewById<ImageView>(R.id.iv_standard_arrow)?.apply {
                // A rotation of 180 means the popup is closed and 0 means it is open.
                rotation = if (isDown) 180f else 0f
            }
        }
    }

    class UserAdapter(context: Context, val selfUserId: Long) :
        BaseLoadMoreRecyclerViewAdapter<StandardFocusStudentWarpDto>(context) {

        override fun onBindViewHolder(
            holder: BaseRecyclerViewHolder<StandardFocusStudentWarpDto>,
            position: Int,
            payloads: MutableList<Any>
        ) {
            // An empty payload means a full bind; any payload takes the partial path below.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads)
                return
            }
            // Only the first payload is checked. "focus" is the string onFollowEvent passes to
            // notifyItemChanged.
            when (payloads.firstOrNull()) {
                "focus" -> {
                    val data = getItem(position) ?: return
                    updateFocus(holder.itemView, data, true)
                }
            }
        }

        private fun updateFocus(
            itemView: View,
            data: StandardFocusStudentWarpDto,
            justChange: Boolean
        ) {
            val tvFocus = itemView.findViewById<FontAdjustTextView>(R.id.tv_follow)
            tvFocus.isSelected = data.isFocus()
            tvFocus.text = if (tvFocus.isSelected) "已关注" else "关注"
            // A partial update changes only the selected state and label, leaving the button's
            // visibility as the full bind set it.
            if (justChange) return
            if (data.isHideFocusBnt(selfUserId)) {
                tvFocus.gone()
            } else {
                tvFocus.show()
            }
        }

        override fun getViewHolder(viewType: Int): BaseRecyclerViewHolder<StandardFocusStudentWarpDto> {
            return object : BaseRecyclerViewHolder<StandardFocusStudentWarpDto>(context, parent) {
                override fun layoutId(): Int {
                    return R.layout.item_dialog_standard_comment_detail_user
                }

                override fun initListener() {
                    super.initListener()
                    itemView.findViewById<FontAdjustTextView>(R.id.tv_follow).shakeClickNoMsg {
                        onItemChildViewClick(it, CLICK_FOLLOW)
                    }
                    itemView.findViewById<ImageView>(R.id.iv_user_head).shakeClickNoMsg {
                        onItemChildViewClick(it, CLICK_USER)
                    }
                }

                /**
                 * A null item leaves the row showing whatever it showed before.
                 */
                override fun update(data: StandardFocusStudentWarpDto?) {
                    data ?: return
                    val user = data.user
                    PicUtils.setImageAvatar(itemView.findViewById(R.id.iv_user_head), user)
                    itemView.findViewById<FontTextView>(R.id.tv_user_name).text =
                        user.userName ?: ""
                    itemView.findViewById<FontTextView>(R.id.tv_dynamic_tip).text =
                        user.schoolName

                    itemView.findViewById<ImageView>(R.id.iv_user_degree).apply {
                        show()
                        UserDegreeViewHelper.withDegreeSmallView(user.degree, this)
                    }
                    updateFocus(itemView, data, false)
                }
            }
        }

        companion object {
            /**
             * These codes tell the two clickable child views apart in the listener set in
             * initRecycleView.
             */
            const val CLICK_FOLLOW = 0x0101
            const val CLICK_USER = 0x0102
        }

    }

    /**
     * On success this method only broadcasts the change; the list row itself is updated by
     * onFollowEvent.
     */
    private fun updateFocus(targetUid: Long, focus: Boolean) {
        autoRequest(
            MineApiImpl.followRequest(targetUid, focus),
            {
                EventBusUtil.send(FollowEvent(targetUid, focus, 3))
            }
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFollowEvent(event: FollowEvent?) {
        event ?: return
        // If the user is not in the loaded list, the index is -1, getOrNull returns null and
        // nothing changes. For example, an event for a user on an unloaded page is ignored.
        val index = adapter.list.indexOfFirst {
            event.userId == it.userId
        }
        adapter.list.getOrNull(index)?.apply {
            // The item is changed before the notify call, so the partial bind in UserAdapter reads
            // the new follow state.
            focus = event.isFollow
            adapter.notifyItemChanged(
                index,
                "focus"
            )
        }

    }

    private fun getData(param: DynamicCommentStandardDetailReq): Single<StandardFocusListWarp> {
        return DynamicApiImpl.getCommentStandardListWarp(param)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
