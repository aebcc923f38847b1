/*
 * Shows the exam answer records as a refreshable vertical list of QuestionBean rows, built on
 * BaseRefreshRecyclerListActivity. ExamReportPresenter loads the data and ExamReportAdapter draws
 * each row.
 */
package com.xh.fellowstu.exam

import androidx.recyclerview.widget.LinearLayoutManager

import com.chu.adapter.IListAdapter
import com.xh.android.refresh.BaseRefreshRecyclerListActivity
import com.xh.common.networkapi.bean.QuestionBean
import com.xh.fellowstu.R
import com.xh.fellowstu.exam.adapter.ExamReportAdapter
import com.xh.fellowstu.exam.presenter.ExamReportPresenter
import com.xh.fellowstu.exam.view.ExamEmptyView
import com.xh.fellowstu.exam.view.ExamReportView

internal class ExamReportActivity : BaseRefreshRecyclerListActivity<ExamReportView, ExamReportPresenter, QuestionBean>(), ExamReportView {
    override fun initPresenter(): ExamReportPresenter {
        return ExamReportPresenter()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_exam_report
    }

    override fun createAdapter(): IListAdapter<QuestionBean> {
        return ExamReportAdapter(context)
    }


    override fun initView() {
        super.initView()
        setTitle("答题记录")

        // Both the empty state and the error state use an ExamEmptyView.
        getRefreshController().contentView.layoutManager = LinearLayoutManager(context)
        getRefreshController().emptyView = ExamEmptyView(context)
        getRefreshController().errorView = ExamEmptyView(context)

    }

    override fun initListener() {
        super.initListener()
        // The id is read from the launching intent when the listener is set. Every refresh passes
        // that same id to the presenter.
        val id = intent.getStringExtra("id")
        setOnRefreshListener { presenter.onRefresh(id) }
    }
}
