/*
 * Binds StudyThemeBean rows to the shared BaseTable operations, keyed by a String rather than a
 * Long, through the given greenDAO DAO.
 */
package com.xh.common.databaseapi.table;

import com.xh.common.databaseapi.greendao.BaseTable;

import org.greenrobot.greendao.AbstractDao;

public class StudyThemeBeanTable extends BaseTable<StudyThemeBean, String> {
    public StudyThemeBeanTable(AbstractDao abstractDao) {
        super(abstractDao);
    }
}
