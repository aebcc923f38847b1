/*
 * The view contract for the exam report screen: a refresh list view whose items are QuestionBean.
 */
package com.xh.fellowstu.exam.view

import com.xh.android.refresh.view.BaseRefreshListView
import com.xh.common.networkapi.bean.QuestionBean

internal interface ExamReportView : BaseRefreshListView<QuestionBean>
