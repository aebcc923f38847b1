/*
 * Shows a paged, refreshable list of Follower rows in which the user can follow or unfollow each
 * person. The presenter is built from the intent extras and started in initView, after the empty
 * view and load-more are set up. Tapping a row opens that person's page. Tapping another child
 * view follows at once if it is not selected, or opens a confirm dialog whose confirm unfollows.
 * The tapped index is kept in position so that onFollowOrUnfollowSuccess redraws just that row.
 */
package com.xh.fellowstu.mine.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.android.refresh.BaseRefreshRecyclerListActivity
import com.xh.common.bean.Follower
import com.xh.fellowstu.AppRouter
import com.xh.fellowstu.R
import com.xh.fellowstu.mine.adapter.UserFollowAdapter
import com.xh.fellowstu.mine.presenter.UserFollowPresenter
import com.xh.fellowstu.mine.view.UnfollowDialog

class UserFollowActivity : BaseRefreshRecyclerListActivity<IUserFollowView, UserFollowPresenter, Follower>(), IUserFollowView {
    private val unfollowDialog: UnfollowDialog by lazy { UnfollowDialog() }
    /**
     * Created with the activity itself. createAdapter returns this same instance, so the listeners
     * set in initListener act on the list that is shown.
     */
    private val adapter: UserFollowAdapter = UserFollowAdapter(this)
    private var emptyView: View? = null

    /**
     * Holds the most recently tapped row, so a success callback redraws whichever row was tapped
     * last.
     */
    private var position = 0

    override fun createAdapter(): UserFollowAdapter =
            adapter

    override fun initPresenter(): UserFollowPresenter =
            UserFollowPresenter(intent.extras)

    override fun initView() {
        AppMethodBeat.i(2640)
        super.initView()
        findViewById<RecyclerView>(R.id.contentView).layoutManager = LinearLayoutManager(this)
        // The parent RecyclerView is passed only for layout params and the view is not attached.
        // The view is kept in a field so setEmptyViewText can change its message later.
        emptyView = layoutInflater.inflate(R.layout.layout_empty_view, findViewById<RecyclerView>(R.id.contentView), false)
        refreshController.setEmptyView(emptyView)
        refreshController.registerAdapterLoadMore(UserFollowAdapter::class.java, true)
        (presenter as UserFollowPresenter).init()
        AppMethodBeat.o(2640)
    }

    override fun initListener() {
        AppMethodBeat.i(2641)
        // The confirm handler reads the Follower stored in the dialog just before it was shown. If
        // that data is not a Follower, nothing is sent.
        unfollowDialog.onConfirmListener = {
            val f = unfollowDialog.data as? Follower
            if (f != null) {
                (presenter as UserFollowPresenter).unfollow(f)
            }
        }
        setOnRefreshPageListener { (presenter as UserFollowPresenter).onRefresh(it) }
        adapter.setOnItemChildViewClickListener { view, p, _, data ->
            val d = data as? Follower ?: return@setOnItemChildViewClickListener
            position = p
            when (view.id) {
                R.id.layout_item_follow -> {
                    startPersonHomePage(d)
                }
                else -> {
                    // A selected button is treated as already following, so it asks for
                    // confirmation before unfollowing. An unselected button follows straight away.
                    if (view.isSelected) {
                        unfollowDialog.data = d
                        unfollowDialog.show(supportFragmentManager)
                    } else {
                        (presenter as UserFollowPresenter).follow(d)
                    }

                }
            }
        }
        AppMethodBeat.o(2641)
    }

    private fun startPersonHomePage(data: Follower) {
        AppMethodBeat.i(2642)
        AppRouter.nextPerson(data.userId, this)
        AppMethodBeat.o(2642)
    }

    override fun getLayoutResId() = R.layout.activity_user_following

    override fun setEmptyViewText(text: String) {
        AppMethodBeat.i(2643)
        // If emptyView has not been inflated yet, the text is dropped.
        emptyView?.findViewById<TextView>(R.id.tv_empty_message)?.text = text
        AppMethodBeat.o(2643)
    }

    override fun setTitleText(titelString: String) {
        AppMethodBeat.i(2644)
        titleText.text = titelString
        AppMethodBeat.o(2644)
    }

    override fun onFollowOrUnfollowSuccess() {
        AppMethodBeat.i(2645)
        adapter.notifyItemChanged(position)
        AppMethodBeat.o(2645)
    }

}
