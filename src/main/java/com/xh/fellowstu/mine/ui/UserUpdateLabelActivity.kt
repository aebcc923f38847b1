/*
 * Edits the user's favourite subjects, marks and custom labels, all through the tag_select view.
 * initView asks the presenter to load, and loadSuccess binds the option lists and current
 * selections into tag_select. Save reads the selections back, builds a LabelSubmitReq and passes
 * it to presenter.confirm with a loading callback tied to the save button. saveSuccess then closes
 * the screen, and cancel closes it without saving.
 */
package com.xh.fellowstu.mine.ui

import android.content.Context
import android.content.Intent
import android.view.View
import com.xh.android.base.BaseActivity
import com.xh.common.ext.shakeClickNoMsg
import com.xh.common.helper.RxBusinessHelper
import com.xh.common.networkapi.bean.MarkDto
import com.xh.common.networkapi.bean.SubjectDto
import com.xh.common.networkapi.reqbean.LabelSubmitReq
import com.xh.common.networkapi.response.LabelSubmitResponse
import com.xh.fellowstu.R
import com.xh.fellowstu.mine.contract.UserUpdateLabelContract
import com.xh.fellowstu.mine.presenter.UserUpdateLabelPresenter
import kotlinx.android.synthetic.main.activity_user_update_label.*

/**
 * 个人---标签修改
 */
class UserUpdateLabelActivity : BaseActivity<UserUpdateLabelContract.View, UserUpdateLabelPresenter>(),UserUpdateLabelContract.View {

    override fun initPresenter(): UserUpdateLabelPresenter = UserUpdateLabelPresenter()

    companion object{
        fun open(context: Context){
            context.startActivity(Intent(context, UserUpdateLabelActivity::class.java))
        }
    }

    override fun getLayoutResId() = R.layout.activity_user_update_label

    override fun initView() {
        super.initView()
        (presenter as UserUpdateLabelPresenter?)?.loadData()
    }

    override fun initListener() {
        super.initListener()
        tv_cancel?.shakeClickNoMsg {
            finish()
        }
        tv_save?.shakeClickNoMsg {
            onSave(it)

        }
    }

    override fun loadSuccess(label: LabelSubmitResponse, subjectDto: SubjectDto?, markDto: MarkDto?) {
        tag_select?.let {
            // Null saved selections become empty lists, so binding proceeds with nothing
            // preselected.
            it.bindSubject(subjectDto,label.favoriteSubjects ?: mutableListOf())
            it.bindMark(markDto,label.markId ?:mutableListOf())
            it.bindFragmentManager(supportFragmentManager)
            it.bindCustom(label.labelList,label.useLabel,true)
        }
    }

    override fun saveSuccess() {
        finish()
    }

    private fun onSave(view: View) {
        // The save button is disabled as soon as a save starts, so further taps on it are ignored
        // while this request is built and sent.
        view.isEnabled = false


        // If tag_select is missing, each selection falls back to an empty list, so the request
        // still goes out with empty fields.
        val subjectId = tag_select?.getSelectSubject()?: mutableListOf()
        val subjectIdList = subjectId.map { it.subjectId }


        val markId = tag_select?.getSelectMark()?: mutableListOf()
        val markIdList = markId.map {
            it.markId
        }


        val selectCustom = tag_select?.getSelectCustom()?: mutableListOf()



        // The request starts from createFormLocal, and then its three label fields are replaced
        // with the current selections.
        val labelSubmitReq = LabelSubmitReq.createFormLocal()
        labelSubmitReq.favoriteSubjects = subjectIdList
        labelSubmitReq.markId = markIdList
        labelSubmitReq.useLabelList = selectCustom
        (presenter as UserUpdateLabelPresenter?)?.confirm(labelSubmitReq,RxBusinessHelper.createLoadingCallback(view))




    }
}
