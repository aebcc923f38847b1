/*
 * Holds one draft's data, local id and picture URL for a request.
 */
package com.xh.common.networkapi.bean

data class AddDraftRequest(
        val data: String,
        val localId: String,
        val picUrl: String
)
