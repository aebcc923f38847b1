/*
 * Caches the signed-in user's profile, read from the provider's user store, in a process-wide
 * singleton. Each getter for a cached field calls init while that field still holds its empty
 * value (0, null or empty string), and init fills all fields at once from getUser. If no user is
 * stored, the fields stay empty and the next getter call reads the store again. clear resets the
 * reloadable fields so that later getters re-read the store. The class also holds fixed label maps
 * for scope and school-level codes, and a teacher flag set only through setTeacher.
 */
package com.xh.common.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.xh.xhcore.common.base.XhBaseApplication;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class UserManager {
    public static final int SCOPE_AREA = 1;   //同区域
    public static final int SCOPE_PLATFORM = 2;  //同平台
    public static final int SCOPE_COACH = 3; //同教材

    public static final int JUNIOR = 20; //初中
    public static final int SENIOR = 30; //高中

    private static UserManager instance = null;
    private long longUserId;
    private String userId;
    private int schoolId;
    private String schoolName;
    private String userName;
    private int environmentType;
    private String session;
    private String avatarMd5;
    private String avatarPath;
    private boolean dynamicCodeLogin = false;

    private boolean isTeacher = false;
    private Map<Integer, String> scopeMap = new HashMap<>();
    private Map<Integer, String> headerMap = new HashMap<>();

    private UserManager() {
    }

    /**
     * The lock and the second null check keep two threads that both saw null from each creating an
     * instance.
     */
    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }


    /**
     * Fields are overwritten only when a user exists; when getUser returns null, previously cached
     * values are kept.
     */
    public void init() {
        CPVDUser user = getUser();
        if (user != null) {
            longUserId = user.getUserId();
            userId = String.valueOf(longUserId);
            schoolId = user.getSchoolId();
            schoolName = user.getSchoolName();
            userName = user.getUsername();
            environmentType = user.getEnvironment();
            Context context = XhBaseApplication.getXhBaseApplication();
            session = CPVDUserData.getSession(context);
            avatarMd5 = user.getAvatarMd5();
            avatarPath = user.getAvatarPath();
            dynamicCodeLogin = user.isDynamicCodeLogin();
        }
    }

    public void onGetUserInfoFailed() {
        Log.e("UserManager", "onGetUserInfoFailed");
    }

    /**
     * Each call reads the store afresh rather than using the cached fields.
     */
    public CPVDUser getUser() {
        CPVDUser user = CPVDUserData.getUser(XhBaseApplication.getXhBaseApplication());
        if (user == null) {
            Log.e("user", "user == null");
            onGetUserInfoFailed();
        }
        return user;
    }


    public long getLongUserId() {
        // Zero means "not loaded", so a stored user id of 0 triggers init on every call.
        if (longUserId == 0) {
            init();
        }
        return longUserId;
    }

    public String getUserId() {
        if (TextUtils.isEmpty(userId)) {
            init();
        }
        // Returns "0" rather than null when no user could be loaded.
        return userId == null ? "0" : userId;
    }

    public int getSchoolId() {
        if (schoolId == 0) {
            init();
        }
        return schoolId;
    }

    public String getSchoolName() {
        if (TextUtils.isEmpty(schoolName)) {
            init();
        }
        return schoolName;
    }

    public String getUserName() {
        if (TextUtils.isEmpty(userName)) {
            init();
        }
        return userName;
    }

    /**
     * Returns 0 for every user; nothing is read from the store.
     */
    public int getUserType() {
        return 0;
    }

    public int getEnvironmentType() {
        if (environmentType == 0) {
            init();
        }
        return environmentType;
    }

    public String getSession() {
        if (TextUtils.isEmpty(session)) {
            init();
        }
        return session;
    }

    public boolean isTeacher() {
        // This flag is not loaded by init; it stays false until setTeacher is called.
        return isTeacher;
    }

    public boolean isSelf(String userId) {
        // getUserId never returns null, but a null argument throws NullPointerException.
        return userId.equals(getUserId());
    }

    public boolean isNotEmpty() {
        // This and isEmpty query the store on each call, independent of the cached fields.
        return getUser() != null;
    }

    public boolean isEmpty() {
        return getUser() == null;
    }

    public boolean isDynamicCodeLogin() {
        return dynamicCodeLogin;
    }

    public void clear() {
        // Resetting these fields makes the next getter reload them. The avatar fields,
        // dynamicCodeLogin and isTeacher are not reset here.
        longUserId = 0;
        userId = null;
        schoolId = 0;
        schoolName = null;
        userName = null;
        environmentType = 0;
        session = null;
    }

    public String getAvatarMd5() {
        // Avatar getters never call init, so they return "" until some other getter or an explicit
        // init has loaded a user.
        return avatarMd5 == null ? "" : avatarMd5;
    }

    public String getAvatarPath() {
        return avatarPath == null ? "" : avatarPath;
    }

    public void setTeacher(boolean teacher) {
        isTeacher = teacher;
    }

    public String getScopeName(int key) {
        Log.e("TAG", "getScopeName:" + key + "");
        // Returns null for an unknown key such as 4.
        return getScopeMap().get(key);
    }

    public Map<Integer, String> getScopeMap() {
        // The map is filled lazily in a LinkedHashMap, so iteration order is area, coach, platform
        // (1, 3, 2). Because the live map is returned, an emptied map is refilled on the next
        // call.
        if (scopeMap == null || scopeMap.size() == 0) {
            scopeMap = new LinkedHashMap<>();
            scopeMap.put(SCOPE_AREA, "同区域");
            scopeMap.put(SCOPE_COACH, "同教材");
            scopeMap.put(SCOPE_PLATFORM, "全平台");
        }
        return scopeMap;
    }
    public String getHeaderName(int key) {
        Log.e("TAG", "getHeaderName:" + key + "");
        return getHeaderMap().get(key);
    }

    public Map<Integer, String> getHeaderMap() {
        // Insertion order makes iteration yield JUNIOR (20) before SENIOR (30); getHeaderName
        // returns null for any other code.
        if (headerMap == null || headerMap.size() == 0) {
            headerMap = new LinkedHashMap<>();
            headerMap.put(JUNIOR, "初中");
            headerMap.put(SENIOR, "高中");
        }
        return headerMap;
    }

}
