/*
 * Names an action with a required string and can carry an untyped payload, which defaults to null.
 */
package com.xh.common.bean

data class EventMsg(
    val action: String,
    val obj: Any? = null
)
