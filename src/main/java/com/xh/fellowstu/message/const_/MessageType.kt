/*
 * Integer codes for the three message categories; the message model compares its position argument
 * against these.
 */
package com.xh.fellowstu.message.const_

object MessageType {
    /**
     * 动态
     */
    const val MESSAGE_TYPE_DYNAMIC = 0;
    /**
     * 评论
     */
    const val MESSAGE_TYPE_COMMENTS = 1;
    /**
     * 关注我的
     */
    const val MESSAGE_TYPE_FOLLOW = 2;
}
