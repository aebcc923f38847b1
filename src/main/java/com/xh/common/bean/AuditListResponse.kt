package com.xh.common.bean

import com.xh.common.databaseapi.table.AuditsRecord

/**
 * 审核记录列表
 */
class AuditListResponse(
    var examineInfoList: List<AuditsRecord>?
)
