/*
 * Groups an optional list of CommentTopDto values with one optional CommentTopDto, both null
 * unless given.
 */
package com.xh.common.networkapi.response

class DynamicCommentTopDto(val commentCancelTopDtoList: List<CommentTopDto>? = null,val commentTopDto: CommentTopDto?=null)
