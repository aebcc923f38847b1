/*
 * Request holding one release flag, nullable but false by default.
 */
package com.xh.common.networkapi.reqbean

data class ReleaseMarrowRequest(
        var releaseMarrow: Boolean? = false //释放骨髓
) {
}
