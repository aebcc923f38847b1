/*
 * Holds one comment and, through discussDtoList, a list of further CommentBean objects, so a
 * single comment can carry a nested tree of replies. The getters for ascriptionId and
 * discussDtoList replace null with empty values, while the other getters return whatever was set,
 * null included. Primitive fields such as commentTop, commentGood, commentTopUpdateTime and status
 * read false or 0 until set. CommentBeanTable stores these with a Long key.
 */
package com.xh.common.databaseapi.table;

import com.xh.common.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题评论列表
 */
public class CommentBean {

    /**
     * Boxed Long id, separate from the String commentId; null until assigned.
     */
    private Long id;

    //评论ID
    private String commentId;

    //评论用户信息
    private User user;

    //评论创建时间
    private Long createTime;

    //评论点赞数
    private Long praiseCount;

    //讨论数量
    private Integer discussCount;

    //评论内容
    private Content content;

    //归属的主贴id(动态/经验/身边故事）
    private String ascriptionId;

    //评论点赞状态
    private Integer praiseStatus;

    /**
     * Boxed, so getUpdateTime returns null until set.
     */
    private Long updateTime;

    //最顶层评论的ID
    private String highestId;

    //对应回复的评论ID（为空说明给主贴评论）
    private String parentId;

    //回复的用户名称
    private String toUserName;

    //回复的用户ID
    private Long toUserId;

    //评论的状态 1:正常 2:删除 3:违规 5:home页面删除动态，临时处理动态的问题
    private Integer commentStatus;

    //评论的下级评论列表
    private List<CommentBean> discussDtoList;

    //评论置顶
    private boolean commentTop;

    //评论置顶时间
    private long commentTopUpdateTime;

    //评论加精
    private boolean commentGood;

    //评论状态(与跟服务器通信使用)
    private int status;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(Long praiseCount) {
        this.praiseCount = praiseCount;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public String getAscriptionId() {
        // A null field reads as an empty string, so callers can compare or concatenate without a
        // null check; the field itself stays null.
        return ascriptionId == null ? "" : ascriptionId;
    }

    public void setAscriptionId(String ascriptionId) {
        this.ascriptionId = ascriptionId;
    }

    public Integer getPraiseStatus() {
        return praiseStatus;
    }

    public void setPraiseStatus(Integer praiseStatus) {
        this.praiseStatus = praiseStatus;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Integer getDiscussCount() {
        return discussCount;
    }

    public void setDiscussCount(Integer discussCount) {
        this.discussCount = discussCount;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public String getHighestId() {
        return highestId;
    }

    public void setHighestId(String highestId) {
        this.highestId = highestId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public Long getToUserId() {
        return toUserId;
    }

    public void setToUserId(Long toUserId) {
        this.toUserId = toUserId;
    }

    public Integer getCommentStatus() {
        return commentStatus;
    }

    public void setCommentStatus(Integer commentStatus) {
        this.commentStatus = commentStatus;
    }

    public List<CommentBean> getDiscussDtoList() {
        // The empty list returned for null is a fresh object that is not stored in the field, so
        // items added to it are lost; call setDiscussDtoList to attach replies.
        if (discussDtoList == null) {
            return new ArrayList<>();
        }
        return discussDtoList;
    }

    public void setDiscussDtoList(List<CommentBean> discussDtoList) {
        this.discussDtoList = discussDtoList;
    }

    public boolean isCommentTop() {
        return commentTop;
    }

    public void setCommentTop(boolean commentTop) {
        this.commentTop = commentTop;
    }

    /**
     * Reads 0 until set, because the field is a primitive long.
     */
    public long getCommentTopUpdateTime() {
        return commentTopUpdateTime;
    }

    public void setCommentTopUpdateTime(long commentTopUpdateTime) {
        this.commentTopUpdateTime = commentTopUpdateTime;
    }

    /**
     * status is a primitive int, so this boxes it and never returns null; an unset status reads 0.
     */
    public Integer getStatus() {
        return status;
    }

    /**
     * Unboxes its argument, so passing null throws NullPointerException; the int overload below
     * takes primitive values directly.
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Reads the same field as isCommentTop, so both accessors always agree.
     */
    public boolean getCommentTop() {
        return this.commentTop;
    }

    public boolean isCommentGood() {
        return commentGood;
    }

    public void setCommentGood(boolean commentGood) {
        this.commentGood = commentGood;
    }

    /**
     * Reads the same field as isCommentGood.
     */
    public boolean getCommentGood() {
        return this.commentGood;
    }
}
