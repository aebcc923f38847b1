package com.xh.fellowstu.dynamic.contract

import com.xh.android.base.BaseView
import com.xh.common.constants.PrivateReleaseStatusEnum
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.databaseapi.table.StudyThemeBean
import com.xh.common.networkapi.bean.UpdateDraftRequest
import com.xh.common.networkapi.reqbean.DynamicContentUpdateReq
import com.xh.common.networkapi.reqbean.DynamicIssueReq
import io.reactivex.Single
import kotlin.Pair

interface DynamicIssueContract {
    companion object {
        /**
         * Page modes are passed as plain Ints to Presenter.init and View.issueSuccess. Nothing in
         * the types limits a value to these three.
         */
        const val MODEL_ISSUE = 0 //发布
        const val MODEL_EDIT_ISSUE = 1//继续编辑
        const val MODEL_UPDATE_ISSUE = 2 //编辑
    }

    interface View : BaseView {
        fun loadAllSelectThemeSuccess(data: List<StudyThemeBean>)
        fun getOpenComment(): Boolean
        fun getShowFullName(): Boolean
        /**
         * With no argument, this passes the public status value.
         */
        fun showPrivateReleaseSwitch(privateRelease: Int = PrivateReleaseStatusEnum.DYNAMIC_PUBLIC.value)
        fun getPrivateReleaseStatus(): PrivateReleaseStatusEnum
        fun getPhotoList(): List<String>
        fun getGrade(): Int
        fun getInputRange(): Pair<Int, Int>
        fun getInputWord(): String
        fun getHandDraftRequest(): UpdateDraftRequest?
        fun getCurrentTheme(): StudyThemeBean?
        fun getTimingPublishTime(): Long
        /**
         * The request defaults to null, so success can be reported without one.
         */
        fun issueSuccess(mode: Int, param: DynamicIssueReq? = null)
    }

    interface Model {
        fun issueOrEdit(param: DynamicIssueReq): Single<String>
        fun getTheme(scopeId: Int): Single<List<StudyThemeBean>>
        fun update(param: DynamicContentUpdateReq): Single<String>
    }

    interface Presenter {
        fun loadAllSelectTheme()
        fun isOperate(): Boolean
        fun init(pageModel: Int, path: String)
        fun onIssue()
        fun bindEdit(dynamicBean: DynamicBean)
    }
}
