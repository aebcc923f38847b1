/*
 * Shows a grid of recommended users, each with a follow button, or else an empty tip, inside a
 * frame layout. loadChange drives the flow: it can clear the view, then sends the user IDs
 * recommended so far in the request. It then picks the tip or the grid from the reply.
 * userRecommendList is state shared by loadChange, setData and resetView and grows with each batch
 * until a reset. Row taps and follow taps go out through onDynamicFocusViewCall. updateFollowEvent
 * writes the new follow state back and redraws only that row's button.
 */
package com.xh.fellowstu.view.dynamic

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.common.bean.User
import com.xh.common.event.FollowEvent
import com.xh.common.ext.dp2px
import com.xh.common.ext.gone
import com.xh.common.ext.shakeClickNoMsg
import com.xh.common.ext.show
import com.xh.common.ext.toast
import com.xh.common.helper.RxBusinessHelper
import com.xh.common.helper.UserDegreeViewHelper
import com.xh.common.networkapi.FocusApiImpl
import com.xh.common.networkapi.reqbean.FocusRecommendationReq
import com.xh.common.networkapi.response.RecommendationDTO
import com.xh.common.networkapi.response.RecommendationUser
import io.reactivex.Single
import com.xh.common.utils.PicUtils
import com.xh.fellowstu.R

class DynamicFocusEmptyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                      defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    private val changeView: View
    private val emptyView: View
    private val rcv: RecyclerView

    /**
     * 被推荐的人
     */
    private val userRecommendList = ArrayList<Long>()

    /**
     * The adapter is built lazily. convert binds a whole row, while convertPayloads redraws only
     * the follow button when notified with the "focus" payload.
     */
    private val rcvAdapterDelegate = lazy {
        object :
                BaseQuickAdapter<RecommendationUser, BaseViewHolder>(R.layout.item_rcv_focus_recommend_change) {
            override fun convert(holder: BaseViewHolder, item: RecommendationUser) {
                val imgHead: ImageView = holder.getView(R.id.simple_drawee_view_item_focus_user_home)
                PicUtils.setImageAvatar(imgHead, User(null, headUrl = item.headUrl, userId = item.userId,
                                userName = item.userName, teacher = item.teacher,
                                sex = item.sex ))
                holder.setText(R.id.tv_item_focus_recommend_user_name, item.userName)
                holder.setText(R.id.tv_item_focus_recommend_school_name, item.schoolName)

                holder.getView<TextView>(R.id.tv_item_focus_recommend_user_action).apply {
                    isSelected = item.isFocus
                    text = if (isSelected) "已关注" else "关注"
                    // The tap itself changes no state: it passes the item and the button to the
                    // callback, and the row changes only when updateFollowEvent is later called.
                    shakeClickNoMsg {
                        onDynamicFocusViewCall?.onUserFocusChange(item, this)
                    }
                }

                holder.itemView.shakeClickNoMsg {
                    onDynamicFocusViewCall?.onLookUser(item.userId)
                }

                holder.getView<ImageView>(R.id.iv_item_focus_recommend_tag)?.let {
                    it.show()
                    UserDegreeViewHelper.withDegreeNormalView(item.degree, it)
                }
            }
            override fun convertPayloads(helper: BaseViewHolder,
                                         item: RecommendationUser?,
                                         payloads: MutableList<Any>) {
                if (item == null) return
                // Only a first payload equal to "focus" triggers this redraw, matching the
                // notifyItemChanged call in updateFollowEvent; any other payload leaves the row as
                // it was.
                if ("focus" == (payloads.getOrNull(0)?.toString())) {
                    helper.getView<TextView>(R.id.tv_item_focus_recommend_user_action).apply {
                        isSelected = item.isFocus
                        text = if (isSelected) "已关注" else "关注"
                    }
                }
            }
        }
    }

    private val rcvAdapter by rcvAdapterDelegate

    init {
        View.inflate(context, R.layout.view_empty_focus_dynamic, this)
        changeView = findViewById(R.id.v_empty_change)
        emptyView = findViewById(R.id.v_empty_tip)
        rcv = findViewById(R.id.rcv_empty_content)
        initChangeView()
        // With a null state, both the tip and the grid area stay hidden until the first load
        // answers.
        resetView()
    }

    private fun initChangeView() {
        val endEdge = dp2px(20f)
        val rlRowSpacing = dp2px(16f)
        val colSpacing = dp2px(8f)
        rcv.layoutManager = GridLayoutManager(rcv.context, SPAN_COUNT)
        rcv.adapter = rcvAdapter

        rcv.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView,
                                        state: RecyclerView.State) {
                val index = parent.getChildAdapterPosition(view)
                // With SPAN_COUNT 3, index 5 gives 5 % 3 = 2 and 3 - 2 = 1, so it is the last
                // column; index 3 gives 3 % 3 = 0, so the first branch wins.
                val isLastColumn = (SPAN_COUNT - index % SPAN_COUNT == 1)
                when {
                    //最左侧
                    index % SPAN_COUNT == 0 -> {
                        outRect.left = endEdge
                        outRect.right = colSpacing / 2
                    }
                    //最右侧
                    isLastColumn -> {
                        outRect.left = colSpacing / 2
                        outRect.right = endEdge
                    }
                    else -> {
                        outRect.left = colSpacing / 2
                        outRect.right = colSpacing / 2
                    }
                }

                //除第一行外都在上一item增加上间距
                if (index >= SPAN_COUNT) {
                    outRect.top = rlRowSpacing
                }
            }
        })

        findViewById<LinearLayout>(R.id.ll_empty_change)?.apply {
            shakeClickNoMsg {
                // Passing false keeps userRecommendList, so IDs from every earlier batch go into
                // the next request.
                loadChange(resetView = false)
            }
        }
    }

    /**
     * null hides both views, true shows only the empty tip, and false shows only the grid area.
     */
    private fun changeView(emptyData: Boolean?) {
        with(emptyView) {
            if (emptyData?:false) {
                show()
            } else {
                gone()
            }
        }
        with(changeView) {
            if (emptyData == false) {
                show()
            } else {
                gone()
            }
        }
    }

    private fun resetView() {
        changeView(null)
        rcvAdapter.setNewData(null)
        userRecommendList.clear()
    }

    private fun setData(userList: List<RecommendationUser>) {
        if (userList.isEmpty()) {
            toast("没有更多推荐人了")
        } else {
            // IDs pile up across batches, and users with a null ID are left out.
            userRecommendList.addAll(userList.mapNotNull { it.userId })
            rcv.smoothScrollToPosition(0)
            // The new batch replaces the shown rows rather than being added to them.
            rcvAdapter.setNewData(userList)
        }
    }

    fun loadChange(resetView: Boolean = true) {
        if (resetView) {
            resetView()
        }
        // This is read before the request, so it tells whether any batch was loaded before this
        // call; right after a reset it is true.
        val userIsEmpty = userRecommendList.isEmpty()
        val req = FocusRecommendationReq(userRecommendList)
        RxBusinessHelper.autoRequest(context, FocusApiImpl.getRecommendation(FocusRecommendationReq.TYPE_CHANGE, req) as Single<RecommendationDTO>, onSuccess = {
            val recommendNoData = it.userList.isNullOrEmpty()
            if (userIsEmpty && recommendNoData) {
                changeView(true)
            } else {
                changeView(false)
                setData(it.userList ?: arrayListOf())
            }
        })
    }

    fun updateFollowEvent(event: FollowEvent) {
        // An unknown user gives -1, getOrNull then returns null, and nothing is changed or
        // redrawn.
        val pos = rcvAdapter.data.indexOfFirst {
            (event.userId == it.userId)
        }
        rcvAdapter.data.getOrNull(pos)?.apply {
            focus = event.isFollow
            rcvAdapter.notifyItemChanged(pos, "focus")
        }
    }

    /**
     * While this is null, row taps and follow taps do nothing.
     */
    var onDynamicFocusViewCall: DynamicFocusViewCall? = null

    companion object {
        private const val SPAN_COUNT = 3
    }
}
