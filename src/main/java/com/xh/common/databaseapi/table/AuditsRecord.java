/*
 * Plain mutable record of one audit entry: a row id, the examined item's id, an ascription type
 * code, an examine status code and two timestamps, each read and written through its own getter
 * and setter. AuditsRecordTable binds it to a Long key.
 */
package com.xh.common.databaseapi.table;

public class AuditsRecord {
    /**
     * Boxed Long, so it stays null until set, unlike updateTime, which is a primitive and reads 0
     * until assigned.
     */
    private Long id;
    //审核的id
    private String examineId;
    //审核内容的类型，具体字段信息在常量类中
    private int ascriptionType;
    //上次更新的时间
    private long updateTime;
    //审核的状态,1:成功,2:审核中,3:失败
    private int examineStatus;

    /**
     * Also boxed, so getCreateTime can return null; arithmetic on it unboxes and throws
     * NullPointerException when unset.
     */
    private Long createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getExamineId() {
        return examineId;
    }

    public void setExamineId(String examineId) {
        this.examineId = examineId;
    }

    public int getAscriptionType() {
        return ascriptionType;
    }

    public void setAscriptionType(int ascriptionType) {
        this.ascriptionType = ascriptionType;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getExamineStatus() {
        return examineStatus;
    }

    public void setExamineStatus(int examineStatus) {
        this.examineStatus = examineStatus;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
