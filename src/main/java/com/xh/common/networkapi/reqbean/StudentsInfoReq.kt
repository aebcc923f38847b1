/*
 * Wraps a list of numeric student ids as one immutable request value.
 */
package com.xh.common.networkapi.reqbean

data class StudentsInfoReq(val studentIds: List<Long>)
