/*
 * Holds the default values for publishing a post: an optional preselected theme and optional
 * handwritten content, passed between screens as a Parcelable.
 */
package com.xh.fellowstu.dynamic.ui.params

import android.os.Parcelable
import com.xh.common.databaseapi.table.StudyThemeBean
import com.xh.common.helper.autosave.HandWritePageResult
import kotlinx.android.parcel.Parcelize

/**
 * desc ：发布动态默认参数
 */
@Parcelize
data class DynamicIssueDefParams(
        //默认主题
        val themeBean: StudyThemeBean? = null,
        //手写内容
        val handWritePageResult: HandWritePageResult? = null
) : Parcelable {

    /**
     * 手写内容不为空时需要删除缓存
     */
    fun deleteCache(): Boolean {
        // The cache should be deleted exactly when handwritten content was supplied; a null
        // handWritePageResult means there is nothing to clean up.
        return handWritePageResult != null
    }

}
