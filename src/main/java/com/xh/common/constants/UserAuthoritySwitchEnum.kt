/*
 * Two-state flag saying whether a user authority is granted.
 */
package com.xh.common.constants

/**
 * 用户权限开关
 */
enum class UserAuthoritySwitchEnum {
    AUTHORIZED,
    UNAUTHORIZED
}
