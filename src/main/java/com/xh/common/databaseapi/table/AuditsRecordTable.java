/*
 * Table access for AuditsRecord with a Long key, built on BaseTable from a greenDAO AbstractDao.
 */
package com.xh.common.databaseapi.table;

import com.xh.common.databaseapi.greendao.BaseTable;

import org.greenrobot.greendao.AbstractDao;

public class AuditsRecordTable extends BaseTable<AuditsRecord, Long> {
    public AuditsRecordTable(AbstractDao dao) {
        super(dao);
    }
}
