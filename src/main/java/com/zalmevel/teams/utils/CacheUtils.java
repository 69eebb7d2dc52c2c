/*
 * Holds process-wide in-memory lookups for user details, groups, per-group anonymous identities
 * and video thumbnail bitmaps, each in its own static ArrayMap. Puts overwrite earlier entries
 * with the same key, getters return null when nothing is stored, and only the anonymous map ever
 * drops an entry.
 */
package com.zalmevel.teams.utils;

import android.graphics.Bitmap;
import android.support.v4.util.ArrayMap;

import com.zalmevel.teams.imlib.module.Anonymous;
import com.zalmevel.teams.imlib.module.Group;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.imlib.module.UserDetail;

import java.util.List;

/**
 * cache utils
 */
public class CacheUtils {
    private static ArrayMap<String, UserDetail> userCache = new ArrayMap<>();
    private static ArrayMap<String, Group> groupCache = new ArrayMap<>();
    private static ArrayMap<String, Anonymous> groupAnonymousCache = new ArrayMap<>();
    private static ArrayMap<String, Bitmap> videoThumbnailCache = new ArrayMap<>();

    public static void cacheUserDetail(UserDetail userDetail) {
        User user = userDetail.getUser();
        // The key is the plain concatenation of cid and uid, e.g. "c1" + "u9" gives "c1u9", so
        // getCachedUserDetail must receive the same two parts in that order.
        userCache.put(user.getCid() + user.getUid(), userDetail);
    }

    public static void cacheUserDetails(List<UserDetail> userDetails) {
        for (UserDetail detail : userDetails) {
            cacheUserDetail(detail);
        }
    }

    public static UserDetail getCachedUserDetail(String coid, String uid) {
        return userCache.get(coid + uid);
    }

    public static void cacheGroup(Group group) {
        groupCache.put(group.getGroup_id(), group);
    }

    public static Group getCachedGroup(String gid) {
        return groupCache.get(gid);
    }

    public static void cacheGroupAnonymous(String gid, Anonymous anonymous) {
        // Passing null clears the group's entry instead of storing null, so a later lookup returns
        // null either way.
        if (anonymous == null) {
            groupAnonymousCache.remove(gid);
        } else {
            groupAnonymousCache.put(gid, anonymous);
        }
    }

    public static Anonymous getCachedGroupAnonymous(String gid) {
        return groupAnonymousCache.get(gid);
    }

    public static void cacheVideoThumbnail(String videoUrl, Bitmap bitmap) {
        videoThumbnailCache.put(videoUrl, bitmap);
    }

    public static Bitmap getCachedVideoThumbnail(String videoUrl) {
        return videoThumbnailCache.get(videoUrl);
    }
}
