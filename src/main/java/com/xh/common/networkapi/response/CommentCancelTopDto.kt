/*
 * Pairs a nullable comment id with a nullable Long top update time.
 */
package com.xh.common.networkapi.response

class CommentCancelTopDto(val commentId: String?, val commentTopUpdateTime: Long?)
