/*
 * Wraps a list of SockPuppetAccount entries under the shadows field.
 */
package com.xh.common.bean

data class SockPuppetResponseBean(
    val shadows: List<SockPuppetAccount>
) {
}
