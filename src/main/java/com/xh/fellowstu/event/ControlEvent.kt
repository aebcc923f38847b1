/*
 * Immutable event holding one open-or-closed flag; marked deprecated.
 */
package com.xh.fellowstu.event

@Deprecated("放弃不再使用")
data class ControlEvent(val isOpen: Boolean)
