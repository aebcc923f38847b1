/*
 * Decides whether the current user may use photo, comment, publishing, custom introduction and
 * custom tag features. One lazily created instance caches the authority list, loading it from MMKV
 * when first needed and writing it back on save. A missing list or entry grants access; only an
 * UNAUTHORIZED switch denies it. Photo also needs an operator account, or stored user info with
 * photo power plus a degree-manager check.
 */
package com.xh.common.manager

import com.xh.common.bean.UserAuthorityDto
import com.xh.common.constants.UserAuthoritySwitchEnum
import com.xh.common.constants.UserAuthorityTypeEnum
import com.xh.common.mmkv.MmkvUtils

/**
 * 用戶權限管理器(掌控用戶对相应功能具备使用权)
 */
class UserAuthorityManager private constructor() {

    companion object {
        /**
         * Kotlin's default lazy mode is synchronized, so concurrent first calls share one
         * instance.
         */
        @get:JvmName("lazyInstance") private val instance : UserAuthorityManager by lazy {
            UserAuthorityManager()
        }
        private fun getInstance(): UserAuthorityManager {
            return instance
        }
        @JvmStatic
        fun get(): UserAuthorityManager {
            return getInstance()
        }
    }

    /**
     * Null means not yet loaded.
     */
    private var userAuthorityConfig: List<UserAuthorityDto>? = null

    // 存储用户权限配置
    fun saveUserAuthorityConfig(authorityConfig: List<UserAuthorityDto>) {
        this.userAuthorityConfig = authorityConfig
        checkConfig()
        MmkvUtils.saveUserAuthorityConfigDtoList(userAuthorityConfig)
    }

    // 检查拍照权限
    fun hasAuthPhoto(): Boolean {
        // Operators skip both the config and the user info checks.
        if (isOperate()) {
            // 运营账号无权限限制
            return true
        }
        // 非运营账号
        // 能否拍照
        val userInfo = MmkvUtils.getUserInfo()
        if (null != userInfo) {
            // Short-circuit evaluation skips the config lookup when isPhotoPower is false.
            return if (userInfo.isPhotoPower && whetherToAuthorize(UserAuthorityTypeEnum.AUTH_PHOTO)) {
                // 检查用戶是否具備此功能
                UserDegreeManager.get().hasFunction("photo")
            } else false
        }
        return false
    }

    // 检查评论权限
    fun hasAuthComment(): Boolean {
        return whetherToAuthorize(UserAuthorityTypeEnum.AUTH_COMMENT)
    }

    // 检查发布权限
    fun hasAuthPublishing(): Boolean {
        return whetherToAuthorize(UserAuthorityTypeEnum.AUTH_PUBLISHING)
    }

    // 检查自定义介绍权限
    fun hasAuthCustomIntroduction(): Boolean {
        return whetherToAuthorize(UserAuthorityTypeEnum.AUTH_CUSTOM_INTRODUCTION)
    }

    // 检查自定义标签权限
    fun hasAuthCustomTag(): Boolean {
        return whetherToAuthorize(UserAuthorityTypeEnum.AUTH_CUSTOM_TAG)
    }

    // 权限配置是否允许用户操作指定功能
    private fun whetherToAuthorize(authAction: UserAuthorityTypeEnum): Boolean {
        checkConfig()
        // find takes the first match, so later duplicates of a type are ignored.
        val currentConfig = userAuthorityConfig?.find { it.type == authAction}
        currentConfig?.let {
            return it.switchAuthority != UserAuthoritySwitchEnum.UNAUTHORIZED
        }
        // For example, an empty list grants every action.
        return true
    }

    // 内存中无配置时从MMKV读取
    private fun checkConfig() {
        // If MMKV also returns null, the read is retried on the next check.
        if (null == userAuthorityConfig) {
            userAuthorityConfig = MmkvUtils.getUserAuthorityConfig()
        }
    }

    private fun isOperate() : Boolean {
        return MmkvUtils.isOperate()
    }

}
