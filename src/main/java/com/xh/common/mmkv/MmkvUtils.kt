/*
 * Keeps app settings, the cached user profile and server-supplied configuration in one MMKV store,
 * with each value reached through a named key. Objects and lists are written with MMKVHelper.putKv
 * and read back as JSON strings. Gson parses these with a TypeToken inside runCatching, so a parse
 * failure gives null (or an empty map) instead of an exception. Flags and counters use
 * MMKVHelper.put and typed getters with explicit defaults. init has to succeed before the store
 * can be used. Handwriting entries link a JSON Bean in the store to a strokes file on disk, and
 * the save, clear and update methods change both together.
 */
package com.xh.common.mmkv

import android.Manifest
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV
import com.xh.common.bean.SockPuppetAccount
import com.xh.common.bean.StudyPeriod
import com.xh.common.bean.UserAuthorityDto
import com.xh.common.bean.UserDegreeConfig
import com.xh.common.databaseapi.Bean
import com.xh.common.event.UserInfoChangeEvent
import com.xh.common.helper.GsonHelper
import com.xh.common.helper.UserSubscriptionHelper
import com.xh.common.networkapi.bean.MarkDto
import com.xh.common.networkapi.bean.SubjectDto
import com.xh.common.networkapi.response.GradeResponse
import com.xh.common.networkapi.response.LabelSubmitResponse
import com.xh.common.networkapi.response.ShieldTimeDto
import com.xh.common.networkapi.response.UserInfoResponse
import com.xh.common.utils.EventBusUtil
import com.xh.common.utils.FileUtils
import com.xh.xhcore.common.base.XhBaseApplication
import com.xh.xhcore.common.util.JsonUtil
import com.xh.xhcore.common.util.XhPermissionUtil

/**
 * 配置文件mmkv工具类，用于提供各种配置的快速获取
 * 使用建议：
 *
 *  1、编写，读取对象并且操作频繁的读取可以使用该mmkv
 *  2、尽量编写单一对象，而不是集合，方便后期遍历，修改
 *  3、如果需要存储集合数据，可以单独新建一个kv空间
 *  4、如果跟用户独有的一些配置，可以考虑存储在对象上，例如获取studyId，可以在[UserInfoResponse]或者id相关对象中编写
 *
 */
object MmkvUtils {
    const val MMKV_ID = "SA101019"

    /**
     * 我的userInfo对象
     */
    const val KEY_USER_INFO = "KEY_USER_INFO"

    /**
     * 分数段
     */
    const val KEY_STUDY_PERIOD = "KEY_STUDY_PERIOD"

    /**
     * 用户年级对象
     */
    const val KEY_GRADE_DTO = "KEY_GRADE_DTO"
    /**
     * 手写区域本地保存
     */
    const val KEY_DYNAMIC_HAND_SAVE = "KEY_DYNAMIC_HAND_SAVE"
    /**
     * 大众版公告协议弹框
     */
    const val KEY_COMMUNITY_NORMS_DIALOG = "KEY_COMMUNITY_NORMS_DIALOG"

    /**
     * 屏蔽时间
     */
    const val KEY_SHIELD_TIME_DTO = "KEY_SHIELD_TIME_DTO"

    /**
     * 收缩本地配置更新时间
     */
    const val KEY_CONFIG_UPDATE_TIME = "KEY_CONFIG_UPDATE_TIME"

    /**
     * 马甲号帐号密码
     */
    const val KEY_SOCKPUPPET_CACHE = "KEY_SOCKPUPPET_CACHE"

    /**
     * 配置文件中的收缩次数
     */
    private const val CONFIG_MAX_REPEAT_COUNT = "CONFIG_MAX_REPEAT_COUNT"

    /**
     * 配置文件中更新题的最大数量
     */
    private const val CONFIG_MAX_UPDATE_COUNT = "CONFIG_MAX_UPDATE_COUNT"

    /**
     * 详情页、题库列表页动态区域最大数量
     */
    private const val CONFIG_MAX_DYNAMIC = "CONFIG_MAX_DYNAMIC"

    /** 动态区域本地存储页数的最大值，默认设置100页 */
    private const val CONFIG_MAX_DYNAMIC_FOCUS_PAGE = "CONFIG_MAX_DYNAMIC_FOCUS_PAGE"
    /**
     * Fallback that getMaxDynamicFocusPage returns when no page limit has been saved; it is public
     * so callers can use the same default.
     */
    const val CONFIG_MAX_DYNAMIC_FOCUS_PAGE_DEF = 100

    /** 我的关注的页面id */
    private const val MY_FOCUS_IDS = "MY_FOCUS_IDS"

    /**
     * 主题介绍
     */
    private const val THEME_INTRODUCTION = "THEME_INTRODUCTION"

    /**
     * 标签：标签配置-标注
     */
    private const val CONFIG_LABEL_MARK = "CONFIG_LABEL_MARK"

    /**
     * 标签：标签配置-专项
     */
    private const val CONFIG_LABEL_SUBJECT = "CONFIG_LABEL_SUBJECT"

    /**
     * 控制弹框：不再弹出
     */
    private const val CONTROL_NO_MORE_SHOW = "CONTROL_NO_MORE_SHOW"

    /**
     * 次日新课程时间戳记录
     */
    const val KEY_CURRENT_DATE_REFRESH_TIME_LIST = "KEY_CURRENT_DATE_REFRESH_TIME_LIST"

    /**
     * saveCurrentGradeID stores the grade id under this key as an Int, and getCurrentGradeID reads
     * it back, returning 0 when nothing was saved.
     */
    const val KEY_CURRENT_GRADE_ID = "KEY_CURRENT_GRADE_ID"
    /**
     * 跨天检测是否换天了
     */
    const val KEY_CHECK_ACROSS_DAY_SAVE = "KEY_CHECK_ACROSS_DAY_SAVE"

    /**
     * 用户权限配置
     */
    private const val KEY_USER_AUTHORITY_CONFIG = "KEY_USER_AUTHORITY_CONFIG"

    /**
     * 新入场的梯度配置
     */
    const val KEY_USER_DEGREE_CONFIG_SAVE = "KEY_USER_DEGREE_CONFIG_SAVE"

    /**
     * 学情路的本地保存
     */
    const val KEY_ISXUEZHILU = "KEY_ISXUEZHILU"

    /** 用户入场的路径值 */
    const val KEY_USER_DEGREE = "KEY_USER_DEGREE"

    /**
     * 当前范围ID
     */
    const val KEY_CURRENT_RANGE_ID = "KEY_CURRENT_RANGE_ID"

    /**
     * 题详中用户当前点击的年级tab的年级id
     */
    const val KEY_THEME_DETAIL_GRADE = "KEY_THEME_DETAIL_GRADE"

    /**
     * 用户地址数据
     */
    private const val ADDRESS_DATA = "ADDRESS_DATA"

    /**
     * Returns at once, with no setup, when READ_EXTERNAL_STORAGE is not granted, because the MMKV
     * root directory comes from FileUtils.getMMKVPath(). To set up the store, init must be called
     * again after the permission is granted.
     */
    @JvmStatic
    fun init() {
        if (!XhPermissionUtil.hasPermissions(XhBaseApplication.mContext, Manifest.permission.READ_EXTERNAL_STORAGE))
            return
        // MMKV.initialize runs first because the MMKV library must be initialized before any MMKV
        // instance can be opened; MMKVHelper.init runs after it.
        MMKV.initialize(XhBaseApplication.mContext, FileUtils.getMMKVPath())
        MMKVHelper.init()
    }

    /**
     * 判断用户一些操作权限
     */
    @JvmStatic
    fun isOperate(): Boolean {
        // Returns the isOperate flag of the cached UserInfoResponse. It returns false when no user
        // info is stored or when the stored JSON cannot be parsed.
        getUserInfo()?.run {
            return this.isOperate
        }
        return false
    }

    /*******************************************************
     * 用户屏蔽时间，一直存在，无过期机制
     *******************************************************/

    @JvmStatic
    fun saveShieldTimeDtoList(shieldTimeDto: List<ShieldTimeDto>?) {
        // A null list returns without writing, so the previously stored list is kept. An empty
        // list is written and replaces it.
        shieldTimeDto?.apply {
            MMKVHelper.putKv(KEY_SHIELD_TIME_DTO, this)
        }
    }

    /**
     * @return List<ShieldTimeDto>
     */
    @JvmStatic
    fun getShieldTimeDtoList(): List<ShieldTimeDto>? {
        val json = MMKVHelper.getString(KEY_SHIELD_TIME_DTO, "", MMKVHelper.getMMKV())
        return runCatching {
            // The anonymous TypeToken subclass records the full generic type List<ShieldTimeDto>.
            // Gson needs it to build ShieldTimeDto elements rather than untyped maps.
            val type = object : TypeToken<List<ShieldTimeDto>>() {}.type
            GsonHelper.gson.fromJson<List<ShieldTimeDto>>(json, type)
        }.getOrNull()
    }

    @JvmStatic
    fun saveGradeNameDtoList(gradeResponses: List<GradeResponse>?) {
        gradeResponses?.apply {
            MMKVHelper.putKv(KEY_GRADE_DTO, this)
        }
    }

    /**
     * @return List<GradeResponse>
     */
    fun getGradeNameDtoList(): List<GradeResponse>? {
        val json = MMKVHelper.getString(KEY_GRADE_DTO, "", MMKVHelper.getMMKV())
        return runCatching {
            val type = object : TypeToken<List<GradeResponse>>() {}.type
            GsonHelper.gson.fromJson<List<GradeResponse>>(json, type)
        }.getOrNull()
    }

    /*******************************************************
     * 用户信息：用户唯一
     *******************************************************/
    @JvmStatic
    fun saveUserInfo(data: UserInfoResponse?) {
        // Null returns early, so this method never clears the stored user info.
        data ?: return
        MMKVHelper.putKv(KEY_USER_INFO, data)
        //在userInfo之基础上在存一份subscribeStatus
        UserSubscriptionHelper.saveStatusFromUserInfo(data.subscribeStatus)
    }

    /**
     * Stores the degree as an Int under a key suffixed with the user id, with a floor of 1.
     * Example: userId 42 and degree 0 write 1 under "KEY_USER_DEGREE_42"; degree 3 writes 3.
     */
    @JvmStatic
    fun saveEnterUserDegree(userId: Long, degree: Int) {
        val key = getEnterUserDegreeKey(userId)
        val result = degree.coerceAtLeast(1) //防止传 0、负数
        MMKVHelper.put(key, result)
    }

    /**
     * mmkv中 value的类型是Int类型，不是string类型
     */
    fun getEnterUserDegree(userId: Long): Int {
        // The default of 1 matches the floor in saveEnterUserDegree. A user with no saved degree
        // and a user saved with 0 or a negative value therefore both read as 1.
        return MMKVHelper.getInt(getEnterUserDegreeKey(userId), 1)
    }

    /**
     * The same helper builds the key for reads and writes, so both use the same slot for a given
     * userId.
     */
    private fun getEnterUserDegreeKey(userId: Long): String {
        return "${KEY_USER_DEGREE}_$userId"
    }

    /**
     * Parses the stored user JSON as a nullable UserInfoResponse. isOperate, saveUserLabelSubmit
     * and getUserLabelSubmit all read the user through this method.
     */
    @JvmStatic
    fun getUserInfo() =
        MMKVHelper.getString(KEY_USER_INFO, "", MMKVHelper.getMMKV())
            .run {
                runCatching {
                    val type = object : TypeToken<UserInfoResponse?>() {}.type
                    GsonHelper.gson.fromJson<UserInfoResponse?>(this, type)
                }.getOrNull()
            }

    /**
     * mmkv中没有数据就不在覆盖
     */
    fun saveUserLabelSubmit(labelSubmitResponse: LabelSubmitResponse?, eventBus: Boolean) {
        // Read-modify-write on the cached user: load it, set the label submit response, then store
        // it again through saveUserInfo, which also saves subscribeStatus again. With no cached
        // user nothing is written. The event is still sent when eventBus is true, and it then
        // carries null.
        val userInfo = getUserInfo()
        userInfo?.apply {
            // Called with the parsed userInfo as receiver, so the change is made on the object
            // that saveUserInfo then writes.
            saveShowLabelSubmitResponse(labelSubmitResponse)
            saveUserInfo(userInfo)
        }
        if (eventBus) EventBusUtil.send(UserInfoChangeEvent(userInfo))
    }

    /**
     * Returns null when no user info is cached or the cached user info cannot be parsed.
     */
    fun getUserLabelSubmit() = getUserInfo()?.getShowLabelSubmitResponse()

    /**
     * 保存马甲号帐号密码
     * @param account SockPuppetAccount
     */
    fun saveSockpuppet(account: SockPuppetAccount?) {
        // A null account returns without writing, so the previously cached account stays.
        if (account == null) return
        MMKVHelper.putKv(KEY_SOCKPUPPET_CACHE, account)
    }

    /**
     * 获取马甲号帐号密码
     */
    fun getSockpuppetAccount(): SockPuppetAccount? {
        val json = MMKVHelper.getString(KEY_SOCKPUPPET_CACHE, "", MMKVHelper.getMMKV())
        return runCatching {
            val type = object : TypeToken<SockPuppetAccount?>() {}.type
            GsonHelper.gson.fromJson<SockPuppetAccount?>(json, type)
        }.getOrNull()
    }

    /*******************************************************
     * 分数段
     *******************************************************/
    /**
     * 保存分数段
     * @param studyPeriodData List<StudyPeriod>
     */
    @JvmStatic
    fun saveStudyPeriodConfig(studyPeriodData: List<StudyPeriod>?) {
        // A null list returns without writing; the existing score bands stay.
        if (studyPeriodData == null) return
        MMKVHelper.putKv(KEY_STUDY_PERIOD, studyPeriodData)
    }

    /**
     * 获取分数段
     */
    fun getStudyPeriodConfig(): List<StudyPeriod>? {
        val json = MMKVHelper.getString(KEY_STUDY_PERIOD, "", MMKVHelper.getMMKV())
        return runCatching {
            // Elements are parsed as nullable, and filterNotNull then removes null entries.
            // Example: a stored array holding two objects and one null reads back as a list of
            // size 2.
            val type = object : TypeToken<List<StudyPeriod?>?>() {}.type
            GsonHelper.gson.fromJson<List<StudyPeriod?>?>(json, type)
        }.getOrNull()?.filterNotNull()
    }

    /*******************************************************
     * 题详界面保存年级id
     *******************************************************/

    /**
     * 保存题详界面的年级id
     * @param gradeMap Map<String, Int>
     */
    fun saveThemeDetailGrade(gradeMap: Map<String, Int>?) {
        // The map holds String keys and Int grade ids. A null map is ignored and does not clear
        // the stored map.
        if (gradeMap == null) return
        MMKVHelper.putKv(KEY_THEME_DETAIL_GRADE, gradeMap)
    }

    /**
     * 获取题详界面的年级id
     * @return HashMap<String, Int>
     */
    fun getThemeDetailGradeCache(): HashMap<String, Int> {
        val json = MMKVHelper.getString(KEY_THEME_DETAIL_GRADE, "", MMKVHelper.getMMKV())
        // Returns a new empty HashMap instead of null when reading fails. Callers can then add
        // entries and pass the map back to saveThemeDetailGrade without a null check.
        return runCatching {
            val type = object : TypeToken<HashMap<String, Int>?>() {}.type
            GsonHelper.gson.fromJson<HashMap<String, Int>?>(json, type)
        }.getOrNull() ?: hashMapOf()
    }

    /*******************************************************
     * 地址数据
     *******************************************************/

    /**
     * 保存地址数据
     * @param content String
     */
    fun saveAddressData(content: String) {
        // Each save writes a new one-entry map under a fixed key. Any earlier address content
        // under ADDRESS_DATA is replaced.
        val map = hashMapOf<String, String>()
        map["v1.15.19.20250815"] = content
        MMKVHelper.putKv(ADDRESS_DATA, map)
    }

    /**
     * 获取地址数据
     * @return Map<String, String>
     */
    fun getAddressData(): Map<String, String> {
        // Returns an empty map, never null, when the stored data cannot be read as a
        // String-to-String map.
        val json = MMKVHelper.getString(ADDRESS_DATA, "", MMKVHelper.getMMKV())
        return runCatching {
            val type = object : TypeToken<Map<String, String>?>() {}.type
            GsonHelper.gson.fromJson<Map<String, String>?>(json, type)
        }.getOrNull() ?: hashMapOf()
    }

    /*******************************************************
     * 详情页的主题简介
     *******************************************************/

    /**
     * 主题详情页-主题简介
     *
     * @param themeIntroduction
     */
    @JvmStatic
    fun saveThemeIntroduction(themeIntroduction: String?) =
        MMKVHelper.put(THEME_INTRODUCTION, themeIntroduction)

    fun getThemeIntroduction() = MMKVHelper.getString(THEME_INTRODUCTION, "")

    /*******************************************************
     * 标签
     *******************************************************/

    /**
     * 保存标注标签
     */
    @JvmStatic
    fun saveConfigMarkLabel(markDto: MarkDto?) {
        // Unlike saveStudyPeriodConfig, this method has no null check, so a null markDto is passed
        // to MMKVHelper.putKv unchanged.
        MMKVHelper.putKv(CONFIG_LABEL_MARK, markDto)
    }

    /**
     * 获取标注标签
     */
    @JvmStatic
    fun getConfigMarkLabel(): MarkDto? {
            // Any parse failure becomes null, so a missing and an unreadable mark label look the
            // same to callers.
            val json = MMKVHelper.getString(CONFIG_LABEL_MARK, "", MMKVHelper.getMMKV())
            return runCatching {
                val type = object : TypeToken<MarkDto?>() {}.type
                GsonHelper.gson.fromJson<MarkDto?>(json, type)
            }.getOrNull()
        }

    /**
     * 保存专项
     */
    @JvmStatic
    fun saveConfigSubjectLabel(subjectDto: SubjectDto?) {
        // No null check here either; a null subjectDto is passed to MMKVHelper.putKv unchanged.
        MMKVHelper.putKv(CONFIG_LABEL_SUBJECT, subjectDto)
    }

    /**
     * 获取专项
     */
    @JvmStatic
    fun getConfigSubjectLabel(): SubjectDto? {
            val json = MMKVHelper.getString(CONFIG_LABEL_SUBJECT, "", MMKVHelper.getMMKV())
            return runCatching {
                val type = object : TypeToken<SubjectDto?>() {}.type
                GsonHelper.gson.fromJson<SubjectDto?>(json, type)
            }.getOrNull()
        }

    /*******************************************************
     * 控制弹框不弹出
     *******************************************************/
    fun saveControlNoMoreShow(noMoreShow: Boolean) = MMKVHelper.put(CONTROL_NO_MORE_SHOW, noMoreShow)

    /**
     * Defaults to false, so the dialog keeps showing until saveControlNoMoreShow(true) is stored.
     */
    fun isControlNoMoreShow() = MMKVHelper.getBoolean(CONTROL_NO_MORE_SHOW, false)

    /*******************************************************
     * 大众版公告协议弹框,默认在所有界面只能显示一次
     *******************************************************/
    fun isShowCommunityDialog(): Boolean {
        // Defaults to true, so the notice is due until setShowCommunityDialog writes false.
        // Nothing in this object writes true again, so it shows only once unless the key is
        // removed through removeValueForKey.
        return MMKVHelper.getBoolean(KEY_COMMUNITY_NORMS_DIALOG, true)
    }

    fun setShowCommunityDialog() {
        MMKVHelper.put(KEY_COMMUNITY_NORMS_DIALOG, false)
    }

    /*******************************************************
     * 收缩本地配置数据是否需要更新，不是配置文件具体配置的时间
     *******************************************************/
    @JvmStatic
    fun saveConfigUpdateTime(configUpdateTime: String?) =
        MMKVHelper.put(KEY_CONFIG_UPDATE_TIME, configUpdateTime)

    /**
     * A read-only property with a static getter for Java. It returns an empty string when
     * saveConfigUpdateTime has not stored a value.
     */
    @JvmStatic
    val configUpdateTime: String
        get() = MMKVHelper.getString(KEY_CONFIG_UPDATE_TIME, "")

    /*******************************************************
     * 收缩次数，默认值是1
     *******************************************************/
    @JvmStatic
    fun saveMaxRepeatCount(repeatCount: Int) {
        // Stored as an Int; getMaxRepeatCount returns 1 when nothing was saved.
        MMKVHelper.put(CONFIG_MAX_REPEAT_COUNT, repeatCount)
    }

    fun getMaxRepeatCount() = MMKVHelper.getInt(CONFIG_MAX_REPEAT_COUNT, 1)

    /*******************************************************
     * 更新题的最大数量，默认值是3
     *******************************************************/
    @JvmStatic
    var maxRepeatReleaseCount: Int
        get() = MMKVHelper.getInt(CONFIG_MAX_UPDATE_COUNT, 3)
        set(value) {
            // The setter stores the count as an Int; the getter returns 3 when the key was never
            // written.
            MMKVHelper.put(CONFIG_MAX_UPDATE_COUNT, value)
        }

    /*******************************************************
     * 手写区域本地保存
     *******************************************************/
    @JvmOverloads
    fun saveDynamicHand(params: String?, pid: String? = null) {
        // A null pid writes to the shared base key, and a non-null pid writes to its own suffixed
        // key. @JvmOverloads also gives Java callers a one-argument form.
        MMKVHelper.put(getDynamicKey(pid), params)
    }

    /**
     * Reads the shared slot that is used when no id is given.
     */
    fun getDynamicHand(): String {
        return getDynamicHand(null)
    }

    fun getDynamicHand(pid: String? = null): String {
        return MMKVHelper.getString(getDynamicKey(pid), "")
    }

    /**
     * True only when the stored string for that id is non-empty. getDynamicHand returns "" for a
     * key that was never written.
     */
    fun hasLocalParams(id: String?): Boolean {
        val dynamicHand = getDynamicHand(id)
        return !dynamicHand.isNullOrEmpty()
    }

    /**
     * Empty or null strokes clear the entry, deleting its file as well. Otherwise the strokes are
     * written to a file, and the value returned by FileUtils.writeHandWrite2File is wrapped in a
     * Bean with hasLine, level, type and draftId. That Bean's JSON is then saved under the id's
     * key.
     */
    fun saveDynamicHand(path: String?, strokes: String?, hasLine: Boolean, level: Int, type: Int, id: String?, draftId: String? = null) {
        if (strokes.isNullOrEmpty()) {
            clearLoaclParams(id)
            return
        }
        val writeHandWrite2File = FileUtils.writeHandWrite2File(strokes, path)
        saveDynamicHand(JsonUtil.toJsonString(Bean(writeHandWrite2File, false, hasLine, level, type, draftId)), id)
    }

    /**
     * Parses the stored Bean to find the strokes file, deletes that file, and then removes the
     * store key.
     */
    fun clearLoaclParams(id: String?) {
        val key = getDynamicKey(id)
        try {
            // path here is read from the parsed Bean, which is the receiver inside apply.
            JsonUtil.parseObject(getDynamicHand(id), Bean::class.java)?.apply {
                FileUtils.deleteFile(path)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Runs outside the try, so the store entry is removed even when parsing or deleting the
        // file throws.
        removeValueForKey(key)
    }

    /**
     * Read-modify-write on the Bean for an id: parse it, run the update lambda on it, then save
     * its JSON under the same key. An exception at any step is printed and swallowed, and the
     * stored value stays as it was.
     */
    fun updateLocalParams(id: String?, update: Bean.() -> Unit) {
        getDynamicKey(id)
        try {
            val bean = JsonUtil.parseObject(getDynamicHand(id), Bean::class.java)
            bean.apply(update)
            saveDynamicHand(JsonUtil.toJsonString(bean), id)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Example: id "7" maps to "KEY_DYNAMIC_HAND_SAVE_7", and null maps to the base key. Because of
     * this, save, has, clear and update calls for the same id all use one key.
     */
    private fun getDynamicKey(id: String?): String {
        return if (id != null) "KEY_DYNAMIC_HAND_SAVE_$id" else KEY_DYNAMIC_HAND_SAVE
    }


    /**
     * 移除指定数据
     */
    fun removeValueForKey(key: String?) {
        // A null key returns without removing anything.
        key ?: return
        MMKVHelper.remove(key)
    }

    /**
     * 动态区域本地存储页数的最大值
     * @return - Int
     */
    fun getMaxDynamicFocusPage(): Int =
        MMKVHelper.getInt(CONFIG_MAX_DYNAMIC_FOCUS_PAGE, CONFIG_MAX_DYNAMIC_FOCUS_PAGE_DEF)

    /**
     * 保存 动态区域本地存储页数的最大值
     * @param count Int
     */
    @JvmStatic
    fun saveMaxDynamicFocusPage(count: Int) {
        MMKVHelper.put(CONFIG_MAX_DYNAMIC_FOCUS_PAGE, count)
    }

    /**
     * Stores the raw JSON string as given. getConfig returns it unparsed, or an empty string when
     * unset, so parsing is up to callers.
     */
    @JvmStatic
    fun saveConfig(json: String?) {
        MMKVHelper.put(CONFIG_MAX_DYNAMIC, json)
    }

    @JvmStatic
    fun getConfig(): String {
            return MMKVHelper.getString(CONFIG_MAX_DYNAMIC, "")
        }

    /*******************************************************
     * 保存我关注的页面的id
     *******************************************************/

    /**
     * 保存动态id列表
     * @param values HashSet<String>
     */
    fun saveMyFocusIds(values: HashSet<String>?) {
        MMKVHelper.put(MY_FOCUS_IDS, values)
    }

    /**
     * 获取关注的动态id列表
     * @return HashSet<String>
     */
    fun getMyFocusIds(): HashSet<String>? {
        // The stored value is read as a string and parsed as a JSON set; any parse failure gives
        // null.
        val json = MMKVHelper.getString(MY_FOCUS_IDS, "", MMKVHelper.getMMKV())
        return runCatching {
            val type = object : TypeToken<HashSet<String>?>() {}.type
            GsonHelper.gson.fromJson<HashSet<String>?>(json, type)
        }.getOrNull()
    }

    /*******************************************************
     * 新入场的梯度配置
     * 传入null时移除本地数据
     *******************************************************/
    /**
     * 保存入场梯度配置
     */
    fun saveUserDegreeConfig(config: UserDegreeConfig?) {
        // Null removes the key, so a later getUserDegreeConfig gives null instead of an old
        // configuration.
        if (config == null) {
            MMKVHelper.remove(KEY_USER_DEGREE_CONFIG_SAVE)
        } else {
            MMKVHelper.putKv(KEY_USER_DEGREE_CONFIG_SAVE, config)
        }
    }

    /**
     * 获取入场梯度配置
     */
    fun getUserDegreeConfig(): UserDegreeConfig? {
        val json = MMKVHelper.getString(KEY_USER_DEGREE_CONFIG_SAVE, "", MMKVHelper.getMMKV())
        return runCatching {
            val type = object : TypeToken<UserDegreeConfig?>() {}.type
            GsonHelper.gson.fromJson<UserDegreeConfig?>(json, type)
        }.getOrNull()
    }

    /*******************************************************
     * 用户权限配置
     * 传入null或空列表时移除本地数据
     *******************************************************/
    @JvmStatic
    fun saveUserAuthorityConfigDtoList(config: List<UserAuthorityDto>?) {
        // Null and empty lists both remove the key, so an empty list is never stored.
        if (config.isNullOrEmpty()) {
            MMKVHelper.remove(KEY_USER_AUTHORITY_CONFIG)
        } else {
            MMKVHelper.putKv(KEY_USER_AUTHORITY_CONFIG, config)
        }
    }

    /**
     * 获取用户权限配置
     * @return List<UserAuthorityDto>
     */
    fun getUserAuthorityConfig(): List<UserAuthorityDto>? {
        val json = MMKVHelper.getString(KEY_USER_AUTHORITY_CONFIG, "", MMKVHelper.getMMKV())
        return runCatching {
            val type = object : TypeToken<List<UserAuthorityDto>>() {}.type
            // Any parse failure gives null, in the same way as a removed key.
            GsonHelper.gson.fromJson<List<UserAuthorityDto>>(json, type)
        }.getOrNull()
    }

    /**
     * 保存对比时间
     * @param value Time
     */
    fun saveCheckAcrossDay(value: String?) {
        // Stores the comparison time as a raw string. getCheckAcrossDay returns it unchanged, or
        // an empty string when unset.
        MMKVHelper.put(KEY_CHECK_ACROSS_DAY_SAVE, value)
    }

    /**
     * 获取对比时间
     * @return Time
     */
    fun getCheckAcrossDay(): String {
        return MMKVHelper.getString(KEY_CHECK_ACROSS_DAY_SAVE, "")
    }


    /**
     * No null check, so a null list is passed to MMKVHelper.putKv unchanged.
     */
    fun saveCurrentDateRefreshTimeList(value: List<Long>?) {
        MMKVHelper.putKv(KEY_CURRENT_DATE_REFRESH_TIME_LIST, value)
    }

    /**
     * 次日新课程时间戳记录
     */
    fun getCurrentDateRefreshTimeList(): List<Long>? {
        val json = MMKVHelper.getString(KEY_CURRENT_DATE_REFRESH_TIME_LIST, "", MMKVHelper.getMMKV())
        return runCatching {
            val type = object : TypeToken<List<Long>?>() {}.type
            // The Long type token makes Gson return Long elements. Without a typed token, Gson
            // would parse the numbers as Double.
            GsonHelper.gson.fromJson<List<Long>>(json, type)
        }.getOrNull()
    }

    /**
     * 保存当前年级id
     * @param id Int
     */
    fun saveCurrentGradeID(id: Int) {
        // Stored as an Int; getCurrentGradeID returns 0 when the key was never written.
        MMKVHelper.put(KEY_CURRENT_GRADE_ID, id)
    }

    /**
     * 获取当前年级id
     */
    @JvmStatic
    fun getCurrentGradeID(): Int {
            return MMKVHelper.getInt(KEY_CURRENT_GRADE_ID, 0)
        }

    /*******************************************************
     * 当前范围ID，默认值是1
     *******************************************************/

    /**
     * 获取当前范围ID
     */
    @JvmStatic
    fun getScopeId(): Int = MMKVHelper.getInt(KEY_CURRENT_RANGE_ID, 1)

    /**
     * 保存当前范围ID
     * @param rangeId Int
     */
    fun saveScopeId(rangeId: Int) = MMKVHelper.put(KEY_CURRENT_RANGE_ID, rangeId)

    /*******************************************************
     * 保存学情路
     *******************************************************/

    /**
     * 保存是否学情路
     * @param isXueZhiLu Boolean
     */
    fun saveXueZhiLu(isXueZhiLu: Boolean) = MMKVHelper.put(KEY_ISXUEZHILU, isXueZhiLu)

    /**
     * 获取是否学情路
     * @return - Boolean
     */
    fun getXueZhiLu() = MMKVHelper.getBoolean(KEY_ISXUEZHILU, false)
}
