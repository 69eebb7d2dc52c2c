package com.zalmevel.app.imlib.cache;

import android.text.TextUtils;

import com.zalmevel.app.imlib.callback.result.IdentityItem;
import com.zalmevel.app.imlib.callback.result.UserIdentity;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory cache of the app version of the IM library: user details and groups as they were
 * last loaded, group remarks, the local path of each uploaded file id, Glide thumbnails by local
 * path and by file id, message translations, a group's anonymous-reply state, the identities of
 * group members, entity re-check results and the upload tasks still running.
 */
public final class AppCache {

    private static final Map<String, UserInfo> USER_DETAILS = new ConcurrentHashMap<>();
    private static final Map<Long, GroupInfo> GROUPS = new ConcurrentHashMap<>();
    private static final Map<Long, String> GROUP_REMARKS = new ConcurrentHashMap<>();
    private static final Map<String, String> LOCAL_PATHS = new ConcurrentHashMap<>();
    private static final Map<String, String> THUMBS_BY_LOCAL_PATH = new ConcurrentHashMap<>();
    private static final Map<String, String> THUMBS_BY_FILE_ID = new ConcurrentHashMap<>();
    private static final Map<String, String> TRANSLATIONS = new ConcurrentHashMap<>();
    private static final Map<Long, Object> GROUP_ANONYMOUS = new ConcurrentHashMap<>();
    private static final Map<Long, Map<String, List<IdentityItem>>> GROUP_MEMBER_IDENTITIES = new ConcurrentHashMap<>();
    private static final Map<String, HashMap<String, String>> ENTITY_CHECK_RESULTS = new ConcurrentHashMap<>();
    private static final Map<String, Object> UPLOAD_TASKS = new ConcurrentHashMap<>();

    private AppCache() {
    }

    private static String userKey(String cid, String uid) {
        return cid + "_" + uid;
    }

    public static UserInfo getCachedUserDetail(String cid, String uid) {
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(uid)) {
            return null;
        }
        return USER_DETAILS.get(userKey(cid, uid));
    }

    public static void cacheUserDetail(UserInfo userInfo) {
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getCid()) && !TextUtils.isEmpty(userInfo.getUid())) {
            USER_DETAILS.put(userKey(userInfo.getCid(), userInfo.getUid()), userInfo);
        }
    }

    public static void cacheUserDetails(List<UserInfo> userInfos) {
        if (userInfos != null) {
            for (UserInfo userInfo : userInfos) {
                cacheUserDetail(userInfo);
            }
        }
    }

    public static GroupInfo getCachedGroup(long groupId) {
        return GROUPS.get(groupId);
    }

    public static GroupInfo getCachedGroup(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        try {
            return getCachedGroup(Long.parseLong(groupId.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static void cacheGroup(GroupInfo groupInfo) {
        if (groupInfo != null && groupInfo.groupId != 0) {
            GROUPS.put(groupInfo.groupId, groupInfo);
        }
    }

    public static String getGroupRemark(long groupId) {
        return GROUP_REMARKS.get(groupId);
    }

    public static void cacheGroupRemark(long groupId, String remark) {
        if (TextUtils.isEmpty(remark)) {
            GROUP_REMARKS.remove(groupId);
        } else {
            GROUP_REMARKS.put(groupId, remark);
        }
    }

    public static String getLocalPath(String fileId) {
        return TextUtils.isEmpty(fileId) ? null : LOCAL_PATHS.get(fileId);
    }

    public static void cacheFileId2LocalPath(String fileId, String localPath) {
        if (!TextUtils.isEmpty(fileId) && !TextUtils.isEmpty(localPath)) {
            LOCAL_PATHS.put(fileId, localPath);
        }
    }

    public static String getGlideThumbByLocalPath(String localPath) {
        return TextUtils.isEmpty(localPath) ? null : THUMBS_BY_LOCAL_PATH.get(localPath);
    }

    public static void cacheGlideThumbByLocalPath(String localPath, String thumbPath) {
        if (!TextUtils.isEmpty(localPath) && !TextUtils.isEmpty(thumbPath)) {
            THUMBS_BY_LOCAL_PATH.put(localPath, thumbPath);
        }
    }

    public static String getGlideThumbByFileId(String fileId) {
        return TextUtils.isEmpty(fileId) ? null : THUMBS_BY_FILE_ID.get(fileId);
    }

    public static void cacheGlideThumbByFileId(String fileId, String thumbPath) {
        if (!TextUtils.isEmpty(fileId) && !TextUtils.isEmpty(thumbPath)) {
            THUMBS_BY_FILE_ID.put(fileId, thumbPath);
        }
    }

    public static String getCachedTranslation(String messageId) {
        return TextUtils.isEmpty(messageId) ? null : TRANSLATIONS.get(messageId);
    }

    public static void cacheTranslation(String messageId, String translation) {
        if (!TextUtils.isEmpty(messageId) && translation != null) {
            TRANSLATIONS.put(messageId, translation);
        }
    }

    /** The anonymous-reply state kept for a group, or null when none (or it was cleared). */
    public static Object getCachedGroupAnonymous(long groupId) {
        return GROUP_ANONYMOUS.get(groupId);
    }

    /** A null state clears the group's entry. */
    public static void cacheGroupAnonymous(long groupId, Object state) {
        if (state == null) {
            GROUP_ANONYMOUS.remove(groupId);
        } else {
            GROUP_ANONYMOUS.put(groupId, state);
        }
    }

    /** The identities kept for one member of a group, or null when not loaded yet. */
    public static List<IdentityItem> getGroupMemberIdentitys(long groupId, User user) {
        Map<String, List<IdentityItem>> members = GROUP_MEMBER_IDENTITIES.get(groupId);
        if (members == null || user == null) {
            return null;
        }
        return members.get(userKey(user.getCid(), user.getUid()));
    }

    /** Keeps the identities of a group's members, by member. */
    public static void cacheGroupMemberIdentitys(long groupId, List<UserIdentity> identities) {
        if (identities == null) {
            return;
        }
        Map<String, List<IdentityItem>> members;
        synchronized (GROUP_MEMBER_IDENTITIES) {
            members = GROUP_MEMBER_IDENTITIES.get(groupId);
            if (members == null) {
                members = new ConcurrentHashMap<>();
                GROUP_MEMBER_IDENTITIES.put(groupId, members);
            }
        }
        for (UserIdentity identity : identities) {
            if (identity == null || identity.user == null || identity.identityInfos == null) {
                continue;
            }
            members.put(userKey(identity.user.getCid(), identity.user.getUid()), identity.identityInfos);
        }
    }

    public static HashMap<String, String> getEntityQuickCheckAgainResul(String key) {
        return TextUtils.isEmpty(key) ? null : ENTITY_CHECK_RESULTS.get(key);
    }

    public static void cacheEntityQuickCheckAgainResul(String key, HashMap<String, String> result) {
        if (!TextUtils.isEmpty(key) && result != null) {
            ENTITY_CHECK_RESULTS.put(key, result);
        }
    }

    public static void cacheUploadTask(String localPath, Object task) {
        if (!TextUtils.isEmpty(localPath) && task != null) {
            UPLOAD_TASKS.put(localPath, task);
        }
    }

    public static void removeCachedUploadTask(String localPath) {
        if (!TextUtils.isEmpty(localPath)) {
            UPLOAD_TASKS.remove(localPath);
        }
    }
}
