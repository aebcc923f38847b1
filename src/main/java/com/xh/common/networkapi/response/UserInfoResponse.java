/*
 * Holds a user profile and applies one override rule throughout. When operate is true and a
 * shadowDto account is attached, the Wrap getters, getGrade, getUserId, getAreaCode, isPhotoPower
 * and isSameArea answer from the shadow account instead of this object's own fields. The other
 * getters return this object's own values, so callers choose between the real and the acting
 * identity by which getter they call. getGrade also consults the grade stored through MmkvUtils
 * for teachers, and getUserId falls back to UserManager and caches the result. The label-popup
 * methods redirect to shadowDto whenever it is non-null, whether or not operate is set.
 */
package com.xh.common.networkapi.response;

import android.util.Log;

import com.xh.common.bean.SockPuppetAccount;
import com.xh.common.manager.UserManager;
import com.xh.common.mmkv.MmkvUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *类描述 用户信息实体返回类
 **/

public class UserInfoResponse {

    private String countyCode;

    private Boolean teacher;
    private Integer sex;
    private List<StudentClassInfoDto> studentClassInfoDtoSet;

    /**
     * A null field reads as false, but the return type stays Boolean; getGrade checks the raw
     * field itself for the same null case.
     */
    public Boolean getTeacher() {
        if (teacher == null) {
            return false;
        }
        return teacher;
    }

    public void setTeacher(Boolean teacher) {
        this.teacher = teacher;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    /**
     * On null, returns a new empty list that is not kept, so additions to it vanish; use the
     * setter to install a list.
     */
    public List<StudentClassInfoDto> getStudentClassInfoDtoSet() {
        if (studentClassInfoDtoSet == null) {
            return new ArrayList<>();
        }
        return studentClassInfoDtoSet;
    }

    public void setStudentClassInfoDtoSet(List<StudentClassInfoDto> studentClassInfoDtoSet) {
        this.studentClassInfoDtoSet = studentClassInfoDtoSet;
    }

    public AreaResponse getArea() {
        return area;
    }

    public void setArea(AreaResponse area) {
        this.area = area;
    }

    /**
     * Package-private, unlike the other fields, so classes in this package can read and write it
     * directly.
     */
    AreaResponse area;

    /**
     * 错题本小结次数
     */
    private int commentCount;

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getCountyCode() {
        return countyCode;
    }

    public void setCountyCode(String countyCode) {
        this.countyCode = countyCode;
    }

    /**
     * Priority order: for a teacher, a non-zero grade ID from MmkvUtils wins; otherwise an
     * operating account with a shadow gets the shadow grade; otherwise the stored grade is
     * returned. Example: with teacher true and MmkvUtils returning 0, the first branch falls
     * through, so with operate false the result is the grade field. A teacher with operate true
     * and a shadow still gets the Mmkv value first when it is non-zero.
     */
    public int getGrade() {
        if (teacher != null && teacher) {
            int gradeID = MmkvUtils.getCurrentGradeID();
            if (gradeID != 0) {
                return gradeID;
            }
        }
        if (isOperate() && shadowDto != null) {
            return shadowDto.getShadowGrade();
        }
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    private int grade;
    private String headUrl;
    private int praiseCount;
    private int schoolId;
    private String schoolName;
    private long userId;
    private String userName;
    private int integral;
    private String areaCode;//区域码
    private String coachId;// 是否付费（指定所属的陪练老师）
    private boolean operate;//是否是运营小号
    private int credit;//是否可以使用

    //运营号模拟用户     不是的话为空
    private SockPuppetAccount shadowDto;

    /**
     * isShowUserLabelPop treats only 0 as pending; either documented value, 1 or 2, suppresses the
     * popup.
     */
    private int userLabelPopStatus = 0; //用户标签提交状态: 1: 弹窗提交成功, 2:提交弹窗关闭或者设置项中提交了标签
    private LabelSubmitResponse labelSubmitResponse;

    /**
     * 当前用户关注的人 - 计数
     */
    private long selfFocusCount;
    /**
     * 当前用户被关注 - 计数
     */
    private long focusedCount;
    private boolean focus;
    //难度页面记录、
    private int session;
    private int degree;
    private int marrowReleaseCount;   //精要发布数

    private Integer subscribeStatus; //关注状态

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    /**
     * Operating accounts with a shadow get the shadow id and skip the fallback. Otherwise a zero
     * id is filled from UserManager and written back into the field, so later calls return the
     * cached value without asking again. If UserManager also yields 0, every call repeats the
     * lookup and both log lines.
     */
    public long getUserId() {
        if (isOperate() && shadowDto != null) {
            return shadowDto.getShadowId();
        }
        if (userId == 0) {
            Log.e("TAG", "获取UserManager中的userId");
            userId = UserManager.getInstance().getLongUserId();
            Log.e("TAG", "获取UserManager中的userId=" + userId);
        }
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    /**
     * The Wrap getters from here on share one rule: they return the shadow value only when operate
     * is true and shadowDto is non-null, and otherwise this object's own getter.
     */
    public int getWrapIntegral() {
        if (isOperate() && shadowDto != null) {
            return shadowDto.getIntegral();
        }
        return getIntegral();
    }

    /**
     * The null-to-empty-string fallback applies only to this object's areaCode; the shadow branch
     * returns the shadow's value without passing it through that fallback.
     */
    public String getAreaCode() {
        if (isOperate() && shadowDto != null) {
            return shadowDto.getAreaCode();
        }
        return areaCode == null ? "" : areaCode;
    }

    /**
     * Never returns null: a missing coachId becomes an empty string, with no shadow override.
     */
    public String getCoachId() {

        return coachId == null ? "" : coachId;
    }

    public void setCoachId(String coachId) {
        this.coachId = coachId;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public boolean isOperate() {
        return operate;
    }

    public void setOperate(boolean operate) {
        this.operate = operate;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    /**
     * Only a strictly positive credit allows use; zero and negative values both return false.
     */
    public boolean canUseByCredit() {
        return credit > 0;
    }

    public SockPuppetAccount getShadowDto() {
        return shadowDto;
    }

    public void setShadowDto(SockPuppetAccount shadowDto) {
        this.shadowDto = shadowDto;
    }

    /**
     * Reads this object's own status even when a shadow is attached, so after
     * saveShowLabelSubmitResponse has written to the shadow, this still reports the own status.
     */
    public boolean isShowUserLabelPop() {
        return userLabelPopStatus == 0;
    }

    public int getUserLabelPopStatus() {
        return userLabelPopStatus;
    }

    public void setUserLabelPopStatus(int userLabelPopStatus) {
        this.userLabelPopStatus = userLabelPopStatus;
    }

    public LabelSubmitResponse getLabelSubmitResponse() {
        return labelSubmitResponse;
    }

    public void setLabelSubmitResponse(LabelSubmitResponse labelSubmitResponse) {
        this.labelSubmitResponse = labelSubmitResponse;
    }

    public long getSelfFocusCount() {
        return selfFocusCount;
    }

    public void setSelfFocusCount(long selfFocusCount) {
        this.selfFocusCount = selfFocusCount;
    }

    public long getFocusedCount() {
        return focusedCount;
    }

    public void setFocusedCount(long focusedCount) {
        this.focusedCount = focusedCount;
    }

    public boolean isFocus() {
        return focus;
    }

    public void setFocus(boolean focus) {
        this.focus = focus;
    }

    public int getSession() {
        return session;
    }

    public int getWrapSession() {
        if (isOperate() && shadowDto != null) {
            return shadowDto.getSession();
        }
        return getSession();
    }

    public void setSession(int session) {
        this.session = session;
    }

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public int getMarrowReleaseCount() {
        return marrowReleaseCount;
    }

    public int getWrapMarrowReleaseCount() {
        if (isOperate() && shadowDto != null) {
            return shadowDto.getMarrowReleaseCount();
        }
        return getMarrowReleaseCount();
    }

    public void setMarrowReleaseCount(int marrowReleaseCount) {
        this.marrowReleaseCount = marrowReleaseCount;
    }

    /**
     * Switches on shadowDto alone, without the operate check the Wrap getters use, so an attached
     * shadow takes over here even when operate is false.
     */
    public LabelSubmitResponse getShowLabelSubmitResponse() {
        if (shadowDto != null) {
            return shadowDto.getLabelSubmitResponse();
        } else {
            return labelSubmitResponse;
        }
    }

    public Integer getSubscribeStatus() {
        return subscribeStatus;
    }

    public void setSubscribeStatus(Integer subscribeStatus) {
        this.subscribeStatus = subscribeStatus;
    }

    public String getWrapName() {
        if (isOperate() && shadowDto != null) {
            return shadowDto.getShadowName();
        }
        return getUserName();
    }

    public int getWrapDegree() {
        if (isOperate() && shadowDto != null) {
            return shadowDto.getDegree();
        }
        return getDegree();
    }

    public String getWrapHeadUrl() {
        if (isOperate() && shadowDto != null) {
            return shadowDto.getHeadUrl();
        }
        return getHeadUrl();
    }

    public int getWrapSchoolId() {
        if (isOperate() && shadowDto != null) {
            return shadowDto.getSchoolId();
        }
        return getSchoolId();
    }

    public String getWrapSchoolName() {
        if (isOperate() && shadowDto != null) {
            return shadowDto.getSchoolName();
        }
        return getSchoolName();
    }

    /**
     * Mirrors getShowLabelSubmitResponse: with a shadow attached, status 1 and the response go to
     * the shadow and this object's own fields stay unchanged; otherwise both are stored here.
     */
    public void saveShowLabelSubmitResponse(LabelSubmitResponse response) {
        if (shadowDto != null) {
            shadowDto.setUserLabelPopStatus(1);
            shadowDto.setLabelSubmitResponse(response);
        } else {
            setUserLabelPopStatus(1);
            setLabelSubmitResponse(response);
        }
    }

    private boolean photoPower; // 是否显示拍照批改和搜题

    /**
     * An operating account with a shadow always gets true, ignoring photoPower; every other
     * account gets the stored flag.
     */
    public boolean isPhotoPower() {
        if (isOperate() && shadowDto != null) {
            return true;
        }
        return photoPower;
    }

    public void setPhotoPower(boolean photoPower) {
        this.photoPower = photoPower;
    }

    private boolean sameArea = false;   //是否在同一个学区

    public boolean isSameArea() {
        if (isOperate() && shadowDto != null) {
            return shadowDto.isSameArea();
        }
        return sameArea;
    }

    public void setSameArea(boolean sameArea) {
        this.sameArea = sameArea;
    }

    /**
     * Returns the stored sessionList as is, null when never set; this class has no setter for it.
     */
    public List<SessionInfoList> getSessionListWarp() {
        return sessionList;
    }

    private List<SessionInfoList> sessionList;//教材信息
    /**
     * 是否是浙江省高中
     */
    private Boolean zheEduHighSchool;

    public Boolean getZheEduHighSchool() {
        return zheEduHighSchool;
    }

    public void setZheEduHighSchool(Boolean zheEduHighSchool) {
        this.zheEduHighSchool = zheEduHighSchool;
    }

    /**
     * Collapses zheEduHighSchool to a primitive: both null and false give false.
     */
    public boolean isZheEdu() {
        return zheEduHighSchool != null && zheEduHighSchool;
    }
}
