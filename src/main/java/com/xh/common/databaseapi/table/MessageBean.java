/*
 * Holds one message record for the databaseapi table layer, with plain fields set and read through
 * paired accessors. getContent, getAscriptionId, getMessageId and getEventContent turn a null
 * field into an empty string, and getEventContent also rewrites its text. The other getters return
 * stored values as they are, so their callers must handle null. MessageBeanTable binds this type
 * to a Long key.
 */
package com.xh.common.databaseapi.table;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.common.networkapi.response.StandardCommentDto;

public class MessageBean {
    private Long id;
    private Long createTime;
    private Long updateTime;
    private String content;
    private String ascriptionId;
    private Integer ascriptionType;
    private Integer status;
    private String messageId;
    private String eventContent;
    private String fromUserName;
    private String fromUserHeadUrl;
    private Long fromUserId;
    /**
     * Primitive, so it is false until setFocus is called and is never null, unlike the boxed
     * fields around it.
     */
    private boolean focus;
    /**
     * Starts at -1 rather than 0, so a bean on which setEventType was never called reports -1 from
     * getEventType.
     */
    private int eventType = -1;

    private Integer standardId;
    private StandardCommentDto standardComment;

    public MessageBean() {
    }
    

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public String getContent() {
        // A null field reads as "", so callers can use string methods on the result without a null
        // check.
        if (content == null) {
            return "";
        }
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAscriptionId() {
        if (ascriptionId == null) {
            return "";
        }
        return this.ascriptionId;
    }

    public void setAscriptionId(String ascriptionId) {
        this.ascriptionId = ascriptionId;
    }

    public Integer getAscriptionType() {
        return this.ascriptionType;
    }

    public void setAscriptionType(Integer ascriptionType) {
        this.ascriptionType = ascriptionType;
    }

    public Integer getStatus() {
        return this.status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getMessageId() {
        if (messageId == null) {
            return "";
        }
        return this.messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }


    /**
     * Builds the result in a local copy: null becomes "", then each "动态" becomes "学友圈", so a
     * stored "a动态b" returns "a学友圈b". The eventContent field itself is never changed, so the
     * rewrite runs again on every read.
     */
    public String getEventContent() {
        AppMethodBeat.i(54652);
        String content = "";
        if (eventContent != null) {
            content = eventContent;
        }

        // replaceAll treats its first argument as a regular expression, but this pattern has no
        // special characters, so it matches the literal text.
        content = content.replaceAll("动态", "学友圈");
        AppMethodBeat.o(54652);
        return content;
    }

    public void setEventContent(String eventContent) {
        this.eventContent = eventContent;
    }

    public String getFromUserName() {
        return this.fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getFromUserHeadUrl() {
        return this.fromUserHeadUrl;
    }

    public void setFromUserHeadUrl(String fromUserHeadUrl) {
        this.fromUserHeadUrl = fromUserHeadUrl;
    }

    public Long getFromUserId() {
        return this.fromUserId;
    }

    public void setFromUserId(Long fromUserId) {
        this.fromUserId = fromUserId;
    }

    /**
     * Named getFocus rather than isFocus, so code that looks up the accessor by the isX naming
     * rule for booleans will not find it.
     */
    public boolean getFocus() {
        return this.focus;
    }

    public void setFocus(boolean focus) {
        this.focus = focus;
    }

    public int getEventType() {
        return this.eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public Integer getStandardId() {
        return this.standardId;
    }

    public void setStandardId(Integer standardId) {
        this.standardId = standardId;
    }

    public StandardCommentDto getStandardComment() {
        return this.standardComment;
    }

    public void setStandardComment(StandardCommentDto standardComment) {
        this.standardComment = standardComment;
    }
}
