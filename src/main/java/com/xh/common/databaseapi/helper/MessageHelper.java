/*
 * Reads and writes message rows through a single shared instance. A selected position is turned
 * into a list of event types, which drives both the filtered, newest-first query and the bulk
 * status update. Incoming messages are matched to stored rows by their server message id, so an
 * existing row is replaced rather than duplicated. Both writers catch
 * SQLiteReadOnlyDatabaseException, then call addTime(false) and AppManager.appExit; other
 * exceptions pass to the caller.
 */
package com.xh.common.databaseapi.helper;

import android.database.sqlite.SQLiteReadOnlyDatabaseException;

import com.xh.common.app.AppActivityLifecycleManager;
import com.xh.common.app.AppManager;
import com.xh.common.databaseapi.greendao.DBUtil;
import com.xh.common.databaseapi.table.MessageBean;
import com.xh.fellowstu.greendao.MessageBeanDao;

import java.util.ArrayList;
import java.util.List;

public class MessageHelper {

    /**
     * Created eagerly when the class loads; getInstance always returns this one instance.
     */
    private static MessageHelper messageHelper = new MessageHelper();

    public static MessageHelper getInstance(){
        return messageHelper;
    }

    /**
     * 根据当前选择的位置返回要筛选的消息类型
     */
    public List<Integer> getMsgEventTypeListByPosition(int selected){
        List<Integer> typeList = new ArrayList<>();
        switch (selected){
            case 0:
                typeList.add(0);
                typeList.add(1);
                typeList.add(2);
                break;
            case 1:
                typeList.add(3);
                break;
            case 2:
                typeList.add(4);
                typeList.add(5);
                typeList.add(6);
                typeList.add(7);
                typeList.add(8);
                typeList.add(9);
                typeList.add(10);
                typeList.add(11);
                break;
             default:
                 typeList.add(0);
                 typeList.add(1);
                 typeList.add(2);
                 typeList.add(3);
                 typeList.add(4);
                 typeList.add(5);
                 typeList.add(6);
                 typeList.add(7);
                 typeList.add(8);
                 typeList.add(9);
                 typeList.add(10);
                 typeList.add(11);
                 break;
        }
        return typeList;
    }
    /**
     * 返回所选位置下的所有消息
     * create_time 降序 后台新发消息在上
     */
    public List<MessageBean> getAllMessage(int selected){
        List<Integer> eventTypeList = getMsgEventTypeListByPosition(selected);
        // Filters with an IN over the event types, then orders by CreateTime with the largest
        // first.
        return DBUtil.getMessageBeanTable().queryBuilder().where(MessageBeanDao.Properties.EventType.in(eventTypeList)).orderDesc(MessageBeanDao.Properties.CreateTime).list();
    }

    /**
     * 获取表中最大的创建时间
     */
    public Long getMaxCreateTime(){
        Long maxTime = 0L;
        // Loads every row ordered by CreateTime, newest first, and takes the first one; an empty
        // table leaves the result at 0.
        List<MessageBean> beanList = DBUtil.getMessageBeanTable().queryBuilder().orderDesc(MessageBeanDao.Properties.CreateTime).list();
        if(!beanList.isEmpty()){
            maxTime = beanList.get(0).getCreateTime();
        }
        return maxTime;
    }

    /**
     * 通过消息服务器ID获取数据库此条消息，判断是否重复，避免出现两条相同消息
     */
    public MessageBean getMessageByMsgId(String messageId){
        // Returns the first row whose MessageId matches, or null when there is none.
        List<MessageBean> beanList = DBUtil.getMessageBeanTable().queryBuilder().where(MessageBeanDao.Properties.MessageId.eq(messageId)).build().list();
        if(beanList != null && !beanList.isEmpty()){
            return beanList.get(0);
        }else{
            return null;
        }
    }

    /**
     * 批量更新或者插入
     */
    public void updateMessageList(List<MessageBean> msgList){
        try {
            // Runs one lookup query per incoming message.
            for(MessageBean bean : msgList){
                MessageBean existBean = getMessageByMsgId(bean.getMessageId());
                if(existBean != null){
                    // Copying the stored primary key makes insertOrReplace overwrite the existing
                    // row for that server id instead of adding a second row.
                    bean.setId(existBean.getId());
                }
            }
            DBUtil.getMessageBeanTable().insertOrReplaceInTx(msgList);
        }catch (SQLiteReadOnlyDatabaseException e){
            AppActivityLifecycleManager.getInstance().addTime(false);
            AppManager.appExit();
        }

    }

    /**
     * 根据消息ID更新消息状态，ID列表为空时更新所选位置下的所有消息
     * @param msgIdList
     * @param status
     */
    public void updateMessageStatus(int selected,List<String> msgIdList, int status){
        try{
            // An empty id list means every message under the selected position is updated, one
            // update call per row.
            if(msgIdList.isEmpty()) {
                List<MessageBean> msgList = getAllMessage(selected);
                for (MessageBean messageBean : msgList) {
                    messageBean.setStatus(status);
                    DBUtil.getMessageBeanTable().update(messageBean);
                }
            }else{
                // Ids with no stored row are skipped.
                for(String msgId : msgIdList) {
                    MessageBean messageBean = getMessageByMsgId(msgId);
                    if(messageBean != null) {
                        messageBean.setStatus(status);
                        DBUtil.getMessageBeanTable().update(messageBean);
                    }
                }
            }
        }catch (SQLiteReadOnlyDatabaseException e){
            AppActivityLifecycleManager.getInstance().addTime(false);
            AppManager.appExit();
        }

    }

}
