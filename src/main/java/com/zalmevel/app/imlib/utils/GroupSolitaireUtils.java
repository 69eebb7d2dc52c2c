/*
 * Shortens creator names and resolves a user's display name from the cache. When the cache has no
 * entry, it returns the uid and records the user in the caller's list.
 */
package com.zalmevel.app.imlib.utils;

import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.User;

import java.util.List;

public class GroupSolitaireUtils {
    /**
     * "abcdef" becomes "abc...", while strings of three chars or fewer pass unchanged.
     */
    public static String formatCreatorName(String str) {
        if (str == null) {
            return "";
        }
        // 超过3个字符，用...表示
        return str.length() > 3 ? str.substring(0, 3) + "..." : str;
    }

    public static String handleUserToGetName(User user, List<User> userList) {
        if (user == null) {
            return "";
        } else {
            UserInfo userInfo = AppCache.getCachedUserDetail(user.getCid(), user.getUid());
            if (userInfo == null) {
                // 未缓存的用户记录下来，名称暂用uid
                boolean isEnable = false;
                // userList must be non-null here and is changed in place. The User.equals check
                // means each uncached user is appended only once.
                for (User listedUser : userList) {
                    if (listedUser.equals(user)) {
                        isEnable = true;
                        break;
                    }
                }
                if (!isEnable) {
                    userList.add(user);
                }
                return user.getUid();
            }
            return userInfo.getName();
        }
    }
}
