/*
 * Mutable holder for a student's cached profile: user id, name, degree, grade, avatar URL, school
 * id and name, teacher flag and sex. It has getters and setters only, with no checks, so unset
 * fields read as null, 0 or false.
 */
package com.xh.common.databaseapi.table;

/**
 * 学生信息缓存（表 StudentInfo），userId 为主键
 */
public class StudentInfoBean {
    /**
     * The user id is a long, unlike the int schoolId, so ids beyond the int range fit.
     */
    private long userId;
    private String userName;
    private int degree;
    private int grade;
    private String headUrl;
    private int schoolId;
    private String schoolName;
    private boolean teacher;
    private int sex;

    public long getUserId() {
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

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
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
     * This boolean getter uses the get prefix rather than is, pairing with setTeacher as the
     * teacher property.
     */
    public boolean getTeacher() {
        return teacher;
    }

    public void setTeacher(boolean teacher) {
        this.teacher = teacher;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
