/*
 * Pairs optional DynamicBean releases with optional Long ids of focused users, both null by
 * default.
 */
package com.xh.common.networkapi.response

import com.xh.common.databaseapi.table.DynamicBean

data class DynamicFocusListDTO(val releaseList: List<DynamicBean>? = null, val userFocusList: List<Long>? = null)
