/*
 * Holds configuration handed to the client: comment presets, grade and section lists, student
 * authorities, mark and subject info, repeat limits, anti-addiction time limits, allowed answer
 * periods, agreements, degree settings and a theme introduction. The section, shield-time and
 * agreement getters replace a null list with a fresh empty one, while the other list getters can
 * return null. Several fields start with built-in values that stay until a setter changes them,
 * and three of those have no setter in this class.
 */
package com.xh.common.networkapi.response;

import com.xh.common.bean.PurviewDto;
import com.xh.common.bean.StudyPeriod;
import com.xh.common.bean.UserAuthorityDto;
import com.xh.common.bean.UserDegreeConfig;
import com.xh.common.networkapi.bean.MarkDto;
import com.xh.common.networkapi.bean.SubjectDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 返回的数据
 */

public class ConfigResponse {

    private List<StandardCommentDto> standardComments;
    private List<GradeResponse> gradeNameDtoList;
    private List<UserAuthorityDto> studentAuthorityList;

    /**
     * Returns the stored list as is, so it is null when never set; unlike getSectionDtoList there
     * is no empty-list fallback.
     */
    public List<StandardCommentDto> getStandardComments() {
        return standardComments;
    }

    public List<GradeResponse> getGradeNameDtoList() {
        return gradeNameDtoList;
    }

    /**
     * A null field yields a new empty list that is not stored, so items added to that result are
     * lost; call setSectionDtoList to keep a list.
     */
    public List<StudyPeriod> getSectionDtoList() {
        if (sectionDtoList == null) {
            return new ArrayList<>();
        }
        return sectionDtoList;
    }

    public void setSectionDtoList(List<StudyPeriod> sectionDtoList) {
        this.sectionDtoList = sectionDtoList;
    }

    private List<StudyPeriod> sectionDtoList;
    private MarkDto markDto;
    private SubjectDto subjectDto;
    /**
     * Initial value 1; with no setter in this class, getRepeatCount reports this unless the field
     * is written by other means.
     */
    private int repeatCount = 1;//重复答题次数

    private int maxRepeatReleaseCount = 3;//每天最大重复临时保存数

    private int focusPage = 100;

    //防沉迷用户配置相关信息
    private PurviewDto purviewDto;

    /**
     * Boxed Boolean, so setUseLimitButton(null) makes getUseLimitButton return null, and unboxing
     * that to boolean would throw.
     */
    private Boolean useLimitButton = true;
    /**
     * Read as milliseconds, the initial limits are 10800000 = 3 hours a day, 3600000 = 1 hour per
     * use and 900000 = 15 minutes of rest.
     */
    private long everyDayMaxUseTime = 10800000; //一天的可用时长
    private long everyDaySingleLimitUse = 3600000;//一次允许使用的时长
    private long everyDayRestTime = 900000;//休息多久之后下次允许使用的时长，

    private List<ShieldTimeDto> shieldTimeDtoList;//允许答题时段
    private List<AgreementInfoDto> agreementInfoDtoList;
    private UserDegreeConfig userDegrees;
    private String themeIntroduction;//主题介绍

    /**
     * Same null rule as getSectionDtoList: an absent list becomes a throwaway empty list.
     */
    public List<ShieldTimeDto> getShieldTimeDtoList() {
        if (shieldTimeDtoList == null) {
            return new ArrayList<>();
        }
        return shieldTimeDtoList;
    }

    public void setShieldTimeDtoList(List<ShieldTimeDto> shieldTimeDtoList) {
        this.shieldTimeDtoList = shieldTimeDtoList;
    }

    /**
     * The accessors are named getAgreementInfoDtos/setAgreementInfoDtos although the field is
     * agreementInfoDtoList; on null the getter returns an unstored empty list.
     */
    public List<AgreementInfoDto> getAgreementInfoDtos() {
        if (agreementInfoDtoList == null) {
            return new ArrayList<>();
        }
        return agreementInfoDtoList;
    }

    public void setAgreementInfoDtos(List<AgreementInfoDto> agreementInfoDtoList) {
        this.agreementInfoDtoList = agreementInfoDtoList;
    }

    public void setGradeNameDtoList(List<GradeResponse> gradeNameDtoList) {
        this.gradeNameDtoList = gradeNameDtoList;
    }

    public String getThemeIntroduction() {
        return themeIntroduction;
    }

    public void setThemeIntroduction(String themeIntroduction) {
        this.themeIntroduction = themeIntroduction;
    }

    public MarkDto getMarkDto() {
        return markDto;
    }

    public void setMarkDto(MarkDto markDto) {
        this.markDto = markDto;
    }

    public SubjectDto getSubjectDto() {
        return subjectDto;
    }

    public void setSubjectDto(SubjectDto subjectDto) {
        this.subjectDto = subjectDto;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public int getFocusPage() {
        return focusPage;
    }

    /**
     * No matching setter here, so this returns null until the field is filled by other means.
     */
    public UserDegreeConfig getUserDegrees() {
        return userDegrees;
    }

    public PurviewDto getPurviewDto() {
        return purviewDto;
    }

    public void setPurviewDto(PurviewDto purviewDto) {
        this.purviewDto = purviewDto;
    }

    public Boolean getUseLimitButton() {
        return useLimitButton;
    }

    public void setUseLimitButton(Boolean useLimitButton) {
        this.useLimitButton = useLimitButton;
    }

    public long getEveryDayMaxUseTime() {
        return everyDayMaxUseTime;
    }

    public void setEveryDayMaxUseTime(long everyDayMaxUseTime) {
        this.everyDayMaxUseTime = everyDayMaxUseTime;
    }

    public long getEveryDaySingleLimitUse() {
        return everyDaySingleLimitUse;
    }

    public void setEveryDaySingleLimitUse(long everyDaySingleLimitUse) {
        this.everyDaySingleLimitUse = everyDaySingleLimitUse;
    }

    public long getEveryDayRestTime() {
        return everyDayRestTime;
    }

    public void setEveryDayRestTime(long everyDayRestTime) {
        this.everyDayRestTime = everyDayRestTime;
    }

    //隔天可以重复保存的最大上次。
    public int getMaxRepeatReleaseCount() {
        return maxRepeatReleaseCount;
    }

    public List<UserAuthorityDto> getStudentAuthorityList() {
        return studentAuthorityList;
    }

    public void setStudentAuthorityList(List<UserAuthorityDto> studentAuthorityList) {
        this.studentAuthorityList = studentAuthorityList;
    }
}
