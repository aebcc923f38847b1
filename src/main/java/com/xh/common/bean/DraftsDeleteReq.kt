/*
 * Holds a required list of id strings, so the list itself cannot be null.
 */
package com.xh.common.bean

data class DraftsDeleteReq(
    val idList: List<String>
)
