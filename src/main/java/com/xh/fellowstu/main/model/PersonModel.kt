/*
 * Loads and changes the data behind a person's page: a user's dynamics, profile, collections,
 * drafts and export limit. Dynamics are synced from the network into the local database by update
 * time, then read back page by page on the io thread. A profile is stored on every successful
 * fetch, and for the logged-in user a cached copy is returned when the fetch fails. All dynamic
 * ids are kept in memory after the first lookup, and stay there until `clearAllUserDynamicIdList`
 * is called. The draft and export requests fail at once when no user is logged in.
 */
package com.xh.fellowstu.main.model

import com.google.gson.reflect.TypeToken
import com.xh.android.bean.RequestFailBean
import com.xh.common.bean.DraftsDeleteReq
import com.xh.common.bean.DraftsListReq
import com.xh.common.bean.DraftsResponse
import com.xh.common.bean.UserExportDynamicLimit
import com.xh.common.databaseapi.helper.DynamicDbHelper
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.helper.StudentInfoHelper
import com.xh.common.manager.UserManager
import com.xh.common.mmkv.MmkvUtils
import com.xh.common.networkapi.DynamicApiImpl
import com.xh.common.networkapi.HomeApiImpl
import com.xh.common.networkapi.MineApiImpl
import com.xh.common.networkapi.bean.StudentReleaseResponse
import com.xh.common.networkapi.exception.UserEmptyException
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.networkapi.reqbean.DynamicCollectReq
import com.xh.common.networkapi.reqbean.DynamicPrivateReleaseReq
import com.xh.common.networkapi.reqbean.DynamicUpdateCollectReq
import com.xh.common.networkapi.response.UserInfoResponse
import com.xh.common.networkapi.rx.HTTPRequest
import com.xh.common.networkapi.rx.RxNetHelper
import com.xh.fellowstu.helper.UserBlockHelper
import com.xh.fellowstu.main.contract.PersonContract
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PersonModel : PersonContract.Model {

    /**
     * Filled by the first non-empty result of `getUserAllDynamicIds`. This same list object is
     * then handed to callers, and it is reset only by `clearAllUserDynamicIdList`.
     */
    private val allUserDynamicIdList = arrayListOf<String>()

    override fun getPersonDynamicList(
        uId: Long, abstractOnApiListener: AbstractOnApiListener<StudentReleaseResponse?>
    ) {
        // Read on the calling thread. It marks the point after which the server should return
        // changes for this `uId`.
        val maxTime: Long = DynamicDbHelper.getPersonMaxUpdateTime(uId)
        HomeApiImpl.getPersonDynamicList(uId, maxTime, object :
            AbstractOnApiListener<StudentReleaseResponse>() {
            override fun onSuccess(data: StudentReleaseResponse?) {
                // A null response or an empty list skips the database step and goes straight to
                // the caller.
                if (data != null && data.studentReleaseDtoList.isNotEmpty()) {
                    val studentReleaseDtoList: List<DynamicBean> =
                        data.studentReleaseDtoList
                    Completable.fromAction {
                        DynamicDbHelper.insertOrUpdate(studentReleaseDtoList)
                        // Remember the newest update time so the next request only fetches changes
                        val time = studentReleaseDtoList.maxOfOrNull { it.updateTime ?: 0L }
                        if (time != null) {
                            DynamicDbHelper.savePersonMaxUpdateTime(uId, time)
                        }
                    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .onErrorComplete().doOnComplete {
                            abstractOnApiListener.onSuccess(data)
                        }.subscribe()
                } else {
                    abstractOnApiListener.onSuccess(data)
                }
            }

            override fun onError(bean: RequestFailBean?) {
                abstractOnApiListener.onError(bean)
            }
        })
    }

    override fun getPersonDynamicData(
        uId: Long, pageIndex: Int, isOthers: Boolean, onlyMarrow: Boolean
    ): Single<List<DynamicBean>> {
        // The first flag is true only for another user's first page. The query `Single` is built
        // here but only runs when the result is subscribed.
        return UserBlockHelper.handleShield(
            isOthers && pageIndex == 1,
            isOthers,
            getPersonDynamicDataReal(uId, pageIndex, isOthers, onlyMarrow)
        )
    }

    private fun getPersonDynamicDataReal(
        uId: Long, pageIndex: Int, isOthers: Boolean, onlyMarrow: Boolean
    ): Single<List<DynamicBean>> {
        return Single.fromCallable {
            DynamicDbHelper.getPersonDynamicData(
                uId,
                pageIndex,
                isOthers,
                onlyMarrow = onlyMarrow
            )
        }.subscribeOn(Schedulers.io())
    }

    override fun getPersonData(uid: Long, listener: AbstractOnApiListener<UserInfoResponse>) {
        HomeApiImpl.getPersonData(uid, object : AbstractOnApiListener<UserInfoResponse>() {
            override fun onSuccess(data: UserInfoResponse?) {

                // Only the logged-in user's profile goes to MMKV, and that cached copy serves as
                // the fallback in `onError`.
                if (uid == UserManager.getInstance().longUserId) {
                    MmkvUtils.saveUserInfo(data)
                }
                StudentInfoHelper.saveStudent(data)
                listener.onSuccess(data)
            }

            // Errors never reach `listener.onError`. The logged-in user gets the cached profile,
            // and anyone else gets null, which callers must handle.
            override fun onError(bean: RequestFailBean?) {
                if (uid == UserManager.getInstance().longUserId) {
                    listener.onSuccess(MmkvUtils.getUserInfo())
                } else {
                    listener.onSuccess(null)
                }
            }
        })
    }

    override fun getCollectDynamic(param: DynamicCollectReq): Single<List<DynamicBean>> {
        // The collected items are written to the database before `handleDynamicUser` maps them.
        // This write runs on whatever thread the API `Single` emits on.
        return MineApiImpl.getCollectDynamic(param).doOnSuccess {
            DynamicDbHelper.insertOrUpdate(
                it
            )
        }.flatMap { StudentInfoHelper.handleDynamicUser(it) }
    }

    override fun updateCollect(
        releaseId: String,
        param: DynamicUpdateCollectReq
    ): Single<String> {
        return MineApiImpl.updateCollect(releaseId, param)
    }

    override fun changeGrade(grade: Int): Single<String> {
        return MineApiImpl.changeGrade(grade)
    }

    override fun updateDynamicPrivateReleaseStatus(
        releaseId: String,
        param: DynamicPrivateReleaseReq
    ): Single<String> {
        return DynamicApiImpl.updateDynamicPrivateReleaseStatus(releaseId, param)
    }

    override fun getUserAllDynamicIds(
        uId: Long,
        isOthers: Boolean,
        onlyMarrow: Boolean
    ): Single<Pair<Int, List<String>>> {

        // The cache ignores `uId`, `isOthers` and `onlyMarrow`, so a later call with other
        // arguments gets the first result until it is cleared. An empty result is never cached, so
        // the query repeats.
        if (allUserDynamicIdList.isNotEmpty()) {
            // The first element of the pair is always 10, on both paths.
            return Single.just(Pair(10, allUserDynamicIdList))
        }

        return getDynamicFromLocalIds(uId, isOthers, onlyMarrow)
            .doOnSuccess {
                allUserDynamicIdList.addAll(it)
            }.map {
                Pair(10, it)
            }
    }

    override fun clearAllUserDynamicIdList() {
        allUserDynamicIdList.clear()
    }

    override fun getDraftsList(param: DraftsListReq): Single<DraftsResponse> {
        // No request is sent without a user. The caller receives a `UserEmptyException` through
        // the `Single`.
        if (UserManager.getInstance().isEmpty()) {
            return Single.error(UserEmptyException())
        }
        val userId = UserManager.getInstance().userId
        // The user id comes from `UserManager` at call time, and `param` is attached as the
        // request data.
        val request = HTTPRequest.sendGet("/api/v1/drafts/users/$userId").setData(param)
        return RxNetHelper.convertRxRequest(
            request.create(),
            object : TypeToken<DraftsResponse>() {}.type
        )
    }

    override fun deleteDraft(param: DraftsDeleteReq): Single<String> {
        // Uses the same guard as `getDraftsList`. The server's reply is parsed as a plain
        // `String`.
        if (UserManager.getInstance().isEmpty()) {
            return Single.error(UserEmptyException())
        }
        val userId = UserManager.getInstance().userId
        val request = HTTPRequest.sendDelete("/api/v1/drafts/users/$userId").setData(param)
        return RxNetHelper.convertRxRequest(
            request.create(),
            object : TypeToken<String>() {}.type
        )
    }

    override fun checkCanExportDynamic(): Single<UserExportDynamicLimit> {
        if (UserManager.getInstance().isEmpty()) {
            return Single.error(UserEmptyException())
        }
        val userId = UserManager.getInstance().userId
        // This request takes no parameters besides the user id in the path.
        val request = HTTPRequest.sendGet("/api/v1/users/$userId/exports/limit")
        return RxNetHelper.convertRxRequest(
            request.create(),
            object : TypeToken<UserExportDynamicLimit>() {}.type
        )
    }

    private fun getDynamicFromLocalIds(
        uId: Long,
        isOthers: Boolean,
        onlyMarrow: Boolean = false
    ): Single<List<String>> {
        // The database query is deferred until subscription and runs on the io scheduler.
        return Single.fromCallable {
            DynamicDbHelper.getPersonAllDynamicIds(
                uId,
                isOthers,
                onlyMarrow
            )
        }.subscribeOn(Schedulers.io())
    }
}
