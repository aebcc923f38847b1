/*
 * Carries a follow or unfollow change for one user id, tagged with one of five integer source
 * codes that default to FROM_PERSON.
 */
package com.xh.common.event

/**
 * 是否来自个人主页的事件类
 *
 */
class FollowEvent  (
    val userId:Long,
    val isFollow:Boolean,
    /**
     * 标志从哪里点击了关注（个人主页、动态详情、关注动态）
     */
    val from:Int = FROM_PERSON
) {
  companion object{
      /**
       * 个人主页
       */
      const val FROM_PERSON = 1
      /**
       * 动态详情
       */
      const val FROM_DYNAMIC_DETAIL = 2
      const val FROM_DYNAMIC_FOCUS = 3
      const val FROM_FOLLOW_LIST = 4
      const val FROM_RECOMMEND_LIST = 5
  }
}
