/*
 * Pairs a nullable comment id with a nullable Long update time, with no defaults, so both must be
 * passed.
 */
package com.xh.common.networkapi.response

class CommentTopDto(val commentId: String?, val commentTopUpdateTime: Long?)
