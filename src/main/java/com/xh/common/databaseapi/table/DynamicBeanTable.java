/*
 * Table access for DynamicBean rows keyed by String, built on BaseTable from a greenDAO
 * AbstractDao.
 */
package com.xh.common.databaseapi.table;

import com.xh.common.databaseapi.greendao.BaseTable;

import org.greenrobot.greendao.AbstractDao;

public class DynamicBeanTable extends BaseTable<DynamicBean, String> {
    public DynamicBeanTable(AbstractDao dao) {
        super(dao);
    }
}
