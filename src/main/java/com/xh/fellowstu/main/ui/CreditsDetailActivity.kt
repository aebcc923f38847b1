/*
 * Shows a refreshable, load-more list of credit records for a chosen month, with the month total
 * and links to each record's detail. The base list activity calls initPresenter, createAdapter,
 * initView and initListener to build the screen. CreditsDetailPresenter loads the data and reports
 * back through setTimeText and setMonthTotalCredits. The chosen month is kept both in
 * presenter.selectedDate and as a Date tag on tv_selected_time, which the time picker reads as its
 * starting value.
 */
package com.xh.fellowstu.main.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chu.adapter.IListAdapter
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.android.bean.RequestFailBean
import com.xh.android.refresh.BaseRefreshRecyclerListActivity
import com.xh.common.bean.CreditsRecord
import com.xh.common.ext.shakeClickNoMsg
import com.xh.common.ext.toast
import com.xh.common.networkapi.DynamicApiImpl
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.fellowstu.AppRouter
import com.xh.fellowstu.R
import com.xh.fellowstu.main.adapter.CreditsDetailAdapter
import com.xh.fellowstu.main.dialog.ScoreDescDialog
import com.xh.fellowstu.main.presenter.CreditsDetailPresenter
import kotlinx.android.synthetic.main.activity_credits_detail.*
import java.util.Calendar
import java.util.Date

class CreditsDetailActivity : BaseRefreshRecyclerListActivity<ICreditsDetailView, CreditsDetailPresenter, CreditsRecord>(),
    ICreditsDetailView {

    /**
     * Assigned in createAdapter; initListener reads it, so createAdapter must have run before
     * initListener or the lateinit access throws.
     */
    private lateinit var listAdapter: CreditsDetailAdapter

    private lateinit var timeSelector: TimeSelectorView

    init {
        AppMethodBeat.i(1816)
        AppMethodBeat.o(1816)
    }

    override fun initPresenter(): CreditsDetailPresenter {
        AppMethodBeat.i(1818)
        val mCreditsDetailPresenter = CreditsDetailPresenter()
        AppMethodBeat.o(1818)
        return mCreditsDetailPresenter
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_credits_detail
    }

    override fun initView() {
        AppMethodBeat.i(1821)
        super.initView()
        titleText.text = getString(R.string.credits_record)
        titleText.compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.dp_4)
        // Puts the explain icon to the right of the title, and initListener makes a title click
        // open ScoreDescDialog.
        titleText.setCompoundDrawablesWithIntrinsicBounds(
            null, null, androidx.core.content.ContextCompat.getDrawable(this, R.mipmap.explain), null
        )
        rightText.visibility = View.VISIBLE
        rightText.text = getString(R.string.audit_record)
        contentView.layoutManager = LinearLayoutManager(this)
        refreshController.setMoreViewBackgroundResource(R.color.color_white)
        val emptyView = layoutInflater.inflate(
            R.layout.layout_empty_view,
            contentView,
            false
        )
        emptyView.findViewById<TextView>(R.id.tv_empty_message).text = "暂时没有记录"
        refreshController.setEmptyView(emptyView)
        refreshController.registerAdapterLoadMore(CreditsDetailAdapter::class.java, true)
        timeSelector = TimeSelectorView(this)
        // Runs last, after the views and timeSelector exist.
        presenter.init()
        AppMethodBeat.o(1821)
    }

    override fun createAdapter(): IListAdapter<CreditsRecord> {
        AppMethodBeat.i(1823)
        listAdapter = CreditsDetailAdapter(this)
        AppMethodBeat.o(1823)
        return listAdapter
    }

    override fun initListener() {
        AppMethodBeat.i(1826)
        layout_selected_time.shakeClickNoMsg {
            AppMethodBeat.i(1815)
            val timeTag = tv_selected_time.tag
            // Any tag that is not a Date, including no tag before a month is set, is passed to the
            // selector as null.
            val selectedDate = (if (timeTag is Date) timeTag else null)
            timeSelector.show(tv_selected_time, selectedDate)
            AppMethodBeat.o(1815)
        }
        // A picked month updates presenter.selectedDate, the tag read on the next open, and the
        // label text; setTimeText sets the same tag again.
        timeSelector.onTimePickedListener = {
            AppMethodBeat.i(1817)
            presenter.selectedDate = it
            tv_selected_time.tag = it
            setTimeText(it)
            AppMethodBeat.o(1817)
        }
        setOnRefreshPageListener {
            AppMethodBeat.i(1833)
            presenter.onRefresh(it)
            AppMethodBeat.o(1833)
        }
        listAdapter.setOnItemChildViewClickListener { view, position, btnRes, item ->
            AppMethodBeat.i(1834)
            // A missing item shows an error toast and returns early, closing the trace block
            // before leaving the lambda.
            val currentItem = listAdapter.getItem(position) ?: run {
                showToast("数据错误，请稍后再试")
                AppMethodBeat.o(1834)
                return@setOnItemChildViewClickListener
            }
            val id = currentItem.id
            // The null-id check guards every branch, including the one that navigates by releaseId
            // instead of id.
            if (id == null) {
                showToast("数据错误，请稍后再试")
            } else {
                // A null showContent becomes empty and falls through to the integral detail. The
                // two matched labels open a dynamic detail, the first by the record id and the
                // second by releaseId.
                when (currentItem.showContent.orEmpty()) {
                    "学迹加精华" -> handleNextDynamic(currentItem.id)
                    "选为好评" -> handleNextDynamic(currentItem.releaseId)
                    else -> AppRouter.nextIntegralDetail(context, id)
                }
            }
            AppMethodBeat.o(1834)
        }
        rightText.shakeClickNoMsg {
            AppMethodBeat.i(1918)
            startActivity(Intent(this, AuditsDetailActivity::class.java))
            AppMethodBeat.o(1918)
        }
        titleText.shakeClickNoMsg {
            AppMethodBeat.i(1825)
            ScoreDescDialog().show(supportFragmentManager)
            AppMethodBeat.o(1825)
        }
        AppMethodBeat.o(1826)
    }

    override fun setTimeText(date: Date) {
        AppMethodBeat.i(1828)
        val calendar = Calendar.getInstance()
        calendar.time = date
        val y = calendar.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, so an index of 2 becomes month 3 in the label.
        val m = calendar.get(Calendar.MONTH) + 1
        // Stores the Date so the next selector open starts from it, even when the presenter set
        // the date rather than the picker.
        tv_selected_time.tag = date
        tv_selected_time.text = "${y}年${m}月"
        AppMethodBeat.o(1828)
    }

    override fun setMonthTotalCredits(monthTotal: Int) {
        AppMethodBeat.i(1829)
        tv_month_credits.text = "当月累计：${monthTotal}积分"
        AppMethodBeat.o(1829)
    }

    /**
     * 处理动态，动态详情的跳转
     * @param dId 动态ID
     */
    private fun handleNextDynamic(dId: String?) {
        AppMethodBeat.i(1830)
        // Null or blank ids stop here with a toast, with no network call and no progress
        // indicator.
        if (dId.isNullOrBlank()) {
            toast("数据错误，请稍后再试")
            AppMethodBeat.o(1830)
        } else {
            showProgress()
            // Progress stays visible until either callback hides it; success navigates to the
            // dynamic detail and failure goes to httpFailed.
            DynamicApiImpl.checkDynamicStatus(dId, object : AbstractOnApiListener<Boolean>() {
                override fun onSuccess(d: Boolean?) {
                    AppMethodBeat.i(1837)
                    hideProgress()
                    AppRouter.nextDynamicDetail(dId, context)
                    AppMethodBeat.o(1837)
                }

                override fun onError(e: RequestFailBean) {
                    AppMethodBeat.i(1838)
                    hideProgress()
                    httpFailed(e)
                    AppMethodBeat.o(1838)
                }
            })
            // Closes this branch's trace block right after the request starts, before the
            // asynchronous result arrives.
            AppMethodBeat.o(1830)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus)
    }
}
