/*
 * Turns the submitted label ids and texts into display labels by matching subject and mark ids
 * against lists read from MmkvUtils. getShowLabel builds the combined list through getSubjectList
 * and getMarkList, so each call reads that local configuration again.
 */
package com.xh.common.networkapi.response

import com.xh.common.mmkv.MmkvUtils
import com.xh.common.networkapi.bean.MarkInfo
import com.xh.common.networkapi.bean.Subject

/**
 * 提交个人标签返回
 *
 * @property favoriteSubjects 学科标签 ID
 * @property labelList 标签名称
 * @property markId 标记标签 ID
 * @property personalProfile 个人简介
 * @property useLabel 自定义标签
 */
data class LabelSubmitResponse(
  val favoriteSubjects: List<Int>? = null,
  var labelList: MutableList<String>? = null,
  val markId: List<Int>? = null,
  var personalProfile: String? = null,
  var useLabel: MutableList<String>? = null,
) {
    /**
     * 获取展示标签 BEAN，空白名称的标签会被过滤
     * @param schoolName 学校名称，非空白时作为首个标签
     */
    fun getShowLabel(schoolName: String? = null): List<LabelShowBean> {
        val showLabel = arrayListOf<LabelShowBean>()
        // A null or blank school name adds no school label, so the list then starts with subjects.
        if (!schoolName.isNullOrBlank()) {
            showLabel.add(LabelShowBean(schoolName, LabelShowBean.LABEL_TYPE_SCHOOL))
        }
        getSubjectList().forEach {
            showLabel.add(LabelShowBean(it.getShowName(), LabelShowBean.LABEL_TYPE_SUBJECT))
        }
        getMarkList().forEach {
            showLabel.add(LabelShowBean(it.showName, LabelShowBean.LABEL_TYPE_MARK))
        }
        useLabel?.forEach {
            showLabel.add(LabelShowBean(it, LabelShowBean.LABEL_TYPE_CUSTOM))
        }
        // Blank names are dropped only after all sources are added, which covers both blank custom
        // labels and blank resolved names.
        return showLabel.filter { it.name.isNotBlank() }
    }

    /**
     * 获取展示个人介绍
     */
    fun getShowProfile(): String {
        return personalProfile ?: ""
    }

    /**
     * 根据本地判断，拼接收藏主题 BEAN
     */
    fun getSubjectList(ids: List<Int> = favoriteSubjects ?: arrayListOf()): List<Subject> {
        val list = MmkvUtils.getConfigSubjectLabel()?.subjectList ?: arrayListOf()
        // Ids with no matching entry are skipped, and duplicate ids give duplicate entries; for
        // example, ids [3, 9] with only subject 3 stored give one Subject.
        return ids.mapNotNull { id -> list.find { id == it.subjectId } }
    }

    /**
     * 根据本地判断，拼接标记 BEAN
     */
    fun getMarkList(ids: List<Int> = markId ?: arrayListOf()): List<MarkInfo> {
        val list = MmkvUtils.getConfigMarkLabel()?.markInfo ?: arrayListOf()
        return ids.mapNotNull { id -> list.find { id == it.markId } }
    }

}
