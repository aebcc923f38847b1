/*
 * Static access to the dictionary table, read by id list and paramType, counted, and written by
 * replacing every row with a new list.
 */
package com.xh.common.databaseapi.helper;

import com.xh.common.databaseapi.greendao.DBUtil;
import com.xh.common.databaseapi.table.DictionaryBean;
import com.xh.fellowstu.greendao.DictionaryBeanDao;

import java.util.List;

public class DictionaryHelper {

    private DictionaryHelper(){
    }

    /**
     * 判断数据库中是否包含字典数据
     */
    public static long getCount() {
        // A result of 0 means no dictionary rows are stored.
        return DBUtil.getDictionaryBeanTable().count();
    }

    /**
     * 通过字典ID获取某个字段的字典名
     */
    public static List<DictionaryBean> getDictionaryList(List<Integer> idList, String paramType){
        // Both conditions go to where, so a row must have an id in idList and match paramType.
        return DBUtil.getDictionaryBeanTable().queryBuilder().where(DictionaryBeanDao.Properties.Id.in(idList),DictionaryBeanDao.Properties.ParamType.eq(paramType)).build().list();
    }

    /**
     * 通过paramType获取某个字段的字典名
     */
    public static List<DictionaryBean> getDictionaryListByParamType(String paramType){
        return DBUtil.getDictionaryBeanTable().queryBuilder().where(DictionaryBeanDao.Properties.ParamType.eq(paramType)).build().list();
    }

    /**
     * 插入或更新字典数据，采用先清表后插数据的方式
     */
    public static void saveDictionaryList(List<DictionaryBean> beanList){
        // The delete and the insert are separate calls, and only insertInTx runs in a transaction,
        // so the table is empty between the two.
        DBUtil.getDictionaryBeanTable().deleteAll();
        DBUtil.getDictionaryBeanTable().insertInTx(beanList);
    }
}
