package com.zalmevel.app.callkit.utils;

import com.zalmevel.app.imlib.model.User;

import java.util.HashMap;
import java.util.Map;

/**
 * The state of the members of the current call: 0 none, 1 invited and not yet answered, other
 * values as the call engine sets them.
 */
public class AgoraApi {

    private static final Map<String, Integer> userStatus = new HashMap<>();

    private static String key(User user) {
        return user.getCid() + "_" + user.getUid();
    }

    public static synchronized void setUserStatus(User user, int status) {
        userStatus.put(key(user), status);
    }

    public static synchronized int getUserStatus(User user) {
        Integer status = userStatus.get(key(user));
        return status == null ? 0 : status;
    }
}
