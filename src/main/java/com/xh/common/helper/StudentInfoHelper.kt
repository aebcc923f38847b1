/*
 * Fills User objects from feeds, comments and recommendations with student details in place, and
 * emits the caller's original list. handleUser first copies cached table rows through wrapUser. It
 * then sends users still lacking a degree, or all of them when forced, through handleUserInfo and
 * loadStudentInfo. Those fetch from HomeApiImpl, store the results in the table and apply them
 * with copyUser. Failures fall back to the input list, and the work subscribes on the IO
 * scheduler.
 */
package com.xh.common.helper

import com.xh.common.bean.User
import com.xh.common.databaseapi.greendao.DBUtil
import com.xh.common.databaseapi.table.CommentBean
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.databaseapi.table.StudentInfoBean
import com.xh.common.databaseapi.table.StudentInfoBeanTable
import com.xh.common.networkapi.HomeApiImpl
import com.xh.common.networkapi.reqbean.StudentsInfoReq
import com.xh.common.networkapi.response.RecommendationDTO
import com.xh.common.networkapi.response.UserInfoResponse

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * 学生信息 相关类
 */
object StudentInfoHelper {
    /**
     * The table is fetched on first use and shared by every read and write below.
     */
    private val studentInfoBeanDao: StudentInfoBeanTable by lazy { DBUtil.getStudentInfoBeanTable() }

    fun handleDynamicUser(
        data: List<DynamicBean>,
        firstLocal: Boolean = true,
        forced: Boolean = false,
    ): Single<List<DynamicBean>> {
        if (data.isEmpty()) return Single.just(data)
        val list = arrayListOf<User>()
        // Dynamics with no user are skipped. The rest are filled in place, so mapping back to data
        // returns the caller's list with updated users.
        data.forEach { if (it.user != null) list.add(it.user) }
        return handleUser(list, firstLocal, forced).map { data }
    }

    fun handleCommentUser(
        data: List<CommentBean>,
        firstLocal: Boolean = true,
        forced: Boolean = false,
    ): Single<List<CommentBean>> {
        // An empty list needs no check here, because it reaches loadStudentInfo with no ids and
        // resolves without a request.
        val list = arrayListOf<User>()
        data.forEach { if (it.user != null) list.add(it.user) }
        return handleUser(list, firstLocal, forced).map { data }
    }

    fun handleRecommendation(data: RecommendationDTO): Single<RecommendationDTO> {
        val list = data.userList ?: arrayListOf()
        if (list.isEmpty()) return Single.just(data)
        // Only users whose degree is null or 0 are looked up, but records are matched against the
        // whole list. Only degree is copied, and any error leaves data unchanged.
        return Observable.fromIterable(list)
            .filter { (it.degree ?: 0) == 0 }
            .toList()
            .flatMap { studentList ->
                val studentIds = studentList.filter { it.userId != null }.map { it.userId ?: 0 }
                return@flatMap loadStudentInfo(studentIds)
                    .map {
                        // 遍历推荐用户列表
                        list.forEach { itStudent ->
                            // 找到对应的studentInfo
                            val record = it.find { itInfo -> itInfo.userId == itStudent.userId }

                            record?.let { itStudent.degree = record.degree }
                        }
                        return@map data
                    }
            }
            .onErrorReturnItem(data)
            .map { data }
            .subscribeOn(Schedulers.io())
    }

    /**
     * 用户信息的数据本地持久化
     */
    @JvmStatic
    fun saveStudent(userInfoResponse: UserInfoResponse?) {
        userInfoResponse ?: return
        val user = StudentInfoBean()
        user.userId = userInfoResponse.userId
        user.userName = userInfoResponse.wrapName
        user.degree = userInfoResponse.wrapDegree
        user.grade = userInfoResponse.grade
        user.headUrl = userInfoResponse.wrapHeadUrl
        user.schoolId = userInfoResponse.wrapSchoolId
        user.schoolName = userInfoResponse.wrapSchoolName
        user.teacher = userInfoResponse.teacher ?: false
        user.sex = userInfoResponse.sex ?: 0
        // A failed database write is swallowed, so saving never throws.
        runCatching {
            studentInfoBeanDao.insertOrReplace(user)
        }
    }

    /**
     * firstLocal: true 先用本地缓存填充用户信息
     * forced: 强制刷新网络
     * data: 当前列表数据源
     */
    @JvmStatic
    fun handleUser(
        data: List<User>,
        firstLocal: Boolean = true,
        forced: Boolean = false,
    ): Single<List<User>> {
        return Observable.fromIterable(data)
            .map {
                // 先用缓存的用户数据填充一波
                if (firstLocal) {
                    // wrapUser's return value is ignored. It mutates the user in place and leaves
                    // it untouched on a cache miss.
                    wrapUser(it)
                }
                it
            }
            // 如果degree为0再去读取学生信息
            .filter { forced || checkNeedLoad(it) }
            .toList()
            .flatMap {
                // An error here becomes the original list, so users keep what the cache filled in.
                // The final map emits data, not the filtered subset.
                handleUserInfo(it)
            }
            .onErrorReturnItem(data)
            .map { data }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Elvis binds tighter than ==, so this is true for a null user, a null degree or degree 0. For
     * example, degree 3 gives false and skips the request.
     */
    private fun checkNeedLoad(user: User?): Boolean {
        // 如果degree为0再去读取学生信息
        return user?.degree ?: 0 == 0
    }

    private fun handleUserInfo(data: List<User>): Single<List<User>> {
        // Users without a userId are left out of the request and simply find no matching record.
        val studentIds = data.filter { it.userId != null }.map { it.userId ?: 0 }
        return loadStudentInfo(studentIds)
            .map {
                // 遍历studentList
                data.forEach { itStudent ->
                    // 找到对应的studentInfo
                    val record = it.find { itInfo -> itInfo.userId == itStudent.userId }
                    if (record != null) {
                        copyUser(itStudent, record)
                    }
                }
                return@map data
            }
    }

    fun wrapUser(user: User?): User? {
        user ?: return user
        // On a cache miss this returns null instead of the user.
        val studentInfo = studentInfoBeanDao.load(user.userId) ?: return null
        copyUser(user, studentInfo)
        return user
    }

    private fun loadStudentInfo(studentIds: List<Long>): Single<List<StudentInfoBean>> {
        // An empty id list resolves immediately without a network call. Duplicate ids are sent as
        // they are.
        if (studentIds.distinct().isEmpty()) return Single.just(arrayListOf())
        val json = StudentsInfoReq(studentIds.toList())
        return HomeApiImpl.getStudentsInfo(json)
            .doOnSuccess {
                // Returned records are cached in one transaction before being emitted, so later
                // wrapUser calls find them. A null list becomes an empty result.
                if (!it.studentIds.isNullOrEmpty()) {
                    // 将用户信息放入数据库
                    studentInfoBeanDao.insertOrReplaceInTx(it.studentIds!!)
                }
            }
            .map {
                return@map it.studentIds ?: arrayListOf()
            }
            .subscribeOn(Schedulers.io())
    }

    private fun copyUser(user: User, studentInfo: StudentInfoBean) {

        // userId is not copied, since records were matched on it.
        user.grade = studentInfo.grade
        user.headUrl = studentInfo.headUrl
        user.userName = studentInfo.userName
        user.schoolId = studentInfo.schoolId
        user.schoolName = studentInfo.schoolName
        user.degree = studentInfo.degree
        user.teacher = studentInfo.teacher
        user.sex = studentInfo.sex
    }

    private fun StudentInfoBean.toUser(): User {
        return User(
            grade, headUrl, userId, userName, schoolId, schoolName, degree, teacher, sex
        )
    }
}
