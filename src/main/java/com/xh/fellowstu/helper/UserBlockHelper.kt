/*
 * Keeps two cached lists of blocked user ids, each held in memory and saved as JSON in MMKV. The
 * "all" list marks feed items, and the "self" list holds the users this account blocked and is
 * checked against a quota. Model sends the add, remove and fetch requests to the server, and their
 * success callbacks rewrite the caches. Add and remove also start a background reload of the all
 * list. The handleShield transformers can reload the all list before the upstream runs, then pass
 * the cached list to a callback.
 */
package com.xh.fellowstu.helper

import android.app.Activity
import android.app.Dialog
import androidx.fragment.app.FragmentManager
import com.google.gson.reflect.TypeToken
import com.xh.common.base.BaseRxPresenter
import com.xh.common.bean.User
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.ext.toast
import com.xh.common.helper.GsonHelper
import com.xh.common.helper.StudentInfoHelper
import com.xh.common.manager.UserDegreeManager
import com.xh.common.manager.UserManager
import com.xh.common.mmkv.MMKVHelper
import com.xh.common.networkapi.exception.UserEmptyException
import com.xh.common.networkapi.response.UserBlockManagerBean
import com.xh.common.networkapi.rx.BaseBrushRxApiImpl
import com.xh.common.networkapi.rx.HTTPRequest
import com.xh.common.networkapi.rx.RxNetHelper
import com.xh.fellowstu.mine.dialog.UserBlockManagerDialog
import com.xh.view.TipDialogHelper
import com.xh.view.XHAlertDialog
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy
import io.reactivex.Single
import io.reactivex.SingleTransformer
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

object UserBlockHelper {

    //全部屏蔽用户列表
    private const val KEY_USER_BLOCK_SHIELD_ALL = "KEY_USER_BLOCK_SHIELD_ALL"

    //自己屏蔽用户列表
    private const val KEY_USER_BLOCK_SHIELD_SELF = "KEY_USER_BLOCK_SHIELD_SELF"

    /**
     * Stays null until saveAllShieldList runs, and while it is null getAllShieldList parses the
     * MMKV copy on every call.
     */
    private var allShieldList: MutableList<Long>? = null

    //内存为空时读取本地存储，读取结果不写回内存
    private fun getAllShieldList(): MutableList<Long>? {
        var list = allShieldList
        if (list == null) {
            val mmkv = MMKVHelper.getMMKV()
            val json = MMKVHelper.getString(KEY_USER_BLOCK_SHIELD_ALL, "", mmkv)
            // A parse failure becomes null through runCatching, so callers treat unreadable
            // storage as having no list.
            list = runCatching {
                GsonHelper.gson.fromJson<MutableList<Long>>(
                    json, object : TypeToken<MutableList<Long>>() {}.type
                )
            }.getOrNull()
        }
        return list
    }

    private fun saveAllShieldList(userIds: List<Long>?) {
        // Memory gets its own mutable copy, and the same ids are written to storage right after,
        // so both stores change together.
        allShieldList = userIds?.toMutableList()
        MMKVHelper.putKv(KEY_USER_BLOCK_SHIELD_ALL, userIds)
    }

    private var selfShieldList: MutableList<Long>? = null

    //内存为空时读取本地存储，读取结果不写回内存
    private fun getSelfShieldList(): MutableList<Long>? {
        // When memory is set, this returns the cached list itself, so addShield and removeShield
        // edit the cache in place before they save it.
        var list = selfShieldList
        if (list == null) {
            val mmkv = MMKVHelper.getMMKV()
            val json = MMKVHelper.getString(KEY_USER_BLOCK_SHIELD_SELF, "", mmkv)
            list = runCatching {
                GsonHelper.gson.fromJson<MutableList<Long>>(
                    json, object : TypeToken<MutableList<Long>>() {}.type
                )
            }.getOrNull()
        }
        return list
    }

    private fun saveSelfShieldList(userIds: List<Long>?) {
        selfShieldList = userIds?.toMutableList()
        MMKVHelper.putKv(KEY_USER_BLOCK_SHIELD_SELF, userIds)
    }

    /**
     * The quota comes from the degree's "shield" function count, and a missing count means 0. With
     * 0, hasShield is false and shieldUser always shows the quota-full toast, because any size is
     * >= 0.
     */
    val shieldTotal: Int
        get() = UserDegreeManager.get().getFunctionCount("shield") ?: 0

    fun hasShield(): Boolean = shieldTotal > 0

    //是否在屏蔽列表
    fun isShield(userId: Long): Boolean = getAllShieldList()?.contains(userId) ?: false

    //检测屏蔽列表 判断是否达到上限
    fun shieldUser(
        presenter: BaseRxPresenter<*>,
        activity: Activity,
        userId: Long,
        success: (() -> Unit)? = null
    ) {
        val selfShieldList = getSelfShieldList()
        // Checks the local self list, which may be stale; null counts as size 0. Example:
        // shieldTotal 3 and 3 cached ids gives 3 >= 3, so the toast shows and no dialog opens.
        if ((selfShieldList?.size ?: 0) >= shieldTotal) {
            toast("小黑洞名额已满")
        } else {
            TipDialogHelper.showNoTitleDialog(
                activity,
                "吸入小黑洞后双方的学迹内容将互不可见，确认将TA吸入小黑洞吗？",
                "再想想",
                "确定",
                object : XHAlertDialog.DialogActionListener {
                    // The dialog closes first, and success runs only after addShield emits, when
                    // the self cache already holds the new id.
                    override fun onPositiveAction(dialog: Dialog?) {
                        dialog?.dismiss()
                        presenter.autoRequest(
                            addShield(userId),
                            Consumer {
                                success?.invoke()
                            }
                        )
                    }

                    override fun onNegativeAction(dialog: Dialog?) {
                        dialog?.dismiss()
                    }

                    // The report action does nothing here except close the dialog.
                    override fun onReportAction(dialog: Dialog?) {
                        dialog?.dismiss()
                    }
                }
            )
        }
    }

    fun openManager(
        presenter: BaseRxPresenter<*>,
        fragmentManager: FragmentManager,
        total: Int
    ) {
        // The dialog shows the total given by the caller, not shieldTotal.
        presenter.autoRequest(
            getMyShield(total),
            Consumer {
                UserBlockManagerDialog.create(it)
                    .show(fragmentManager)
            }
        )
    }

    //获取我的屏蔽列表
    private fun getMyShield(total: Int): Single<UserBlockManagerBean> {
        // The raw id list is saved to the self cache before it is turned into User objects.
        // StudentInfoHelper is called with forced=true and firstLocal=false, and an empty list
        // skips the lookup. The ids and the total are then wrapped into one bean.
        return Model.getMyShield()
            .doOnSuccess {
                saveSelfShieldList(it)
            }
            .flatMap {
                (if (it.isEmpty()) {
                    Single.just(ArrayList())
                } else {
                    //返回用户列表
                    StudentInfoHelper.handleUser(ArrayList<User>(it.size).apply {
                        it.forEach { userId ->
                            add(User(userId = userId))
                        }
                    }, firstLocal = false, forced = true)
                })
            }
            .map {
                UserBlockManagerBean(total, it)
            }
            .observeOn(Schedulers.io())
    }

    //移出我的屏蔽列表
    fun removeShield(shieldUserId: Long): Single<String> {
        return Model.removeShield(shieldUserId)
            .doOnSuccess {
                // The all-list reload is fire-and-forget, so isShield may still see the old list
                // just after this succeeds.
                refreshAllShieldList()
                val selfShieldList = getSelfShieldList()
                    ?: ArrayList()
                // Removes by value. When memory and storage both lack a list, this saves an empty
                // one.
                selfShieldList.remove(shieldUserId)
                saveSelfShieldList(selfShieldList)
            }
            .observeOn(Schedulers.io())
    }

    //添加我的屏蔽列表
    private fun addShield(shieldUserId: Long): Single<String> {
        return Model.addShield(shieldUserId)
            .doOnSuccess {
                refreshAllShieldList()
                val selfShieldList = getSelfShieldList()
                    ?: ArrayList()
                // Only a new id is added and saved, so a repeated add keeps the list free of
                // duplicates.
                if (!selfShieldList.contains(shieldUserId)) {
                    selfShieldList.add(shieldUserId)
                    saveSelfShieldList(selfShieldList)
                }
            }
            .observeOn(Schedulers.io())
    }

    fun checkUserShield(
        presenter: BaseRxPresenter<*>,
        userId: Long,
        success: ((isShield: Boolean) -> Unit)
    ) {
        // Refreshes the self cache as a side effect, and answers from the server list, not from
        // the cache.
        presenter.autoRequest(
            Model.getMyShield()
                .doOnSuccess {
                    saveSelfShieldList(it)
                },
            Consumer {
                success.invoke(it.contains(userId))
            }
        )
    }

    //动态处理屏蔽
    fun handleShield(
        needRefreshShield: Boolean,
        needHandleShield: Boolean,
        source: Single<List<DynamicBean>>
    ): Single<List<DynamicBean>> {
        // Each item either applies the all list through updateShield, or gets isShield cleared
        // when handling is off.
        return source.compose(handleShield(needRefreshShield) { data, shieldList ->
            data.forEach {
                //是否处理屏蔽
                if (needHandleShield) {
                    it.updateShield(shieldList)
                } else {
                    it.isShield = false
                }
            }
        })
    }

    //处理屏蔽
    fun <T> handleShield(
        needRefreshShield: Boolean,
        success: ((T, MutableList<Long>) -> Unit)? = null
    ): SingleTransformer<T, T> {
        return SingleTransformer<T, T> { upstream ->
            (if (needRefreshShield) {
                loadAllShieldList().flatMap {
                    upstream
                }
            } else {
                upstream
            })
                .doOnSuccess {
                    // The callback gets the cached all list, or a new empty list when none is
                    // stored.
                    success?.invoke(
                        it,
                        getAllShieldList() ?: ArrayList()
                    )
                }
        }
    }

    //获取全部屏蔽列表
    private fun loadAllShieldList(): Single<List<Long>> {
        // Any error, including UserEmptyException, resumes with the cached all list or an empty
        // one. The network call is subscribed on the io scheduler.
        return Model.getAllShield()
            .doOnSuccess {
                saveAllShieldList(it)
            }
            .onErrorResumeNext {
                Single.just(getAllShieldList() ?: ArrayList())
            }
            .subscribeOn(Schedulers.io())
    }

    //更新全部屏蔽列表
    private fun refreshAllShieldList() {
        Model.getAllShield()
            .doOnSuccess {
                saveAllShieldList(it)
            }
            .onErrorResumeNext(Single.never())
            .subscribe()
    }

    private object Model : BaseBrushRxApiImpl() {

        /**
         * Parses the response body into T using a type token built from the reified type.
         */
        private inline fun <reified T : Any> XHRequestOkHttpProxy.convertRxRequest(): Single<T> =
            RxNetHelper.convertRxRequest(this, RxNetHelper.jsonTypeToken<T>())

        //添加单人屏蔽
        fun addShield(shieldUserId: Long): Single<String> {
            // Each Model call fails at once with UserEmptyException when no user is set, before
            // any request is built.
            return if (UserManager.getInstance()
                    .isEmpty
            ) {
                Single.error(UserEmptyException())
            } else {
                // The shield path takes PUT to add and DELETE to remove. The "list" GET returns
                // this user's own blocks, and the "all" GET returns the wider set.
                HTTPRequest.sendPut(
                    "/api/v1/black/users/${UserManager.getInstance().userId}" +
                            "/shield/${shieldUserId}"
                )
                    .create()
                    .convertRxRequest()
            }
        }

        //移除单人屏蔽
        fun removeShield(shieldUserId: Long): Single<String> {
            return if (UserManager.getInstance()
                    .isEmpty
            ) {
                Single.error(UserEmptyException())
            } else {
                HTTPRequest.sendDelete(
                    "/api/v1/black/users/${UserManager.getInstance().userId}" +
                            "/shield/${shieldUserId}"
                )
                    .create()
                    .convertRxRequest()
            }
        }

        //获取我的屏蔽列表
        fun getMyShield(): Single<List<Long>> {
            return if (UserManager.getInstance()
                    .isEmpty
            ) {
                Single.error(UserEmptyException())
            } else {
                HTTPRequest.sendGet(
                    "/api/v1/black/users/${UserManager.getInstance().userId}" +
                            "/list"
                )
                    .create()
                    .convertRxRequest()
            }
        }

        //获取全部屏蔽列表
        fun getAllShield(): Single<List<Long>> {
            return if (UserManager.getInstance()
                    .isEmpty
            ) {
                Single.error(UserEmptyException())
            } else {
                HTTPRequest.sendGet(
                    "/api/v1/black/users/${UserManager.getInstance().userId}" +
                            "/all"
                )
                    .create()
                    .convertRxRequest()
            }
        }
    }
}
