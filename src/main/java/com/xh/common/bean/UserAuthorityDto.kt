/*
 * Pairs an authority type with its switch setting; either enum may be null.
 */
package com.xh.common.bean

import com.xh.common.constants.UserAuthoritySwitchEnum
import com.xh.common.constants.UserAuthorityTypeEnum

data class UserAuthorityDto(
    val type: UserAuthorityTypeEnum?,
    val switchAuthority: UserAuthoritySwitchEnum?
)
