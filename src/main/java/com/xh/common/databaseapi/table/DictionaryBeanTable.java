/*
 * Table access for DictionaryBean, typed with Void as the key argument where the other tables use
 * Long or String.
 */
package com.xh.common.databaseapi.table;

import com.xh.common.databaseapi.greendao.BaseTable;

import org.greenrobot.greendao.AbstractDao;

/**
 * 本地数据字典
 */
public class DictionaryBeanTable extends BaseTable<DictionaryBean, Void> {
    public DictionaryBeanTable(AbstractDao dao) {
        super(dao);
    }
}
