/*
 * Binds StudentInfoBean rows to the shared BaseTable operations, keyed by Long, through the given
 * greenDAO DAO.
 */
package com.xh.common.databaseapi.table;

import com.xh.common.databaseapi.greendao.BaseTable;

import org.greenrobot.greendao.AbstractDao;

public class StudentInfoBeanTable extends BaseTable<StudentInfoBean, Long> {
    public StudentInfoBeanTable(AbstractDao abstractDao) {
        super(abstractDao);
    }
}
