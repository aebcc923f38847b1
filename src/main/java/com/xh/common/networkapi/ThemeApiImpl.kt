/*
 * Fetches the current user's study themes for a scope in one of two ways. One goes through a
 * listener via the inherited getRequest, the other returns an RxJava Single built with HTTPRequest
 * and RxNetHelper. Both share one path template and a "scope" parameter.
 */
package com.xh.common.networkapi

import com.google.gson.reflect.TypeToken
import com.xh.common.databaseapi.table.StudyThemeBean
import com.xh.common.manager.UserManager
import com.xh.common.networkapi.exception.UserEmptyException
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.networkapi.rx.BaseBrushRxApiImpl
import com.xh.common.networkapi.rx.HTTPRequest
import com.xh.common.networkapi.rx.RxNetHelper

import io.reactivex.Single

/**
 * 主题相关
 */
object ThemeApiImpl : BaseBrushRxApiImpl(), ThemeApi {
    /**
     * The %s slot takes the user id, so 42 gives /api/v1/theme/users/42/list.
     */
    private const val THEME_LIST = "/api/v1/theme/users/%s/list"

    override fun getThemeList(scopeId: Int, listener: AbstractOnApiListener<List<StudyThemeBean>>) {
        if (UserManager.getInstance().isEmpty()) {
            return
        }

        val params = mutableMapOf<String, String>()
        params["scope"] = scopeId.toString()
        getRequest(
            "SA101019",
            String.format(THEME_LIST,
                    UserManager.getInstance().userId),
            params,
            listener
        )
    }

    override fun getThemeListRx(scopeId: Int): Single<List<StudyThemeBean>> {
        // Without a user the Single fails with UserEmptyException, whereas getThemeList just
        // returns without a callback.
        return if (UserManager.getInstance().isEmpty()) {
            Single.error(UserEmptyException())
        } else {
            val params = mutableMapOf<String, String>()
            params["scope"] = scopeId.toString()

            // The anonymous TypeToken keeps the generic List<StudyThemeBean> type that erasure
            // drops, so the result can be parsed as that list.
            RxNetHelper.convertRxRequest(
                    HTTPRequest.sendGet(
                            THEME_LIST,
                        UserManager.getInstance().userId
                    )
                            .setData(params)
                            .create(),
                    object : TypeToken<List<StudyThemeBean>>() {}.type)
        }
    }
}
