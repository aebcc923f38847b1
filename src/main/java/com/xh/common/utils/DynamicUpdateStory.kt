/*
 * Carries a DynamicBean whose transformer copies the release id, story examine and story statuses,
 * story content and moreThanGood onto an existing bean, changing it in place.
 */
package com.xh.common.utils

import com.xh.common.databaseapi.table.DynamicBean

/**
 * 动态修改
 * @property dynamicBean DynamicBean
 */
data class DynamicUpdateStory(override val dynamicBean: DynamicBean):DynamicUpdateAction(),DynamicUpdateHideAction{
    override fun transformer(oldVal: DynamicBean) {
        oldVal.releaseId=dynamicBean.releaseId
        oldVal.storyExamineStatus=dynamicBean.storyExamineStatus
        oldVal.storyStatus=dynamicBean.storyStatus
        oldVal.storyContent=dynamicBean.storyContent
        oldVal.moreThanGood=dynamicBean.moreThanGood
    }
}
