/*
 * Runs the user actions on a single DynamicBean: toggling praise, toggling collect, changing pin
 * scopes through a dialog, and checking whether a post can still be opened. Each action builds a
 * request, sends it through one Model call with RxBusinessHelper.autoRequest, and changes the
 * passed bean in place only inside the success consumer. It then calls the caller's callback and
 * broadcasts the change through DynamicSyncUpdateHelper, in that order. Pinning also reloads every
 * affected row from DynamicDbHelper and writes them back in one batch.
 */
package com.xh.fellowstu.dynamic.helper

import androidx.fragment.app.FragmentManager

import com.xh.common.databaseapi.helper.DynamicDbHelper
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.ext.toast
import com.xh.common.helper.DynamicSyncUpdateHelper
import com.xh.common.helper.RxBusinessHelper
import com.xh.common.helper.ToastHelper
import com.xh.common.networkapi.DynamicApiImpl
import com.xh.common.networkapi.HomeApiImpl
import com.xh.common.networkapi.MineApiImpl
import com.xh.common.networkapi.bean.PraiseRequest
import com.xh.common.networkapi.reqbean.DynamicUpdateCollectReq
import com.xh.common.networkapi.reqbean.DynamicUpdateTopReq
import com.xh.common.networkapi.response.DynamicStatusInfoDto
import com.xh.common.networkapi.response.DynamicTopDto
import com.xh.fellowstu.theme.dialog.ChooseTopDialogFragment

import io.reactivex.Single
import io.reactivex.functions.Consumer

object DynamicHandleActionHelper {

    /**
     * Each function maps one action to one network call returning a Single and adds no logic of
     * its own.
     */
    private object Model {
        fun updatePraise(param: PraiseRequest): Single<String> {
            return HomeApiImpl.updatePraiseRx(param)
        }

        fun updateCollect(releaseId: String, param: DynamicUpdateCollectReq): Single<String> {
            return MineApiImpl.updateCollect(releaseId, param)
        }

        fun getDynamicStatus(releaseId: String): Single<DynamicStatusInfoDto> {
            return DynamicApiImpl.getDynamicStatus(releaseId)
        }

        fun topDynamic(releaseId: String, param: DynamicUpdateTopReq): Single<DynamicTopDto> {
            return DynamicApiImpl.topDynamic(releaseId, param)
        }
    }

    /**
     * The request direction comes from the bean's current state: praiseStatus 0 sends type 1
     * (praise), and any other value sends type 0 (cancel).
     */
    fun handlePraise(
        dynamicBean: DynamicBean,
        loading: Any? = null,
        success: ((DynamicBean) -> Unit)? = null
    ) {
        val praiseRequest = PraiseRequest()
        // A null releaseId is sent as an empty string.
        praiseRequest.ascriptionId = dynamicBean.releaseId ?: ""
        praiseRequest.ascriptionType = 0
        // 1 = praise, 0 = cancel praise
        praiseRequest.type = if (dynamicBean.praiseStatus == 0) 1 else 0

        RxBusinessHelper.autoRequest(
            loading, Model.updatePraise(praiseRequest), Consumer<String> {
                // The new count follows the type that was sent, not a re-read of the status. For
                // example, count 5 with type 1 becomes 6, and with type 0 becomes 4. A null count
                // starts from 0.
                val count = dynamicBean.praiseCount ?: 0L
                dynamicBean.praiseCount = when (praiseRequest.type) {
                    1 -> count + 1
                    0 -> count - 1
                    else -> count
                }
                // After success the status is exactly the type sent, 1 or 0, so the next call
                // sends the opposite type.
                dynamicBean.praiseStatus = praiseRequest.type
                success?.invoke(dynamicBean)
                // The caller's callback runs before the broadcast, and both see the already
                // updated bean.
                DynamicSyncUpdateHelper.notifyDynamicUpdatePraise(dynamicBean)
            })
    }

    fun handleCollect(
        dynamicBean: DynamicBean,
        loading: Any? = null,
        success: ((DynamicBean) -> Unit)? = null
    ) {
        // Both the target state and the new count are worked out before the request and applied
        // only on success. For example, favoriteCount 3 when collecting gives 4, while 0 when
        // uncollecting is clamped to 0.
        val isCollect = !dynamicBean.favorited
        val collectCount = if (isCollect) dynamicBean.favoriteCount + 1 else (dynamicBean.favoriteCount - 1).coerceAtLeast(0)
        RxBusinessHelper.autoRequest(
            loading, Model.updateCollect(dynamicBean.releaseId ?: "", DynamicUpdateCollectReq(isCollect)), Consumer<String> {
                dynamicBean.favorited = isCollect
                dynamicBean.favoriteCount = collectCount
                // The toast text depends on the direction that was computed before the request.
                ToastHelper.showToast(if (isCollect) "收藏成功" else "取消收藏成功")
                success?.invoke(dynamicBean)
                DynamicSyncUpdateHelper.notifyDynamicUpdateCollect(dynamicBean)
            })
    }

    fun handleTop(
        dynamicBean: DynamicBean,
        fragmentManager: FragmentManager,
        loading: Any? = null,
        success: ((DynamicBean) -> Unit)? = null
    ) {
        // The list holds the scopes currently set on the bean, added in the order 2 (platform), 3
        // (coach), 1 (release). It goes to the dialog and is later compared with the new selection
        // to pick the toast.
        val list = arrayListOf<Int>().apply {
            if (dynamicBean.isReleasePlatformTop) add(2)
            if (dynamicBean.isReleaseCoachTop) add(3)
            if (dynamicBean.isReleaseTop) add(1)
        }

        // Nothing is sent until the dialog returns its new scope list. The dialog is shown by the
        // trailing show call.
        ChooseTopDialogFragment.newInstance(list) { newScopeList ->
            RxBusinessHelper.autoRequest(
                loading,
                Model.topDynamic(
                    dynamicBean.releaseId,
                    DynamicUpdateTopReq(
                        newScopeList,
                        dynamicBean.themeId ?: "",
                        dynamicBean.libraryThemeId ?: ""
                    )
                ),
                Consumer<DynamicTopDto> { dto ->
                    ToastHelper.showToast(
                        when {
                            // An empty new selection counts as cancel, whatever was set before.
                            // For example, old [1] and new [] shows the cancel message.
                            newScopeList.isEmpty() -> "取消置顶成功"
                            // With a non-empty new selection, an empty old list means a first pin,
                            // such as old [] and new [2]. Anything else counts as a change.
                            list.isEmpty() -> "置顶成功"
                            else -> "修改置顶成功"
                        }
                    )
                    // The bean and the database rows are updated from the server reply before the
                    // callback and the broadcast.
                    updateDynamicByDynamicTopDto(dto, dynamicBean)
                    success?.invoke(dynamicBean)
                    DynamicSyncUpdateHelper.notifyDynamicTop(dynamicBean)
                })
        }.show(fragmentManager)
    }

    /**
     * 根据 DynamicTopDto 更新数据库中的 DynamicBean 列表
     */
    private fun updateDynamicByDynamicTopDto(topDto: DynamicTopDto, dynamicBean: DynamicBean) {
        // Collects every row that was loaded and changed, so the database is written once at the
        // end.
        val beans: MutableList<DynamicBean> = ArrayList()

        // 处理 releaseCancelTopDtoList
        topDto.releaseCancelTopDtoList?.forEach { item ->
            item.releaseId?.let { id ->
                val bean = DynamicDbHelper.load(id)
                // Only ids that already exist in the local database are updated, and the passed
                // bean is changed only when such a row is found. A null time is stored in the row
                // as 0.
                bean?.apply {
                    isReleaseTop = false
                    releaseTopUpdateTime = item.releaseTopUpdateTime ?: 0
                    beans.add(this)

                    dynamicBean.isReleaseTop = false
                    dynamicBean.releaseTopUpdateTime = item.releaseTopUpdateTime
                }
            }
        }

        // 处理 releaseTopDto
        topDto.releaseTopDto?.releaseId?.let { id ->
            val bean = DynamicDbHelper.load(id)
            // The pin entry is handled after the cancel entries. If both touch the passed bean,
            // its flag ends up true.
            bean?.apply {
                isReleaseTop = true
                releaseTopUpdateTime = topDto.releaseTopDto.releaseTopUpdateTime ?: 0

                beans.add(this)

                dynamicBean.isReleaseTop = true
                dynamicBean.releaseTopUpdateTime = topDto.releaseTopDto.releaseTopUpdateTime
            }
        }

        // 处理 releaseCoachCancelTopDtoList
        topDto.releaseCoachCancelTopDtoList?.forEach { item ->
            item.releaseId?.let { id ->
                val bean = DynamicDbHelper.load(id)
                // Same pattern as the release cancel list, applied to the coach flag and time.
                // Here the passed bean also gets 0 for a null time.
                bean?.apply {
                    isReleaseCoachTop = false
                    releaseCoachTopUpdateTime = item.releaseTopUpdateTime ?: 0

                    beans.add(this)

                    dynamicBean.isReleaseCoachTop = false
                    dynamicBean.releaseCoachTopUpdateTime = item.releaseTopUpdateTime ?: 0
                }
            }
        }

        // 处理 releaseCoachTopDto
        topDto.releaseCoachTopDto?.releaseId?.let { id ->
            val bean = DynamicDbHelper.load(id)
            // The coach pin is applied after the coach cancels, so for the passed bean the pin
            // wins.
            bean?.apply {
                isReleaseCoachTop = true
                releaseCoachTopUpdateTime = topDto.releaseCoachTopDto.releaseTopUpdateTime ?: 0

                beans.add(this)

                dynamicBean.isReleaseCoachTop = true
                dynamicBean.releaseCoachTopUpdateTime = topDto.releaseCoachTopDto.releaseTopUpdateTime ?: 0
            }
        }

        // 处理 releasePlatformCancelTopDtoList
        topDto.releasePlatformCancelTopDtoList?.forEach { item ->
            item.releaseId?.let { id ->
                val bean = DynamicDbHelper.load(id)
                // Same pattern again, applied to the platform flag and time.
                bean?.apply {
                    isReleasePlatformTop = false
                    releasePlatformTopUpdateTime = item.releaseTopUpdateTime ?: 0

                    beans.add(this)

                    dynamicBean.isReleasePlatformTop = false
                    dynamicBean.releasePlatformTopUpdateTime = item.releaseTopUpdateTime ?: 0
                }
            }
        }

        // 处理 releasePlatformTopDto
        topDto.releasePlatformTopDto?.releaseId?.let { id ->
            val bean = DynamicDbHelper.load(id)
            // The platform pin is applied last within the platform scope, so for the passed bean
            // it overrides a platform cancel.
            bean?.apply {
                isReleasePlatformTop = true
                releasePlatformTopUpdateTime = topDto.releasePlatformTopDto.releaseTopUpdateTime ?: 0

                beans.add(this)

                dynamicBean.isReleasePlatformTop = true
                dynamicBean.releasePlatformTopUpdateTime = topDto.releasePlatformTopDto.releaseTopUpdateTime ?: 0
            }
        }

        // 批量插入或更新数据库
        if (beans.isNotEmpty()) {
            // One batch write of all changed rows. It is skipped when no entry matched a local
            // row.
            DynamicDbHelper.insertOrUpdate(beans)
        }
    }

    /**
     * Asks the server for the post's current status before opening it. The canLook and result
     * callbacks run only when the request succeeds.
     */
    fun checkDynamicCanLook(
        dynamicBean: DynamicBean,
        loading: Any? = null,
        result:((DynamicStatusInfoDto) -> Unit)? = null,
        canLook: ((DynamicBean) -> Unit)? = null
    ) {
        // The same id, empty when null, is used both for the request and for the delete broadcast.
        val s = dynamicBean.releaseId ?: ""
        RxBusinessHelper.autoRequest(
            loading,
            Model.getDynamicStatus(s),
            Consumer<DynamicStatusInfoDto> { dto ->
                if (dto.isDelete()) {
                    // For a deleted post, the bean takes the server status, a delete broadcast
                    // goes out by id, and a toast is shown. canLook is not called in this case.
                    dynamicBean.status = dto.status
                    DynamicSyncUpdateHelper.notifyDynamicDelete(s)
                    "学友圈已删除，无法查看".toast()
                } else {
                    canLook?.invoke(dynamicBean)
                }
                // result receives the reply in both branches, after canLook when that runs.
                if (result != null){
                    result.invoke(dto)
                }
            })
    }
}
