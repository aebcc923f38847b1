// Stand-in for the platform's signed-in user (com.xuehai.provider, not served): filled from the user file.
package com.xuehai.provider.core.dto;

public class CPVDUser {
    private long userId;
    private String username;
    private int schoolId;
    private String schoolName;
    private int userType;
    private int loginStatus;
    private int environment;
    private String avatarMd5;
    private String avatarPath;
    private boolean dynamicCodeLogin;

    public long getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public int getUserType() {
        return userType;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public int getEnvironment() {
        return environment;
    }

    public String getAvatarMd5() {
        return avatarMd5;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public boolean isDynamicCodeLogin() {
        return dynamicCodeLogin;
    }
}
