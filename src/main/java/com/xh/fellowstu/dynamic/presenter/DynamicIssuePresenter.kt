/*
 * Collects a post's photos, text, theme and options from the view, checks them, and sends either a
 * new or edited post request or a content update for an already published post through the model.
 * After the server call succeeds, the chain moves local photo files into the photo directory, then
 * writes the changed values back into the bound bean and its database row. init sets the mode and
 * directory and bindEdit supplies the existing post; both must be called before onIssue for the
 * edit and update paths to have what they read.
 */
package com.xh.fellowstu.dynamic.presenter

import io.reactivex.functions.Consumer
import com.xh.common.base.BaseRxPresenter
import com.xh.common.constants.PrivateReleaseStatusEnum
import com.xh.common.databaseapi.helper.DynamicDbHelper
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.mmkv.MmkvUtils
import com.xh.common.networkapi.reqbean.DynamicContentUpdateReq
import com.xh.common.networkapi.reqbean.DynamicIssueReq
import com.xh.fellowstu.dynamic.contract.DynamicIssueContract
import com.xh.fellowstu.dynamic.model.DynamicIssueModel
import com.xh.xhcore.common.util.XHFileUtil
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.UUID

class DynamicIssuePresenter : BaseRxPresenter<DynamicIssueContract.View>(), DynamicIssueContract.Presenter {

    /**
     * Set only through bindEdit; supplies releaseId and the repeat counters for edit and update,
     * and stays null for a brand-new post.
     */
    private var editDynamicBean: DynamicBean? = null
    var pageModel: Int = 0
    /**
     * Prefixed directly onto each file name, so it needs a trailing separator for files to land
     * inside the directory; empty means no files are moved.
     */
    private var photoDir = ""
    /**
     * Created once per presenter, so repeated submits from the same screen send the same local id.
     */
    private val localId by lazy {
        UUID.randomUUID().toString()
    }
    private val model: DynamicIssueContract.Model = DynamicIssueModel()

    override fun init(pageModel: Int, path: String) {
        this.pageModel = pageModel
        this.photoDir = path
    }

    override fun bindEdit(dynamicBean: DynamicBean) {
        this.editDynamicBean = dynamicBean
    }

    /**
     * Themes are fetched for the scope id stored in MmkvUtils, and the result is handed straight
     * to the view.
     */
    override fun loadAllSelectTheme() {
        autoRequest(model.getTheme(MmkvUtils.getScopeId()), Consumer {
            mView?.loadAllSelectThemeSuccess(it)
        })
    }

    override fun isOperate() = MmkvUtils.isOperate()

    override fun onIssue() {
        // A null from checkContent means a toast was already shown, so nothing is sent.
        val (dynamicIssueContent, imgList) = checkContent() ?: return
        // pageModel 2: update an already published dynamic
        if (pageModel == DynamicIssueContract.MODEL_UPDATE_ISSUE) {
            handleUpdate(dynamicIssueContent, imgList)
        } else {
            handleIssueOrEdit(dynamicIssueContent, imgList)
        }
    }

    /**
     * 校验内容合法性
     */
    private fun checkContent(): Pair<DynamicIssueReq.DynamicIssueContent, MutableList<String>>? {
        val photoList = mView?.getPhotoList()
        if (photoList.isNullOrEmpty()) {
            mView?.showToast("请上传图片")
            return null
        }
        var getFileList = mutableListOf<String>()
        val imgList = photoList.mapIndexed { index, url ->
            getFileList.add(url)
            DynamicIssueReq.DynamicIssueImg(url, index)
        }.toMutableList()
        val inputRange = mView?.getInputRange()
        if (inputRange == null) {
            mView?.showToast("缺少输入限制")
            return null
        }
        val maxLimit = inputRange.second
        val words = mView?.getInputWord() ?: ""
        if (words.isNotEmpty() && words.length > maxLimit) {
            mView?.showToast("学迹字数不可大于${maxLimit}个字")
            return null
        }
        return Pair(DynamicIssueReq.DynamicIssueContent(imgList, words), getFileList)
    }

    private fun handleIssueOrEdit(content: DynamicIssueReq.DynamicIssueContent, movePhotoPath: MutableList<String>) {
        val currentTheme = mView?.getCurrentTheme()
        if (currentTheme == null) {
            mView?.showToast("请选择主题")
            return
        }
        // pageModel 1: edit mode, sent to the server as operate 1
        val isEditStatus = pageModel == DynamicIssueContract.MODEL_EDIT_ISSUE
        // Any mode other than edit sends a null type; releaseId is also null unless bindEdit was
        // called.
        val operate = if (isEditStatus) 1 else null
        val releaseId = editDynamicBean?.releaseId
        val privateReleaseStatus = mView?.getPrivateReleaseStatus()
            ?: PrivateReleaseStatusEnum.DYNAMIC_PUBLIC
        val req =
            DynamicIssueReq(
                localId,
                0,
                content = content,
                themeId = currentTheme.themeId,
                timingPublishTime = mView?.getTimingPublishTime() ?: 0L,
                openComment = mView?.getOpenComment() ?: true,
                type = operate,
                privateButton = privateReleaseStatus.value,
                releaseId = releaseId,
                updateDraftRequest = mView?.getHandDraftRequest(),
                showFullName = mView?.getShowFullName(),
                grade = mView?.getGrade()
            )
        // Photos are moved only after the issue request succeeds; if the request fails, flatMap
        // never runs.
        val single = model.issueOrEdit(req).flatMap {
            movePhoto(movePhotoPath)
        }
        autoRequest(single, Consumer {
            if (isEditStatus && operate != null) {
                editDynamicBean?.let {
                    // The serial number is the bean's repeatCount plus one, so a count of 2 is
                    // written as 3 in both the in-memory bean and the stored row.
                    val serialNumber = it.repeatCount + 1
                    req.applyToEdit(it, serialNumber)
                    DynamicDbHelper.updateDynamicByIdRx(releaseId ?: "") {
                        req.applyToEdit(this, serialNumber)
                    }
                }
            }
            mView?.issueSuccess(pageModel, req)
        })
    }

    private fun handleUpdate(content: DynamicIssueReq.DynamicIssueContent, movePhotoPath: MutableList<String>) {
        // Update mode needs a bound bean; without one this returns silently, with no toast.
        val bean = editDynamicBean ?: return
        // 判断是否变化
        if (content.words == bean.content?.words) {
            val compareWords = content.imgList.firstOrNull()?.img
            val firstOrNull = bean.content.imgList?.firstOrNull()?.img
            if (compareWords == firstOrNull) {
                mView?.showToast("暂无改动，无需发送")
                return
            }
        }
        val releaseId = bean.releaseId ?: ""
        val req =
            DynamicContentUpdateReq(
                releaseId = releaseId,
                content = content,
                updateDraftRequest = mView?.getHandDraftRequest()
            )
        val single = model.update(req).flatMap {
            movePhoto(movePhotoPath)
        }
        autoRequest(single, Consumer {
            // Uses repeatReleaseCount, not repeatCount as the edit path does.
            val serialNumber = bean.repeatReleaseCount + 1
            req.applyToUpdate(bean, serialNumber)
            DynamicDbHelper.updateDynamicByIdRx(releaseId) {
                req.applyToUpdate(this, serialNumber)
            }
            mView?.issueSuccess(pageModel)
        })
    }

    /**
     * 将本地图片（非网络地址）移动到 photoDir 目录
     */
    private fun movePhoto(photoList: MutableList<String>): Single<String> {
        if (photoDir.isEmpty()) {
            return Single.just("")
        }
        return Single
            .fromCallable {
                runCatching {
                    photoList.filter { !DynamicIssueModel.isNetUrl(it) }.forEach {
                        XHFileUtil.moveFile(it, photoDir + XHFileUtil.getFileName(it))
                    }
                }
                ""
            }
            .observeOn(Schedulers.io())
    }
}
