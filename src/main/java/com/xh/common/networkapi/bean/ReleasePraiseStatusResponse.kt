/*
 * Mutable status values for one release: two Int fields, nine Boolean flags such as focus and
 * marrow, and an optional StandardListDto; each defaults to zero, false or null.
 */
package com.xh.common.networkapi.bean

class ReleasePraiseStatusResponse(
    praiseStatus: Int = 0,
    focus: Boolean = false,
    sameArea: Boolean = false,
    releaseTop: Boolean = false,
    releaseCoachTop: Boolean = false,
    releasePlatformTop: Boolean = false,
    marrow: Boolean = false,
    openComment: Boolean = false,
    releaseFavorite: Boolean = false,
    standardStatus: Boolean = false,
    standardList: StandardListDto? = null,
    visitCount: Int = 0
) {
    var praiseStatus = praiseStatus

    var focus = focus

    var sameArea = sameArea

    var releaseTop = releaseTop

    var releaseCoachTop = releaseCoachTop

    var releasePlatformTop = releasePlatformTop

    var marrow = marrow

    var openComment = openComment

    var releaseFavorite = releaseFavorite

    var standardStatus = standardStatus

    /**
     * The only nullable field; nothing here keeps it consistent with standardStatus.
     */
    var standardList: StandardListDto? = standardList

    var visitCount = visitCount
}
