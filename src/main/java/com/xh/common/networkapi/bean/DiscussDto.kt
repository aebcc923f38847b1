/*
 * Describes one discussion entry by its content, author, recipient and an optional comment status.
 */
package com.xh.common.networkapi.bean

import com.xh.common.databaseapi.table.Content

data class DiscussDto(
    val content: Content,
    val toUserName: String,
    val toUserId: Long,
    val userName: String,
    val userId: Long,
    var commentStatus: Int? = null)
