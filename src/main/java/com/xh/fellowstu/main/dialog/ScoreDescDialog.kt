/*
 * An alert dialog that shows the points rules layout under a fixed title, with the cancel text
 * cleared.
 */
package com.xh.fellowstu.main.dialog

import com.xh.common.dialog.BaseCustomAlertDialog
import com.xh.fellowstu.R

class ScoreDescDialog: BaseCustomAlertDialog() {
    init {
        cancelText = ""
    }

    override fun initTitleView(titleText: String?) {
        // The title passed in is ignored.
        super.initTitleView("积分规则")
    }

    override fun initView() {
        super.initView()
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_score_desc
    }
}
