// Stand-in for the platform's user store (com.xuehai.provider, not served): reads the JSON file named by -Dxh.platform.user.
package com.xuehai.provider.core.db;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.xuehai.provider.core.dto.CPVDUser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class CPVDUserData {
    public static final String USER_FILE_PROPERTY = "xh.platform.user";

    private static String readUserFile() {
        String path = System.getProperty(USER_FILE_PROPERTY);
        if (path == null || !new File(path).isFile()) return null;
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static CPVDUser getUser(Context context) {
        String json = readUserFile();
        return json == null ? null : new Gson().fromJson(json, CPVDUser.class);
    }

    public static String getSession(Context context) {
        String json = readUserFile();
        if (json == null) return null;
        JsonObject user = new Gson().fromJson(json, JsonObject.class);
        return user == null || !user.has("session") || user.get("session").isJsonNull() ? null : user.get("session").getAsString();
    }
}
