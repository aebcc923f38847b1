/*
 * Shows the audit records as a paged list that can be pulled to refresh, with the presenter
 * loading each page. Tapping a child view in a row opens the integral detail for that record's
 * examineId. listAdapter is only set inside createAdapter, and the click listener in initListener
 * reads it.
 */
package com.xh.fellowstu.main.ui

import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.chu.adapter.IListAdapter
import com.xh.android.refresh.BaseRefreshRecyclerListActivity
import com.xh.common.databaseapi.table.AuditsRecord
import com.xh.fellowstu.AppRouter
import com.xh.fellowstu.R
import com.xh.fellowstu.main.IAuditsDetailView
import com.xh.fellowstu.main.adapter.AuditsDetailAdapter
import com.xh.fellowstu.main.adapter.CreditsDetailAdapter
import com.xh.fellowstu.main.presenter.AuditsDetailPresenter
import kotlinx.android.synthetic.main.activity_audits_detail.*

class AuditsDetailActivity :BaseRefreshRecyclerListActivity<IAuditsDetailView, AuditsDetailPresenter, AuditsRecord>(),
        IAuditsDetailView{



    // lateinit: reading it before createAdapter has run throws
    // UninitializedPropertyAccessException.
    private lateinit var listAdapter: AuditsDetailAdapter

    override fun initPresenter(): AuditsDetailPresenter {
        return AuditsDetailPresenter()
    }

    override fun initView() {
        super.initView()
        titleText.text=getString(R.string.audit_record)
        contentView.layoutManager =
                LinearLayoutManager(this)
        refreshController.setMoreViewBackgroundResource(R.color.color_white)
        // attachToRoot is false, so the view takes its layout params from contentView but is not
        // added to it.
        val emptyView = layoutInflater.inflate(R.layout.layout_empty_view, contentView, false)
        emptyView.findViewById<TextView>(R.id.tv_empty_message).text = "暂时没有记录"
        refreshController.emptyView = emptyView
        refreshController.registerAdapterLoadMore(CreditsDetailAdapter::class.java, true)
    }

    override fun createAdapter(): IListAdapter<AuditsRecord> {
        listAdapter= AuditsDetailAdapter(this)
        return listAdapter
    }

    override fun initListener() {
        setOnRefreshPageListener {
            // The argument passed to the refresh lambda goes straight to the presenter.
            presenter.onRefresh(it)
        }
        listAdapter.setOnItemChildViewClickListener { view, position, childViewId, obj ->
            val item=listAdapter.getItem(position)
            // A null item and a null examineId both end here with a toast and no navigation.
            if(item?.examineId==null){
                showToast("数据错误，请稍后再试")
                return@setOnItemChildViewClickListener
            }
            AppRouter.nextIntegralDetail(context,item.examineId)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_audits_detail
    }

}
