/*
 * Drives a personal profile screen: it loads the user's profile and unread message count, then one
 * list chosen by the current tab, and runs the list's item actions. Those lists are the user's
 * dynamics, read from the model's local data after a server sync on page one, favorites paged by a
 * time cursor, and drafts paged by page number. initParams should run before any load, since it
 * fixes userId and isOthers, which decide what is fetched and whether owner-only steps run. Across
 * pages, state lives in tabModel, lastTime and collectDynamicIdList, and the grade list is rebuilt
 * from teacher profiles; every result reaches the view through a null-checked mView.
 */
package com.xh.fellowstu.main.presenter

import android.os.Bundle

import com.xh.android.bean.RequestFailBean
import com.xh.common.base.BaseRxPresenter
import com.xh.common.bean.DraftsDeleteReq
import com.xh.common.bean.DraftsListReq
import com.xh.common.constants.PrivateReleaseStatusEnum
import com.xh.common.databaseapi.helper.DynamicDbHelper
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.ext.toast
import com.xh.common.manager.UserManager
import com.xh.common.mmkv.MmkvUtils
import com.xh.common.networkapi.MessageApiImpl
import com.xh.common.networkapi.bean.MessageCountResponse
import com.xh.common.networkapi.bean.StudentReleaseResponse
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.networkapi.reqbean.DynamicCollectReq
import com.xh.common.networkapi.reqbean.DynamicCommentUpdateOpenReq
import com.xh.common.networkapi.reqbean.DynamicPrivateReleaseReq
import com.xh.common.networkapi.reqbean.DynamicUpdateCollectReq
import com.xh.common.networkapi.response.ConfigResponse
import com.xh.common.networkapi.response.GradeResponse
import com.xh.common.networkapi.response.StudentClassInfoDto
import com.xh.common.networkapi.response.UserInfoResponse
import com.xh.fellowstu.constant.DynamicHelper
import com.xh.fellowstu.dynamic.model.DynamicDetailModel
import com.xh.fellowstu.main.contract.PersonContract
import com.xh.fellowstu.main.model.PersonModel
import com.xh.fellowstu.mine.model.UserFollowModel
import com.xh.xhcore.common.util.JsonUtil

/**
 * userId defaults to the signed-in user's id; initParams replaces it when a UserId is passed in
 * the bundle.
 */
class PersonPresenter(var userId: Long = UserManager.getInstance().getUserId().toLong()) : BaseRxPresenter<PersonContract.View>(), PersonContract.Presenter {
    /**
     * Cursor for favorite paging: the favoritedTime of the last favorite received, reset to 0 on
     * page one.
     */
    var lastTime: Long = 0
    /**
     * Set to true only by initParams, when the bundle carries a UserId.
     */
    var isOutPage = false
    var isOthers = false //当前查看的是否是他人信息
    /**
     * When true, favorites are requested with essenceFlag 2 instead of 0, and the flag is also
     * passed to the local dynamic and id queries.
     */
    var onlyMarrow = false
    val model: PersonContract.Model = PersonModel()
    private val detailModel = DynamicDetailModel()
    /**
     * Grades covered by a teacher's classes, ascending by grade; stays null until transformation
     * runs with a non-null class set.
     */
    var gradeNameDtoList: MutableList<GradeResponse>? = null
        private set
    private val followModel = UserFollowModel()

    /**
     * 1 loads dynamics, 3 loads drafts and any other value loads favorites; 2 also makes
     * startToDynamicDetail hand over the favorite id list.
     */
    var tabModel = 1
    /**
     * releaseIds of the favorites loaded so far, kept without duplicates or violation items, so
     * the detail page can page through them.
     */
    private val collectDynamicIdList: MutableList<String> = ArrayList<String>()

    /**
     * Finds the index of the grade saved in MMKV, e.g. for grades [21, 22, 23] with 22 saved it
     * returns 1; it returns 0 when the list is null or nothing matches.
     */
    fun getGradePosition(): Int {
        val currentGradeID: Int = MmkvUtils.getCurrentGradeID()
        if (null != gradeNameDtoList) {
            for (response: GradeResponse in gradeNameDtoList!!) {
                if (response.grade == currentGradeID) {
                    return if (null != gradeNameDtoList) gradeNameDtoList!!.indexOf(response) else 0
                }
            }
        }
        return 0
    }

    /**
     * Expects gradeNameDtoList to be filled and non-empty, which happens after a teacher's own
     * profile loads; with no saved match it returns the first grade's name.
     */
    fun getCurrentName(): String? {
        return gradeNameDtoList!![getGradePosition()].gradeName
    }

    override fun switchGrade(grade: Int) {
        // Once the server accepts the change, the profile is reloaded with notify=true so the view
        // refreshes its title, and the grade is stored locally as current.
        autoRequest(model.changeGrade(grade), { s -> updatePersonData(true)
            MmkvUtils.saveCurrentGradeID(grade)
        })
    }

    fun initParams(bundle: Bundle?) {
        if (bundle != null && bundle.containsKey("UserId")) {
            isOutPage = true
            userId = bundle.getLong("UserId")
            //区分是否他人查看
            val userInfo = MmkvUtils.getUserInfo()
            // Viewing counts as someone else unless stored user info exists and its id equals the
            // requested one; missing user info therefore counts as another user.
            isOthers = !(userInfo != null && userId == userInfo.userId)
        }
    }

    override fun changeTabModel(tabModel: Int) {
        this.tabModel = tabModel
    }

    override fun getPersonData(pageIndex: Int) {
        // Only page one refreshes the header data before loading the selected tab's list.
        if (pageIndex == 1) getOtherData()
        when (tabModel) {
            1 -> getDynamicList(pageIndex)
            3 -> getDraftsList(pageIndex)
            else -> getCollectList(pageIndex)
        }
    }


    override fun getOtherData() {
        // The unread message count is fetched only on the user's own profile.
        if (!isOthers) updateMessageStatus()
        updatePersonData()
    }

    override fun deleteDynamic(dynamicBean: DynamicBean?) {
        val releaseId = dynamicBean?.releaseId
        // A null bean or a null or empty releaseId sends no request.
        if (releaseId.isNullOrEmpty()) return

        autoRequest(
            DynamicHelper.deleteDynamic(releaseId),
            {
                mView?.deleteDynamicSuccess(dynamicBean)
            }
        )
    }

    override fun updatePrivateReleaseStatus(dynamicBean: DynamicBean, updatePrivateReleaseEnum: PrivateReleaseStatusEnum,call : () -> Unit) {
        val req = DynamicPrivateReleaseReq(updatePrivateReleaseEnum.value)
        autoRequest(
            model.updateDynamicPrivateReleaseStatus(dynamicBean.releaseId, req),
            {
                // Only the public and private values have a toast; any other enum value throws
                // inside the success callback, before the bean or database is touched.
                val privateReleaseMsg = when (updatePrivateReleaseEnum) {
                    PrivateReleaseStatusEnum.DYNAMIC_PUBLIC -> "取消私密成功"
                    PrivateReleaseStatusEnum.DYNAMIC_PRIVATE -> "设为私密成功"
                    else -> throw NoWhenBranchMatchedException()
                }
                mView?.showToast(privateReleaseMsg)
                // The bean is updated first and then written to the database, so later local list
                // reads show the new privacy state.
                dynamicBean.privateRelease = updatePrivateReleaseEnum.value
                //更新数据库
                DynamicDbHelper.insertOrReplace(dynamicBean)
                call()
            }
        )
    }

    override fun updateCollect(dynamicCollectBean: DynamicBean, newFavorited: Boolean, position: Int, call: () -> Unit) {
        // The new count is worked out before the request and applied only on success;
        // un-favoriting floors at zero, so 0 stays 0 rather than -1. call runs in doFinally
        // whether the request succeeds or fails.
        val count =
            if (newFavorited) dynamicCollectBean.favoriteCount + 1 else (dynamicCollectBean.favoriteCount - 1).coerceAtLeast(0)
        autoRequest(
            model.updateCollect(dynamicCollectBean.releaseId, DynamicUpdateCollectReq(newFavorited)),
            {
                dynamicCollectBean.favorited = newFavorited
                dynamicCollectBean.favoriteCount = count
                mView?.onCollectSuccess(dynamicCollectBean, newFavorited, position)
            },
            doFinally = {
                call()
            }
        )
    }

    override fun updateComment(newOpenComment: Boolean, releaseId: String, position: Int) {
        autoRequest(
            detailModel.updateDynamicCommentOpen(releaseId, DynamicCommentUpdateOpenReq(newOpenComment)),
            {
                mView?.showToast(if (newOpenComment) "评论已打开" else "评论已关闭")
                //局部刷新数据
                mView?.notifyRefresh(position)
            }
        )
    }

    override fun startToDynamicDetail(dynamicBean: DynamicBean) {
        // On the favorites tab the ids come from memory; on other tabs all of the user's dynamic
        // ids are requested from the model without a loading indicator.
        if (tabModel == 2) {
            mView?.startToDynamicDetail(dynamicBean, getCollectDynamicIds())
        } else {
            val actualUserId = DynamicHelper.getActualUserId(isOthers, userId)
            val userAllDynamicIds = model.getUserAllDynamicIds(actualUserId, isOthers, onlyMarrow)

            autoRequestNoLoading(
                userAllDynamicIds,
                {
                    mView?.startToDynamicDetail(dynamicBean, it)
                }
            )
        }
    }

    override fun deleteDraft(param: DraftsDeleteReq, position: Int) {
        autoRequest(
            model.deleteDraft(param),
            {
                // A locally saved draftId that was among the deleted ids is cleared.
                MmkvUtils.updateLocalParams(null) {
                    if (param.idList.contains(draftId)) {
                        draftId = null
                    }
                }
                mView?.onDeleteDraftSuccess(position)
            }
        )
    }

    override fun reqExportDynamic(success: () -> Unit) {
        autoRequest(
            model.checkCanExportDynamic(),
            {
                // An allowed value of null is handled like false, and the server's description is
                // shown instead.
                if (it.allowed == true) {
                    success.invoke()
                } else {
                    toast(it.getShowDescription())
                }
            }
        )
    }
    /**
     * Errors are ignored, and notify is set only by switchGrade.
     */
    fun  updatePersonData(notify:Boolean=false){
        model.getPersonData(userId, object : AbstractOnApiListener<UserInfoResponse>() {
            override fun onSuccess(data: UserInfoResponse?) {  // 获取班级信息
                // Only a teacher viewing their own profile rebuilds the grade list and stores the
                // returned grade as current.
                if (!isOthers && data?.teacher == true) {
                    transformation(data.studentClassInfoDtoSet)
                    MmkvUtils.saveCurrentGradeID(data.grade)
                }
                mView?.bindPersonMsg(data)
                if(notify){
                    mView?.updateTitle()
                }
            }

            override fun onError(bean: RequestFailBean?) {}
        })
    }

    /**
     * Builds a list with one entry per distinct class grade, e.g. class grades 23, 21, 23 give
     * [21, 23] after sorting. When the cached config has grade names, those entries are reused and
     * grades it lacks are left out; otherwise names come from getGradeName.
     */
    private fun transformation(studentClassInfoDtoSet: List<StudentClassInfoDto>?) {
        if (null == studentClassInfoDtoSet) return
        gradeNameDtoList = ArrayList<GradeResponse>()
        val response: ConfigResponse? = JsonUtil.parseObject(MmkvUtils.getConfig(), ConfigResponse::class.java)
        val list: MutableList<Int> = ArrayList<Int>()
        if (response == null || response.gradeNameDtoList.isNullOrEmpty()) {
            for (dto: StudentClassInfoDto in studentClassInfoDtoSet) {
                if (-1 == list.indexOf(dto.grade)) {
                    list.add(dto.grade)
                    val tempGradeNameResponse = GradeResponse()
                    tempGradeNameResponse.grade = dto.grade
                    tempGradeNameResponse.gradeName = getGradeName(dto.grade)
                    gradeNameDtoList?.add(tempGradeNameResponse)
                }
            }
        } else {
            for (dto: StudentClassInfoDto in studentClassInfoDtoSet) {
                if (-1 == list.indexOf(dto.grade)) {
                    list.add(dto.grade)
                    for (gradeNameResponse: GradeResponse in response.gradeNameDtoList) {
                        if (gradeNameResponse.grade == dto.grade) {
                            gradeNameDtoList?.add(gradeNameResponse)
                            break
                        }
                    }
                }
            }
        }
        // Sorting is skipped for lists of zero or one entry.
        if (null != gradeNameDtoList && gradeNameDtoList!!.size > 1) {
            gradeNameDtoList!!.sortBy { it!!.grade }
        }
    }

    //************** tabLayout列表 *************/
    /**
     * 个人主页-获取动态数据
     */
    private fun getDynamicList(pageIndex: Int) {

        // On page one the user id caches are cleared and a server fetch runs, but its response is
        // not read: the list always comes from bindLocalData, even after an error, which is
        // reported to the view first.
        if (pageIndex == 1) {
            model.clearAllUserDynamicIdList()  // 清空各个用户id-List缓存
            model.getPersonDynamicList(userId, object : AbstractOnApiListener<StudentReleaseResponse?>() {
                override fun onSuccess(data: StudentReleaseResponse?) {
                    bindLocalData(pageIndex)
                }

                override fun onError(bean: RequestFailBean?) {
                    mView?.httpFailed(bean)
                    bindLocalData(pageIndex)
                }
            })

        } else {
            bindLocalData(pageIndex)
        }

    }

    fun bindLocalData(pageIndex: Int) {
        // The id used for the local query comes from DynamicHelper, based on isOthers and userId.
        val actualUserId = DynamicHelper.getActualUserId(isOthers, userId)
        val personDynamicData = model.getPersonDynamicData(actualUserId, pageIndex, isOthers, onlyMarrow)
        autoRequestNoLoading(
            personDynamicData,
            {
                mView?.bindDynamicList(it.toMutableList())
            }
        )
    }

    /**
     * 个人主页-获取收藏数据
     */
    private fun getCollectList(pageIndex: Int) {
        // Page one restarts the cursor and the id list, so results from an earlier filter or
        // session do not carry over.
        if (pageIndex == 1) {
            lastTime = 0L
            clearCollectDynamicIdList()
        }
        val req = DynamicCollectReq(lastTime = lastTime, essenceFlag = if (onlyMarrow) 2 else 0)
        autoRequestNoLoading(
            model.getCollectDynamic(req),
            {
                appendCollectDynamicIds(it)  //记录下id
                // An empty page leaves lastTime unchanged, and a last item without favoritedTime
                // resets the cursor to 0.
                it.lastOrNull()?.let { dynamicBean -> lastTime = dynamicBean.favoritedTime ?: 0L }
                mView?.bindDynamicList(it.toMutableList())
            },
            {
                mView?.refreshError(it)
            }
        )
    }

    /**
     * 个人主页-获取草稿列表数据
     */
    private fun getDraftsList(pageId: Int) {
        // Drafts are paged by the page number itself, with no cursor kept between pages.
        autoRequestNoLoading(
            model.getDraftsList(DraftsListReq(pageId)),
            {
                mView?.bindDynamicList(it.draftsInfo?.toMutableList())
            },
            {
                mView?.refreshError(it)
            }
        )
    }

    private fun updateMessageStatus() {
        MessageApiImpl.getUnReadCount(object : AbstractOnApiListener<MessageCountResponse>() {
            override fun onSuccess(data: MessageCountResponse?) {
                mView?.updateMessageStatus(data?.count)
            }

            override fun onError(bean: RequestFailBean?) {
                // On failure the view is told the count is 0.
                mView?.updateMessageStatus(0)
            }
        })
    }

    /**
     * Follows the profile's userId; the progress indicator is hidden on both success and error.
     */
    fun follow() {
        mView?.showProgress()
        followModel.follow(
            userId,
            object : AbstractOnApiListener<String>() {
                override fun onSuccess(data: String?) {
                    mView?.hideProgress()
                    mView?.onFollowOrUnfollowSuccess(true)
                }
                override fun onError(bean: RequestFailBean?) {
                    mView?.hideProgress()
                    mView?.httpFailed(bean)
                }
            }
        )
    }

    /**
     * Mirrors follow, reporting false to the view on success.
     */
    fun unfollow() {
        mView?.showProgress()
        followModel.unfollow(
            userId,
            object : AbstractOnApiListener<String>() {
                override fun onSuccess(data: String?) {
                    mView?.hideProgress()
                    mView?.onFollowOrUnfollowSuccess(false)
                }

                override fun onError(bean: RequestFailBean?) {
                    mView?.hideProgress()
                    mView?.httpFailed(bean)
                }
            }
        )
    }

    /**
     * 记录下收藏动态id
     */
    private fun clearCollectDynamicIdList() {
        collectDynamicIdList.clear()
    }

    /**
     * Adds only ids not already recorded and not flagged as violations; a null list adds nothing.
     */
    private fun appendCollectDynamicIds(dynamicBean: List<DynamicBean>?) {
        dynamicBean?.let { list ->
            list.filter { !collectDynamicIdList.contains(it.releaseId)&&it.violation!=true }.map { it.releaseId }.let { collectDynamicIdList.addAll(it) }
        }
    }

    private fun getCollectDynamicIds() : Pair<Int, List<String>> {
        // The pair holds the live list rather than a copy, so favorites loaded later also show up
        // through it.
        return Pair(10,collectDynamicIdList)
    }

    /**
     * Only these six codes have names; any other grade maps to an empty string.
     */
    private fun getGradeName(grade: Int): String? {
        return when (grade) {
            21 -> "七年级"
            22 -> "八年级"
            23 -> "九年级"
            31 -> "高一"
            32 -> "高二"
            33 -> "高三"
            else -> ""
        }
    }
}
