/*
 * Navigation helpers that open the app's screens, either by building an Intent with string-keyed
 * extras or by calling a target screen's own open method. Each call starts its screen at once,
 * except for the dynamic issue, edit and update paths, which first run a server check through
 * RxBusinessHelper.autoRequest and open DynamicIssueActivity only inside the success Consumer.
 * Publishing also stops early when the user lacks publishing authority. Some helpers cast the
 * given Context to Activity or AppCompatActivity, so callers of those must pass an activity, or
 * the cast throws. The object holds no state of its own, so the methods can be called in any
 * order.
 */
package com.xh.fellowstu

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity

import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.ext.toast
import com.xh.common.helper.DataPorterHelper
import com.xh.common.helper.RxBusinessHelper
import com.xh.common.helper.autosave.DynamicIssueAutoSaveHelper
import com.xh.common.manager.UserAuthorityManager
import com.xh.common.manager.UserDegreeManager
import com.xh.common.mmkv.MmkvUtils
import com.xh.common.networkapi.DynamicApiImpl
import com.xh.common.networkapi.reqbean.DynamicIssueCheckReq
import com.xh.common.networkapi.response.UserInfoResponse
import com.xh.common.utils.FileUtils
import com.xh.fellowstu.constant.KeyConstant
import com.xh.fellowstu.dynamic.dialog.PhotoPreviewDialogFragment
import com.xh.fellowstu.dynamic.ui.CommentDetailActivity
import com.xh.fellowstu.dynamic.ui.DynamicDetailActivity
import com.xh.fellowstu.dynamic.ui.DynamicIssueActivity
import com.xh.fellowstu.dynamic.ui.HandWriteActivity
import com.xh.fellowstu.dynamic.ui.params.DynamicIssueDefParams
import com.xh.fellowstu.exam.ExamReportActivity
import com.xh.fellowstu.main.MainActivity
import com.xh.fellowstu.main.ui.CommunityNormsActivity
import com.xh.fellowstu.main.ui.IntegralDetailActivity
import com.xh.fellowstu.main.ui.PersonActivity
import com.xh.fellowstu.message.ui.MessageCenterActivity
import com.xh.fellowstu.mine.ui.LabelSelectFirstActivity
import com.xh.fellowstu.mine.ui.UserDegreeRuleActivity
import com.xh.fellowstu.mine.ui.UserInfoActivity
import com.xh.fellowstu.mine.ui.UserUpdateLabelActivity
import com.xh.fellowstu.mine.ui.UserUpdateProfileActivity
import com.xh.fellowstu.notice.ui.NoticeDetailActivity
import com.xh.fellowstu.sockpuppet.ui.SockPuppetSwitchActivity
import com.xh.fellowstu.theme.view.PostNormsActivity
import com.xh.handwritetoolview.beans.ColorBean
import com.xh.imaging.IMGEditActivity

import io.reactivex.functions.Consumer

import java.io.File

object AppRouter {

    fun nextMain(context: Context) {
        val intent = Intent(context, MainActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * Opens the detail without the fast change tool, so the Intent carries only the "dId" extra.
     */
    fun nextDynamicDetail(dId: String, context: Context) {
        nextDynamicDetail(dId, context, false)
    }

    /**
     * Every extra except "dId" is written only when hasFastChangeTool is true, so with false the
     * theme id, grade, sort way, id list and page index are all dropped. A null libraryThemeId or
     * dynamicIds leaves its key out of the Intent instead of storing null.
     */
    fun nextDynamicDetail(dId: String, context: Context,
                          hasFastChangeTool: Boolean,
                          libraryThemeId: String? = null,
                          userGradeId: Int = 0,
                          dataSortWay: Int = 0,
                          dynamicIds: ArrayList<String>? = null,
                          loadMoreDynamicOfDb: Boolean = false,
                          pageIndex: Int = 0) {
        val intent = Intent(context, DynamicDetailActivity::class.java)
        intent.putExtra("dId", dId)
        if (hasFastChangeTool) {
            intent.putExtra("showFastChangeTool", hasFastChangeTool)
            intent.putExtra("loadMoreDynamicOfDb", loadMoreDynamicOfDb)
            intent.putExtra("pageIndex", pageIndex)
            libraryThemeId?.let { intent.putExtra("libraryThemeId", it) }
            intent.putExtra("userGradeId", userGradeId)
            intent.putExtra("dataSortWay", dataSortWay)
            dynamicIds?.let { intent.putStringArrayListExtra("dynamicIds", it) }
        }
        context.startActivity(intent)
    }

    /**
     * Always turns the fast change tool on and database load-more off. The Pair of candidate ids
     * goes through DataPorterHelper.saveToIntent under "dynamicCandidateIds" instead of putExtra,
     * so the detail screen must read it back with the same helper and key.
     */
    fun nextToFocusDetail(context: Context, dId: String,
                          dynamicIds: ArrayList<String>,
                          loadMoreCandidateIds: Pair<Int, List<String>>,
                          showNotLike: Boolean = false
    ) {
        val intent = Intent(context, DynamicDetailActivity::class.java)
        intent.putExtra("dId", dId)
        intent.putExtra("showFastChangeTool", true)
        intent.putExtra("loadMoreDynamicOfDb", false)
        intent.putExtra("dynamicShowNotLike", showNotLike)
        intent.putStringArrayListExtra("dynamicIds",dynamicIds)
        DataPorterHelper.saveToIntent("dynamicCandidateIds",loadMoreCandidateIds,intent)
        context.startActivity(intent)
    }

    fun nextPerson(uId: Long, context: Context) {
        val intent = Intent(context, PersonActivity::class.java)
        intent.putExtra("UserId", uId)
        context.startActivity(intent)
    }

    fun nextMessageCenter(context: Context) {
        val intent = Intent(context, MessageCenterActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * Shows a dialog fragment, not an activity, so context must be an AppCompatActivity for its
     * supportFragmentManager. The optional listener is handed to the fragment, which calls it with
     * a path when editing is chosen.
     */
    fun nextPhotoPreview(picUrl: String, context: Context, editImageOnClickListener : ((path: String)->Unit)? = null) {
        val newFragment = PhotoPreviewDialogFragment()
        val bundle = Bundle()
        bundle.putString("ImgUrl", picUrl)
        newFragment.arguments = bundle
        newFragment.editImageOnClickListener = editImageOnClickListener
        newFragment.show((context as AppCompatActivity).supportFragmentManager)
    }

    /**
     * 跳转到问题编辑页面，支持自动接替编辑
     * @param activity                  调起的Activity
     * @param defParams                 默认参数，可指定是否删除暂存的内容
     */
    @JvmStatic
    @JvmOverloads
    fun nextDynamicIssue(activity: FragmentActivity, defParams: DynamicIssueDefParams? = null) {
        // When publishing authority is off, this shows a toast and returns before any network
        // request is made.
        if (!UserAuthorityManager.get().hasAuthPublishing()) {
            toast("发布权限已被关闭")
            return
        }
        // The block runs only when the check request succeeds. A null defParams means the cached
        // draft is not deleted. The auto-save helper calls back with autoBean, and a non-null
        // value tells DynamicIssueActivity that a saved draft is being resumed.
        RxBusinessHelper.autoRequest(activity, DynamicApiImpl.checkCanIssueDynamic(), Consumer<String> {
            DynamicIssueAutoSaveHelper.handleNextDynamicIssue(activity, defParams?.deleteCache()
                    ?: false) { autoBean ->
                DynamicIssueActivity.open(activity, defParams, autoBean != null, true)
            }
        })
    }

    /**
     * 打开编辑
     */
    @JvmStatic
    fun nextDynamicIssueEdit(context: Context, dynamicBean: DynamicBean) {
        // The check request uses type 1 for editing, while the update path uses 2, both keyed by
        // the dynamic's releaseId. The editor opens only after the check succeeds.
        val req = DynamicIssueCheckReq(1, dynamicBean.releaseId)
        RxBusinessHelper.autoRequest(context, DynamicApiImpl.checkCanIssueDynamic(req), Consumer<String> {
            DynamicIssueActivity.openEdit(context, dynamicBean)
        })
    }

    /**
     * 打开更新
     */
    @JvmStatic
    fun nextDynamicIssueUpdate(context: Context, dynamicBean: DynamicBean) {
        // Same flow as editing, but with request type 2 and the update entry point of the issue
        // screen.
        val req = DynamicIssueCheckReq(2, dynamicBean.releaseId)
        RxBusinessHelper.autoRequest(context, DynamicApiImpl.checkCanIssueDynamic(req), Consumer<String> {
            DynamicIssueActivity.openUpdate(context, dynamicBean)
        })
    }

    fun nextExamReport(context: Context, id: String) {
        val intent = Intent(context, ExamReportActivity::class.java)
        intent.putExtra("id", id)
        context.startActivity(intent)
    }

    /**
     * Forwards with isUpdateDegree set to false, so only the mustLogin flag comes from the caller.
     */
    @JvmStatic
    fun nextSockpuppet(activity: Activity, mustLogin: Boolean = false) {
        nextSockpuppet(activity, mustLogin, false)
    }

    @JvmStatic
    fun nextSockpuppet(activity: Activity, mustLogin: Boolean = false,
                       isUpdateDegree: Boolean = false) {
        // "KeyIsUpdateDegree" and "mustLogin" are read by the switch screen. Both are always
        // written, so the receiver never sees a missing key.
        val intent = Intent(activity, SockPuppetSwitchActivity::class.java)
        intent.putExtra("mustLogin", mustLogin)
        intent.putExtra("KeyIsUpdateDegree", isUpdateDegree)
        activity.startActivity(intent)
    }

    /**
     * 跳转到 动态评论详情
     *
     * @commentDetailType - 动态评论详情的跳转类型，默认为 0
     */
    fun nextDynamicCommentDetail(dId: String, dIdUserId: Long, commentId: String,
                                 context: Context, picUrl: String?,
                                 canUseStandardComment: Boolean,
                                 commentDetailType: Int = 0) {
        // picUrl may be null and is stored as a null String extra. The type defaults to 0 when not
        // given.
        val intent = Intent(context, CommentDetailActivity::class.java)
        intent.putExtra("dId", dId)
        intent.putExtra("dIdUserId", dIdUserId)
        intent.putExtra("commentId", commentId)
        intent.putExtra("picUrl", picUrl)
        intent.putExtra("canUseStandardComment", canUseStandardComment)
        intent.putExtra("commentDetailType", commentDetailType)
        (context as Activity).startActivityForResult(intent, KeyConstant.DELETE_COMMENT)
    }

    fun nextLabelSelectFirst(context: Context) {
        LabelSelectFirstActivity.open(context)
    }

    /**
     * 跳转到 社区规范
     */
    @JvmStatic
    fun nextCommunityNorms(context: Context) {
        context.startActivity(Intent(context, CommunityNormsActivity::class.java))
    }

    /**
     * 跳转至 图片专用的规范
     */
    @JvmStatic
    fun nextPostNorms(imagePath: String, context: Context) {
        val intent = Intent(context, PostNormsActivity::class.java)
        intent.putExtra("image", imagePath)
        context.startActivity(intent)
    }

    @JvmStatic
    fun nextUserInfo(context: Context) {
        UserInfoActivity.open(context)
    }

    @JvmStatic
    fun nextUserProfileUpdate(context: Context) {
        UserUpdateProfileActivity.open(context)
    }

    @JvmStatic
    fun nextUserLabelUpdate(context: Context) {
        UserUpdateLabelActivity.open(context)
    }

    /**
     * 跳转积分明细
     */
    @JvmStatic
    fun nextIntegralDetail(context: Context, id: String) {
        val intent = Intent(context, IntegralDetailActivity::class.java)
        intent.putExtra("id", id)
        context.startActivity(intent)
    }

    @JvmStatic
    fun nextUserDegreeRule(context: Context) {
        // When no user info is cached, nothing opens and no message is shown.
        MmkvUtils.getUserInfo()?.let {
            nextUserDegreeRule(context, it)
        }
    }

    /**
     * 跳转到等级规则页面
     */
    @JvmStatic
    fun nextUserDegreeRule(context: Context, user: UserInfoResponse) {
        // The limit list holds feature names the user cannot use. For example, a user with
        // isPhotoPower false gives ["photo"], and one with photo power gives an empty list.
        val limit = arrayListOf<String>()
        if (!user.isPhotoPower) {
            limit.add("photo")
        }
        UserDegreeRuleActivity.open(context,
                UserDegreeRuleActivity.PageConfig(
                        user.userId,
                        user.wrapDegree,
                        user.wrapIntegral,
                        user.wrapMarrowReleaseCount,
                        limit
                ))
    }

    @JvmStatic
    fun nextNoticeDetail(context: Context, dId: String) {
        // An empty or whitespace-only id returns silently, so the notice screen never opens
        // without an id.
        if(dId.isBlank()){
            return
        }
        NoticeDetailActivity.open(context, dId)
    }

    /**
     * 手写
     */
    @JvmStatic
    @JvmOverloads
    fun openHand(activity: Activity,
                 requestCode: Int,
                 saveDir: String = FileUtils.getLocalImageCachePath()) {
        // With no saveDir given, the handwriting output goes to the local image cache path. The
        // result comes back to activity under requestCode.
        HandWriteActivity.open(activity, saveDir, requestCode)
    }

    /**
     * 手写
     */
    @JvmStatic
    fun openHand(activity: Activity,
                 params: String, id: String, url: String) {
        // This overload passes the caller's params, id and url straight to the handwriting screen
        // and takes no request code.
        HandWriteActivity.open(activity, params, id, url)
    }

    /**
     * 编辑
     */
    @JvmOverloads
    @JvmStatic
    fun openEdit(activity: Activity,
                 photoPath: String,
                 requestCode: Int,
                 saveDir: String = FileUtils.getLocalImageCacheTempPath(),
                 colors: List<ColorBean>? = null,
                 ) {
        // The editor's third Config argument is the negation of this check, so a user whose degree
        // lacks the "pen_color" function gets true there and one who has it gets false.
        val hasPenColor = UserDegreeManager.get().hasFunction("pen_color")
        // photoPath is wrapped as a file Uri. The edited image is written under saveDir, which
        // defaults to the temporary image cache path.
        val config = IMGEditActivity.Config(Uri.fromFile(File(photoPath)),
                saveDir, !hasPenColor,
                colors,
                Int.MAX_VALUE,
                Int.MAX_VALUE)
        // The edited result comes back to activity's onActivityResult under requestCode.
        activity.startActivityForResult(IMGEditActivity.newIntent(activity, config), requestCode)
    }

}
