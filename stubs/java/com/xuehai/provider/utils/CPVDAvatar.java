// Stand-in for the platform's avatar helper (com.xuehai.provider, not served): text avatars of the signed-in user.
package com.xuehai.provider.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

public class CPVDAvatar {
    public static Drawable getPlaceholderAvatar() {
        return new TextAvatarDrawable(null, 0);
    }

    public static Drawable getTextAvatarDrawable(Context context) {
        CPVDUser user = CPVDUserData.getUser(context);
        if (user == null) return getPlaceholderAvatar();
        String name = user.getUsername() == null ? "" : user.getUsername().trim();
        return new TextAvatarDrawable(name.length() < 2 ? name : name.substring(0, 1), user.getUserId());
    }
}
