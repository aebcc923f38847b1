/*
 * Holds student ids in a mutable set, so duplicate ids collapse.
 */
package com.xh.common.bean

data class UserFollowingIdBean(val studentIdList: MutableSet<Long>)
