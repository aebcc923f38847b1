/*
 * Backs the first label-selection step: it reads the subject and mark label options cached in
 * MmkvUtils, then submits the chosen labels, or an empty request when skipped. A successful submit
 * stores its response back in MmkvUtils for later readers.
 */
package com.xh.fellowstu.mine.model

import com.xh.common.mmkv.MmkvUtils
import com.xh.common.networkapi.MineApiImpl
import com.xh.common.networkapi.bean.MarkDto
import com.xh.common.networkapi.bean.MarkInfo
import com.xh.common.networkapi.bean.Subject
import com.xh.common.networkapi.bean.SubjectDto
import com.xh.common.networkapi.reqbean.LabelSubmitReq
import com.xh.common.networkapi.response.LabelSubmitResponse
import com.xh.fellowstu.mine.contract.LabelSelectFirstContract
import io.reactivex.Single

class LabelSelectFirstModel : LabelSelectFirstContract.Model {
    
    /**
     * Either half of the pair is null when nothing is cached for it.
     */
    override fun loadData(): Pair<SubjectDto?, MarkDto?> {
        val subject: SubjectDto? = MmkvUtils.getConfigSubjectLabel()
        val mark: MarkDto? = MmkvUtils.getConfigMarkLabel()
        return Pair(subject, mark)
    }
    
    /**
     * Skipping sends a default LabelSubmitReq through the same path, so the response is still
     * cached.
     */
    override fun skip(): Single<LabelSubmitResponse?> {
        return submitLabel(LabelSubmitReq())
    }
    
    /**
     * The cache is written only on success; errors reach the subscriber and leave the stored
     * response unchanged.
     */
    override fun submitLabel(param: LabelSubmitReq): Single<LabelSubmitResponse?> {
        return MineApiImpl.submitLabelFirst(param)
            .doOnSuccess { MmkvUtils.saveUserLabelSubmit(it, false) }
    }
    
    
    /**
     * Builds a local SubjectDto of ten subjects, with ids 0 to 9 and labels numbered to match.
     */
    private fun mockSubject(): SubjectDto {
        val subjectList = ArrayList<Subject>()
        for (i in 0..9) {
            subjectList.add(Subject(i, "学科:$i"))
        }
        return SubjectDto(2, "选择你最喜欢的学科（最多2个）", subjectList)
    }
    
    /**
     * Builds a local MarkDto of ten entries, with ids 0 to 9, in the same way.
     */
    private fun mockMark(): MarkDto {
        val markList = ArrayList<MarkInfo>()
        for (i in 0..9) {
            markList.add(MarkInfo(i, "星座:$i"))
        }
        return MarkDto(1, "选择你的星座（最多1个）", markList)
    }
    
}
