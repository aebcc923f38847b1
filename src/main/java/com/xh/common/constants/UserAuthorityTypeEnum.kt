/*
 * Lists the user authority kinds, and declaration order fixes each ordinal.
 */
package com.xh.common.constants

/**
 * 用户权限类型
 */
enum class UserAuthorityTypeEnum {
    AUTH_PUBLISHING,
    AUTH_COMMENT,
    AUTH_PHOTO,
    AUTH_CUSTOM_INTRODUCTION,
    AUTH_CUSTOM_TAG
}
