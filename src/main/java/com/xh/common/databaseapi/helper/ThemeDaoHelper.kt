/*
 * Static helpers over one study-theme DAO, taken from DBUtil when the object first initializes.
 * List writes go through one insert-or-replace transaction. Both lookups turn any thrown error
 * into null, so callers cannot tell a failure from a missing row.
 */
package com.xh.common.databaseapi.helper

import com.xh.common.databaseapi.greendao.DBUtil
import com.xh.common.databaseapi.table.StudyThemeBean
import com.xh.fellowstu.greendao.StudyThemeBeanDao

/**
 * 课题信息帮助类
 */
object ThemeDaoHelper {

    private val dao = DBUtil.getStudyThemeBeanTable()

    /**
     * 插入或更新
     */
    @JvmStatic
    fun insertOrUpdate(themeList: List<StudyThemeBean>) {
        dao.insertOrReplaceInTx(themeList)
    }

    /**
     * 获取课题信息
     */
    @JvmStatic
    fun getTheme(themeId: String): StudyThemeBean? {
        return try {
            dao.load(themeId)
        } catch (ex: Throwable) {
            null
        }
    }

    /**
     * 根据题库课题的id，获取课题信息
     */
    @JvmStatic
    fun getThemeByLibrary(libraryThemeId: String): StudyThemeBean? {
        return try {
            // When several rows share the library theme id, only the first row of the list is
            // returned, and the query sets no order.
            dao.queryBuilder()
                .where(StudyThemeBeanDao.Properties.LibraryThemeId.eq(libraryThemeId))
                .list().firstOrNull()
        } catch (ex: Throwable) {
            null
        }
    }

    /**
     * 清空数据表
     */
    @JvmStatic
    fun clearAll() {
        dao.deleteAll()
    }
}
