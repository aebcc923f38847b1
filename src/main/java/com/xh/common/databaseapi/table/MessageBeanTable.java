/*
 * Binds MessageBean rows to the shared BaseTable operations, keyed by Long, through the given
 * greenDAO DAO.
 */
package com.xh.common.databaseapi.table;

import com.xh.common.databaseapi.greendao.BaseTable;

import org.greenrobot.greendao.AbstractDao;

public class MessageBeanTable extends BaseTable<MessageBean, Long> {
    public MessageBeanTable(AbstractDao abstractDao) {
        super(abstractDao);
    }
}
