/*
 * Reads a dynamic's status codes, where status 1 means deleted and privateRelease 2 means private;
 * checkLook returns the blocking message, and canLook is true only when that message is null or
 * blank.
 */
package com.xh.common.networkapi.response

import com.xh.common.databaseapi.table.DynamicBean

//动态状态信息
class DynamicStatusInfoDto(val status: Int = 0, val privateRelease: Int = 1) {
    // 是否删除 true：删除
    fun isDelete(): Boolean {
        return 1 == status;
    }

    // 是否私密 true：私密
    fun isPrivateRelease(): Boolean {
        return 2 == privateRelease;
    }

    //是否可以查看动态
    fun canLook(): Boolean {
        return checkLook().isNullOrBlank();
    }

    //异常时相关说明，如果为空则无异常
    fun checkLook(): String? {
        // Deletion is checked first, so a dynamic that is both deleted and private reports the
        // deletion message.
        if (isDelete()) {
            return "学友圈已删除，无法查看";
        }
        if (isPrivateRelease()) {
            return "学友圈已私密，无法查看";
        }
        return null;
    }

    //用于赋值
    fun copy(dynamicBean: DynamicBean) {
        // Writes both codes onto the given bean in place.
        dynamicBean.status = status;
        dynamicBean.privateRelease = privateRelease;
    }
}
