/*
 * Table access for CommentBean rows keyed by Long, built on BaseTable from a greenDAO AbstractDao.
 */
package com.xh.common.databaseapi.table;

import com.xh.common.databaseapi.greendao.BaseTable;

import org.greenrobot.greendao.AbstractDao;

/**
 * 话题评论列表
 */
public class CommentBeanTable extends BaseTable<CommentBean, Long> {
    public CommentBeanTable(AbstractDao dao) {
        super(dao);
    }
}
