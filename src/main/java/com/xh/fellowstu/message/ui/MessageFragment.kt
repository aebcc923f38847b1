/*
 * Shows one tab of messages in a refreshable list and passes each user action to the hosting
 * MessageCenterActivity, along with this tab's position. The activity starts the loads and sends
 * results back through bindMessageList, updateSingleStatus and onFollowOrUnfollowSuccess, which
 * change or redraw the adapter's list; getList returns that same list. initView must run before
 * these calls, because it creates the adapter and the refresh controller they use.
 */
package com.xh.fellowstu.message.ui

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import com.chu.refresh.core.RefreshRecyclerController
import com.xh.android.base.BaseFragment
import com.xh.common.databaseapi.table.MessageBean
import com.xh.fellowstu.R
import com.xh.fellowstu.main.ui.MessageEmptyView
import com.xh.fellowstu.message.adapter.MessageAdapter
import com.xh.fellowstu.message.contract.MessageContract
import com.xh.fellowstu.message.presenter.MessagePresenter
import kotlinx.android.synthetic.main.fragment_message.*

class MessageFragment : BaseFragment<MessageContract.View, MessagePresenter>(), MessageContract.View {

    companion object {
        /**
         * Argument key that initView reads the tab position from.
         */
        val POSITION = "POSITION"
    }


    /**
     * position taken from the fragment arguments
     */
    private var position: Int = 0
    private var activity: MessageCenterActivity? = null
    private var listAdapter: MessageAdapter? = null
    private var recyclerController: RefreshRecyclerController<MessageBean>? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a MessageCenterActivity, otherwise this cast throws ClassCastException
        // when the fragment attaches.
        activity = context as MessageCenterActivity
    }

    override fun initPresenter(): MessagePresenter? {
        return MessagePresenter()
    }

    override fun initView() {
        // Falls back to tab 0 when the fragment has no arguments.
        position = arguments?.getInt(POSITION) ?: 0
        initRecycleView()
        // The lambda's own position parameter hides the field, so the item index comes from the
        // lambda and this.position names the tab sent to the activity.
        listAdapter?.setOnItemChildViewClickListener { view, position, click, data ->
            val item = listAdapter?.getItem(position)
            // 7: unread message, 10: follow button, 11: avatar
            when (click) {
                7 -> {
                    activity?.clickUnReadMessage(this.position, item)
                }
                10 -> {
                    // A selected follow button counts as already followed, so a tap unfollows;
                    // otherwise the whole adapter list goes with the follow request.
                    if (view?.isSelected == true) {
                        activity?.unFollow(this.position, item)
                    } else {
                        activity?.follow(this.position, item, listAdapter?.list)
                    }
                }
                11 -> {
                    activity?.userHomePage(this.position, item)
                }
            }
        }
        // A pull-down refresh asks the activity to reload all messages for this tab.
        recyclerController?.setOnRefreshListener {
            activity?.getAllMessageList(this.position)

        }

    }

    private fun initRecycleView() {
        // Needs an attached fragment, since context!! throws when context is null.
        listAdapter = MessageAdapter(context!!)
        recyclerController = RefreshRecyclerController(context, rootView, listAdapter)
        contentView?.layoutManager = LinearLayoutManager(context)
        recyclerController?.setAutoPullDownRefresh(true)
        recyclerController?.setMoreViewBackgroundResource(R.color.color_white)
        recyclerController?.initView()
        recyclerController?.setEmptyView(MessageEmptyView(context))
    }

    override fun layoutId() = R.layout.fragment_message


    // Sets status 1 on every entry whose messageId matches the given one, then redraws the whole
    // list rather than a single row.
    fun updateSingleStatus(messageBean: MessageBean?) {
        listAdapter?.list?.let {
            for (bean in it) {
                if (bean.messageId == messageBean?.messageId) {
                    bean.status = 1
                }
            }
        }
        listAdapter?.notifyDataSetChanged()
    }


    fun onFollowOrUnfollowSuccess() {
        listAdapter?.notifyDataSetChanged()

    }


    fun bindMessageList(localDataList: MutableList<MessageBean>?) {
        // Resets paging to the first page because the list is being replaced; a null list ends the
        // refresh without new data.
        recyclerController?.pageIndex = 0
        if (localDataList != null) {
            recyclerController?.refreshComplete(localDataList)
        } else {
            recyclerController?.refreshComplete()
        }
    }

    fun getList(): MutableList<MessageBean>? {
        return listAdapter?.list
    }

    fun refreshBegin() {
        recyclerController?.refreshBegin()
    }

}
