/*
 * Single holder of the degree configuration and comment-action usage counts. The config is kept in
 * memory and in MMKV and is loaded lazily from MMKV on the first read. The counts live only in the
 * PurviewDto passed to savePurviewDto and are incremented locally. Limit checks find the Power for
 * a function code in the current degree, returning a tip when the action is blocked and null when
 * it is allowed.
 */
package com.xh.common.manager

import com.xh.common.bean.Degree
import com.xh.common.bean.DegreeFunction
import com.xh.common.bean.Power
import com.xh.common.bean.PurviewDto
import com.xh.common.bean.UserDegreeConfig
import com.xh.common.mmkv.MmkvUtils
import io.reactivex.Single

/**
 * 用户等级管理器：等级配置、当前等级具备的功能及每日次数
 */
class UserDegreeManager private constructor() {

    companion object {
        /**
         * The instance is created once on the first get(), and the default lazy delegate
         * synchronises that first access.
         */
        private val instance: UserDegreeManager by lazy {
            // 构造器为私有,通过反射创建新实例
            val constructor = UserDegreeManager::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            constructor.newInstance()
        }

        @JvmStatic
        fun get(): UserDegreeManager = instance
    }

    /**
     * The config is null until saveConfig runs or getConfig first reads it from MMKV.
     */
    private var config: UserDegreeConfig? = null

    private var purviewDto: PurviewDto? = null

    /**
     * 上一次进入时保存的等级，由 [setLocalLastDegree] 读取
     */
    var localLastDegree: Int = 0
        private set

    /**
     * 当前用户（含马甲号）的等级
     */
    val selfDegree: Int
        get() = MmkvUtils.getUserInfo()?.wrapDegree ?: 0

    /**
     * localLastDegree stays 0 until this runs.
     */
    fun setLocalLastDegree() {
        localLastDegree = MmkvUtils.getEnterUserDegree(UserManager.getInstance().longUserId)
    }

    fun savePurviewDto(purviewDto: PurviewDto?) {
        this.purviewDto = purviewDto
    }

    /**
     * @return 配置为空时返回false
     */
    fun saveConfig(config: UserDegreeConfig?): Boolean {
        // A null config leaves both the memory copy and the stored copy unchanged.
        config ?: return false
        this.config = config
        MmkvUtils.saveUserDegreeConfig(config)
        return true
    }

    private fun getConfig(): UserDegreeConfig? {
        // A stored config that reads back null is retried on every call, because only a non-null
        // result is kept.
        if (config == null) {
            config = MmkvUtils.getUserDegreeConfig()
        }
        return config
    }

    private fun getDegree(degree: Int): Degree? = getConfig()?.degrees?.firstOrNull { it.degree == degree }

    private fun getPower(code: String, degree: Int): Power? =
        getDegree(degree)?.powers?.firstOrNull { it.functionCode == code }

    @JvmOverloads
    fun hasFunction(code: String, degree: Int = selfDegree): Boolean = getPower(code, degree) != null

    fun hasPhotoFunction(): Boolean = hasFunction("photo")

    /**
     * 功能可用次数，不具备该功能时为null
     */
    @JvmOverloads
    fun getFunctionCount(code: String, degree: Int = selfDegree): Int? = getPower(code, degree)?.usableTimes

    /**
     * 功能不可用时返回提示文字，可用时返回null
     */
    private fun getLimitTip(code: String, used: Int): String? {
        // The checks run in order: no Power gives the no-permission tip, and a Power without
        // usableTimes is unlimited. With usableTimes 3, 3 uses gives the used-up tip and 2 uses
        // gives null.
        if (!hasFunction(code)) return "暂无权限"
        val count = getFunctionCount(code) ?: return null
        return if (used >= count) "今日次数已用完" else null
    }

    /**
     * Cancelling is never limited, and a missing PurviewDto counts as 0 uses.
     */
    fun getGoodComment(isCancel: Boolean): String? =
        if (isCancel) null else getLimitTip("good_comment", purviewDto?.goodComment ?: 0)

    fun getTopComment(isCancel: Boolean): String? =
        if (isCancel) null else getLimitTip("top_comment", purviewDto?.topComment ?: 0)

    fun getDelete(): String? = if (hasFunction("delete_comment")) null else "暂无权限"

    fun addGoodComment() {
        // This does nothing when no PurviewDto was saved, so limit checks keep seeing 0 uses.
        purviewDto?.let { it.goodComment++ }
    }

    fun addTopComment() {
        purviewDto?.let { it.topComment++ }
    }

    /**
     * 全部等级，每个等级带上按sort排序的全部功能
     */
    val allDegree: Single<List<UserDegreeWrap>>
        get() = Single.fromCallable {
            // The sort is stable, so functions with tied sort values keep their config order.
            val functions = getConfig()?.functions?.sortedWith(object : Comparator<DegreeFunction> {
                override fun compare(o: DegreeFunction, o1: DegreeFunction): Int {
                    // A null sort counts as 0, ordering ascending, so null and 0 entries tie.
                    return compareValues<Int>(o.sort ?: 0, o1.sort ?: 0)
                }
            }) ?: listOf()
            // Each degree lists every function, paired with its Power or null, e.g. 2 degrees and
            // 5 functions give 2 wraps of 5 entries each.
            getConfig()?.degrees?.sortedBy { it.degree ?: 0 }?.map { degree ->
                UserDegreeWrap(degree.degree ?: 0, degree, functions.map { function ->
                    DegreeFunctionWrap(function, degree.powers?.firstOrNull { it.functionCode == function.functionCode })
                })
            } ?: listOf()
        }

    class UserDegreeWrap(
        val degree: Int,
        val degreeBean: Degree?,
        val functionAllList: List<DegreeFunctionWrap>
    )

    class DegreeFunctionWrap(val function: DegreeFunction, val power: Power?) {
        val functionCode: String get() = function.functionCode ?: ""

        /**
         * This says whether the degree grants the function; showCount is 0 when it does not.
         */
        val has: Boolean get() = power != null

        fun name(): String = function.functionName ?: ""

        fun showCount(): Int = power?.usableTimes ?: 0

        fun showCountText(): String = "${showCount()}次"
    }
}
