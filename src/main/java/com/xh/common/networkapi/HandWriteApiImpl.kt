/*
 * Sends the handwriting draft `bean` to the server as JSON, and picks between creating and
 * updating a draft by whether an id is given. It reuses HomeApiImpl's request helpers, so both
 * calls use the same code string and the same user-scoped path. Results reach the caller only
 * through the listener.
 */
package com.xh.common.networkapi

import com.xh.common.databaseapi.Bean
import com.xh.common.helper.GsonHelper
import com.xh.common.manager.UserManager
import com.xh.common.networkapi.bean.AddDraftRequest
import com.xh.common.networkapi.bean.UpdateDraftRequest
import com.xh.common.networkapi.listener.AbstractOnApiListener
import java.util.UUID

object HandWriteApiImpl : HandWriteApi {
    /**
     * 草稿内容上传至服务器
     */
    override fun addDrafts(
            bean: Bean,
            cacheUrl: String,
            id: String?,
            listener: AbstractOnApiListener<String>
    ) {
        // With no current user the method returns without sending anything and never calls the
        // listener.
        if (UserManager.getInstance().isNotEmpty()) {
            val path = "/api/v1/drafts/users/${UserManager.getInstance().userId}"
            // A null or empty id means a new draft, sent as a POST with a random UUID as its
            // title; any other id sends a PATCH to the draft with that id.
            if (id.isNullOrEmpty()) {
                val releaseContent = GsonHelper.toJsonExt(bean)
                val title = UUID.randomUUID().toString()
                val updateDraftRequest =
                        AddDraftRequest(
                                releaseContent,
                                title,
                                cacheUrl
                        )
                HomeApiImpl.postRequest("SA101019", path, updateDraftRequest, listener)
            } else {
                val updateDraftRequest = UpdateDraftRequest(
                        GsonHelper.toJsonExt(bean),
                        cacheUrl,
                        id
                )
                HomeApiImpl.patchRequest("SA101019", path, updateDraftRequest, listener)
            }
        }
    }
}
