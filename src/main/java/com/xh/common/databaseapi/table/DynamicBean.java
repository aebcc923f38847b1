/*
 * Holds one dynamic post in memory: author, content, counters, review and violation state, several
 * pin flags with their update times, repeat-send bookkeeping and story fields. Several getters
 * substitute defaults for null (themeId to an empty string, list fields to empty lists, violation
 * to false, timingPublishTime to 0), and the is-methods derive booleans from stored codes rather
 * than from separate fields. updateShield is the one method that sets state from outside data,
 * marking the post shielded when its userId is in a given list. DynamicBeanTable stores these with
 * a String key.
 */
package com.xh.common.databaseapi.table;

import com.xh.common.bean.DynamicContent;
import com.xh.common.bean.StoryContent;
import com.xh.common.bean.User;
import com.xh.common.constants.PrivateReleaseStatusEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态信息
 */
public class DynamicBean {

    //动态主贴ID
    private String themeId;

    //动态发布ID
    private String releaseId;

    //是否处于精选动态库(default: false)
    private boolean marrow;

    //精选动态更新时间
    private long releaseMarrowUpdateTime;

    //是否处于置顶动态库(default: false)
    private boolean releaseTop;

    //置顶更新时间
    private long releaseTopUpdateTime;

    //用户信息
    private User user;

    //创建时间
    private Long createTime;

    //动态归属资料库
    private Integer ascriptionType;

    //内容
    private DynamicContent content;

    //点赞数
    private Long praiseCount;

    //评论数
    private Long commentCount;

    //点赞用户列表
    private List<User> startPraiseList;

    //点赞状态
    private Integer praiseStatus;

    //所属地区ID
    private String areaId;

    //'审核状态，0:审核中,1:通过，2:失败，
    private Integer examineStatus;

    //审核失败的理由
    private List<String> examineFailReason;

    //最新的更新时间
    private Long updateTime;

    //动态等级（星级）
    private Integer grade;

    /**
     * 资料库id
     */
    private String libraryThemeId;

    //状态
    private Integer status;

    //是否为违规用户
    private Boolean violation;

    //表示动态是否连续重复发送（连续发送相同内容信息）
    private int repeatCount;

    //数量  用于多个动态发送时候进行处理的连续相同的动态的数量
    private int repeatReleaseCount;

    //最新的一条重复动态的发送时间 用于多个动态发送时候进行处理的连续相同的更新的时间
    private long repeatReleaseUpdateTime;

    //所属用户的id
    private Long userId;

    //发布的类型   见PrivateReleaseStatusEnum 判断动态是公开还是私密的
    private int privateRelease;

    //发布的会话id
    private int session;

    //是否为平台置顶的动态
    private boolean releasePlatformTop;
    //平台置顶的时间
    private long releasePlatformTopUpdateTime;

    //是否为教练置顶的动态
    private boolean releaseCoachTop;
    //教练置顶的时间
    private long releaseCoachTopUpdateTime;

    //教练的id
    private String coachId;

    //动态的审核状态，0:审核中,1:通过，2:失败
    private Integer publishStatus;

    //是否关闭评论，false为出现评论，true为关闭评论
    private boolean openComment;

    //关闭评论的时间
    private Long openCommentUpdateTime;

    //动态发布的时间
    private long publishTime;

    //动态的主题名称
    private String themeName;

    //动态的主题图片
    private String themeImg;

    //动态定时发布时间
    private Long timingPublishTime;

    //动态被收藏的次数
    private long favoriteCount;

    //动态收藏状态
    private boolean favorited;

    //点击收藏的时间
    private Long favoritedTime;

    // 重复的发送内容，用于存放相同的内容
    private DynamicContent repeatContent;

    // 故事动态
    private StoryContent storyContent;

    /**
     * These story timestamps and codes are primitives, so they read 0 until set and can never be
     * null, unlike most of the boxed fields above.
     */
    private long storyUpdateTime;
    private int storyStatus;
    private int storyExamineStatus;
    private long storyCreateTime;

    // 屏蔽动态
    private boolean shield;

    // 是否超过排名 显示 更优秀
    private boolean moreThanGood;

    // 用于标记动态是否显示全名
    private Boolean showFullName;

    /**
     * Starts privateRelease at 1 and praiseStatus at 0, so a fresh bean returns those instead of 0
     * and null; whether 1 counts as private is decided in isPrivateRelease by comparing with
     * PrivateReleaseStatusEnum.DYNAMIC_PRIVATE.
     */
    public DynamicBean() {
        privateRelease = 1;
        praiseStatus = 0;
    }

    public User getUser() {
        return user;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public String getThemeId() {
        // A null themeId reads as an empty string, so callers comparing ids never see null; the
        // field itself stays null.
        if (this.themeId == null) {
            return "";
        }
        return themeId;
    }

    public Integer getAscriptionType() {
        return ascriptionType;
    }

    public Long getPraiseCount() {
        return praiseCount;
    }

    public Long getCommentCount() {
        return commentCount;
    }

    public List<User> getStartPraiseList() {
        // The empty list for null is a new object that is not stored in the field, so items added
        // to it are lost; use setStartPraiseList to attach users.
        if (startPraiseList == null) {
            return new ArrayList<>();
        }
        return startPraiseList;
    }

    /**
     * Returns 0 on a fresh bean because the constructor sets it, but after setPraiseStatus(null)
     * it returns null.
     */
    public Integer getPraiseStatus() {
        return praiseStatus;
    }

    public String getReleaseId() {
        return releaseId;
    }

    public void setReleaseId(String releaseId) {
        this.releaseId = releaseId;
    }

    //用于获取重复内容
    public DynamicContent getRepeatContent() {
        return repeatContent;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public void setAscriptionType(Integer ascriptionType) {
        this.ascriptionType = ascriptionType;
    }

    public DynamicContent getContent() {
        return content;
    }

    public void setContent(DynamicContent content) {
        this.content = content;
    }

    public void setPraiseCount(Long praiseCount) {
        this.praiseCount = praiseCount;
    }

    public void setCommentCount(Long commentCount) {
        this.commentCount = commentCount;
    }

    public void setStartPraiseList(List<User> startPraiseList) {
        this.startPraiseList = startPraiseList;
    }

    public void setPraiseStatus(Integer praiseStatus) {
        this.praiseStatus = praiseStatus;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    /**
     * isDynamicPass reads this code and treats only 1 as passed.
     */
    public Integer getExamineStatus() {
        return examineStatus;
    }

    public void setExamineStatus(Integer examineStatus) {
        this.examineStatus = examineStatus;
    }

    public List<String> getExamineFailReason() {
        // Unlike the other list getters, this stores the new list in the field, so reasons added
        // to the returned list stay on the bean and later calls return that same list.
        if (examineFailReason == null) {
            this.examineFailReason = new ArrayList<>();
        }
        return examineFailReason;
    }

    public void setExamineFailReason(List<String> examineFailReason) {
        this.examineFailReason = examineFailReason;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getGrade() {
        return grade;
    }

    public void setGrade(Integer grade) {
        this.grade = grade;
    }

    public String getLibraryThemeId() {
        return libraryThemeId;
    }

    public void setLibraryThemeId(String libraryThemeId) {
        this.libraryThemeId = libraryThemeId;
    }

    /**
     * isDelete reads this code; only the value 1 means deleted.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Boolean getViolation() {
        // A null flag reads as false; isViolationDynamic applies the same rule, so both give the
        // same answer.
        if (violation == null) {
            return false;
        }
        return violation;
    }

    public void setViolation(Boolean violation) {
        this.violation = violation;
    }

    /**
     * Boxes the primitive releaseTop, so it never returns null and always matches isReleaseTop.
     */
    public Boolean getReleaseTop() {
        return this.releaseTop;
    }

    /**
     * Boxes the primitive long, so an unset time reads 0, not null, even though the return type is
     * Long.
     */
    public Long getReleaseTopUpdateTime() {
        return this.releaseTopUpdateTime;
    }

    public void setReleaseTopUpdateTime(long releaseTopUpdateTime) {
        this.releaseTopUpdateTime = releaseTopUpdateTime;
    }

    public void setMarrow(boolean marrow) {
        this.marrow = marrow;
    }

    public long getReleaseMarrowUpdateTime() {
        return this.releaseMarrowUpdateTime;
    }

    public void setReleaseMarrowUpdateTime(long releaseMarrowUpdateTime) {
        this.releaseMarrowUpdateTime = releaseMarrowUpdateTime;
    }

    /**
     * The only accessor for marrow; there is no isMarrow.
     */
    public boolean getMarrow() {
        return this.marrow;
    }

    public void setReleaseTop(boolean releaseTop) {
        this.releaseTop = releaseTop;
    }

    public boolean isReleaseTop() {
        return releaseTop;
    }

    public Integer getPublishStatus() {
        return publishStatus;
    }

    public void setPublishStatus(Integer publishStatus) {
        this.publishStatus = publishStatus;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public boolean isOpenComment() {
        return openComment;
    }

    public void setOpenComment(boolean openComment) {
        this.openComment = openComment;
    }

    public String getThemeImg() {
        return themeImg;
    }

    public void setThemeImg(String themeImg) {
        this.themeImg = themeImg;
    }

    /**
     * Reads the same field as isOpenComment.
     */
    public boolean getOpenComment() {
        return this.openComment;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public Long getOpenCommentUpdateTime() {
        return openCommentUpdateTime;
    }

    public void setOpenCommentUpdateTime(Long openCommentUpdateTime) {
        this.openCommentUpdateTime = openCommentUpdateTime;
    }

    public Long getTimingPublishTime() {
        // A null time reads as 0, so callers cannot tell an unset time from an explicit 0.
        if (timingPublishTime == null) {
            return 0L;
        }
        return timingPublishTime;
    }

    public void setTimingPublishTime(Long timingPublishTime) {
        this.timingPublishTime = timingPublishTime;
    }

    public long getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavoriteCount(long favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public boolean isFavorited() {
        return favorited;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }

    public Long getFavoritedTime() {
        return favoritedTime;
    }

    public void setFavoritedTime(Long favoritedTime) {
        this.favoritedTime = favoritedTime;
    }

    /**
     * Reads the same field as isFavorited.
     */
    public boolean getFavorited() {
        return this.favorited;
    }

    // 状态为1表示已删除
    public boolean isDelete() {
        // A null status counts as not deleted. Any value other than 1 returns false.
        return status != null && 1 == status;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * Reads 1 on a fresh bean because of the constructor.
     */
    public int getPrivateRelease() {
        return privateRelease;
    }

    public void setPrivateRelease(int privateRelease) {
        this.privateRelease = privateRelease;
    }

    public int getSession() {
        return session;
    }

    public void setSession(int session) {
        this.session = session;
    }

    /**
     * True only when privateRelease equals PrivateReleaseStatusEnum.DYNAMIC_PRIVATE.getValue();
     * every other number counts as not private.
     */
    public boolean isPrivateRelease() {
        return this.privateRelease == PrivateReleaseStatusEnum.DYNAMIC_PRIVATE.getValue();
    }

    // 审核通过(1)且未违规
    public boolean isDynamicPass(){
        // Both parts must hold: examineStatus 1 with violation null or false gives true,
        // examineStatus 1 with violation true gives false, and a null or non-1 examineStatus gives
        // false whatever the flag; publishStatus is not consulted.
        return (this.examineStatus != null && this.examineStatus == 1)
                && (this.violation == null || !this.violation);
    }

    /**
     * A null flag counts as no violation, matching getViolation.
     */
    public boolean isViolationDynamic(){
        return this.violation != null && this.violation;
    }

    /**
     * repeatExamineStatus is declared further down; Java lets methods use a field declared later
     * in the class.
     */
    public Integer getRepeatExamineStatus() {
        return repeatExamineStatus;
    }

    //只要有一个在审核，就表示正在审核
    public boolean isRepeatExamineAudit(){
        // Tests only this single stored code: 0 gives true, while null or any other value gives
        // false.
        return repeatExamineStatus != null && repeatExamineStatus == 0;
    }

    public void setRepeatExamineStatus(Integer repeatExamineStatus) {
        this.repeatExamineStatus = repeatExamineStatus;
    }

    //用于发送多个连续的动态的状态的获取
    private Integer repeatExamineStatus;

    public int getRepeatReleaseCount() {
        return repeatReleaseCount;
    }

    public void setRepeatReleaseCount(int repeatReleaseCount) {
        this.repeatReleaseCount = repeatReleaseCount;
    }

    public long getRepeatReleaseUpdateTime() {
        return repeatReleaseUpdateTime;
    }

    public void setRepeatReleaseUpdateTime(long repeatReleaseUpdateTime) {
        this.repeatReleaseUpdateTime = repeatReleaseUpdateTime;
    }

    public boolean isReleasePlatformTop() {
        return releasePlatformTop;
    }

    public void setReleasePlatformTop(boolean releasePlatformTop) {
        this.releasePlatformTop = releasePlatformTop;
    }

    public long getReleasePlatformTopUpdateTime() {
        return releasePlatformTopUpdateTime;
    }

    public void setReleasePlatformTopUpdateTime(long releasePlatformTopUpdateTime) {
        this.releasePlatformTopUpdateTime = releasePlatformTopUpdateTime;
    }

    public boolean isReleaseCoachTop() {
        return releaseCoachTop;
    }

    public void setReleaseCoachTop(boolean releaseCoachTop) {
        this.releaseCoachTop = releaseCoachTop;
    }

    public long getReleaseCoachTopUpdateTime() {
        return releaseCoachTopUpdateTime;
    }

    public void setReleaseCoachTopUpdateTime(long releaseCoachTopUpdateTime) {
        this.releaseCoachTopUpdateTime = releaseCoachTopUpdateTime;
    }

    public String getCoachId() {
        return coachId;
    }

    public void setCoachId(String coachId) {
        this.coachId = coachId;
    }

    /**
     * Reads the same field as isReleasePlatformTop.
     */
    public boolean getReleasePlatformTop() {
        return this.releasePlatformTop;
    }

    /**
     * Reads the same field as isReleaseCoachTop.
     */
    public boolean getReleaseCoachTop() {
        return this.releaseCoachTop;
    }

    public void setRepeatContent(DynamicContent repeatContent) {
        this.repeatContent = repeatContent;
    }

    public StoryContent getStoryContent() {
        return storyContent;
    }

    public void setStoryContent(StoryContent storyContent) {
        this.storyContent = storyContent;
    }

    public long getStoryUpdateTime() {
        return storyUpdateTime;
    }

    public void setStoryUpdateTime(long storyUpdateTime) {
        this.storyUpdateTime = storyUpdateTime;
    }

    public int getStoryStatus() {
        return storyStatus;
    }

    public void setStoryStatus(int storyStatus) {
        this.storyStatus = storyStatus;
    }

    public int getStoryExamineStatus() {
        return storyExamineStatus;
    }

    public void setStoryExamineStatus(int storyExamineStatus) {
        this.storyExamineStatus = storyExamineStatus;
    }

    public long getStoryCreateTime() {
        return storyCreateTime;
    }

    public void setStoryCreateTime(long storyCreateTime) {
        this.storyCreateTime = storyCreateTime;
    }

    public boolean isShield() {
        return shield;
    }

    public void setShield(boolean shield) {
        this.shield = shield;
    }

    public void updateShield(List<Long> shieldUserIds) {
        // Overwrites shield on every call: with userId 42 and a list [7, 42] it becomes true, and
        // with an empty list it becomes false. Matching uses the list's contains, so elements must
        // be Long values equal to userId; a null list throws NullPointerException.
        setShield(shieldUserIds.contains(userId));
    }

    public boolean isMoreThanGood() {
        return moreThanGood;
    }

    public void setMoreThanGood(boolean moreThanGood) {
        this.moreThanGood = moreThanGood;
    }

    /**
     * Reads the same field as isMoreThanGood.
     */
    public boolean getMoreThanGood() {
        return this.moreThanGood;
    }

    /**
     * No default here: returns null until set, unlike getViolation, which maps null to false.
     */
    public Boolean getShowFullName() {
        return showFullName;
    }

    public void setShowFullName(Boolean showFullName) {
        this.showFullName = showFullName;
    }
}
