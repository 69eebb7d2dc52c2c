/*
 * Singleton client for user, corporation, friend-relationship and robot-list requests to the
 * native IM engine. Each method turns its arguments into a JSON string, through GsonUtil for
 * parameter objects or by building Gson JsonObjects by hand. It then passes that string with an
 * SdkOpCode and a log tag to BaseClient.nativeRequest. The callback is kept in CallbackMap under
 * the engine's sequence id and answered asynchronously, so the boolean result only says whether
 * AsyncCall succeeded. Users built by hand always go over as {cid, uid} objects.
 */
package com.zalmevel.app.imlib.sdk.request;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.callback.PageResultCallback;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.GetAppKeyResult;
import com.zalmevel.app.imlib.callback.result.SearchUserRobotListResult;
import com.zalmevel.app.imlib.model.CorpInfo;
import com.zalmevel.app.imlib.model.OuterUserData;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.model.UserCustomInfo;
import com.zalmevel.app.imlib.model.UserDetail;
import com.zalmevel.app.imlib.model.UserRelationData;
import com.zalmevel.app.imlib.sdk.SdkOpCode;
import com.zalmevel.app.imlib.sdk.param.GetCidUserInfoParam;
import com.zalmevel.app.imlib.sdk.param.ReplyFriendParam;
import com.zalmevel.app.imlib.sdk.param.SearchUserRelationInfoParam;
import com.zalmevel.app.imlib.sdk.param.SearchUserRobotListParam;
import com.zalmevel.app.imlib.sdk.param.UpdateUserInfoParam;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.imlib.utils.SensitiveUtils;
import com.zalmevel.app.util.cache.GsonUtil;

import java.util.Collection;
import java.util.List;

/**
 * 用户信息客户端
 *
 * @see BaseClient
 */
public class UserInfoClient extends BaseClient {

    /**
     * @return the single instance
     */
    public static UserInfoClient getInstance() {
        // Returns the instance held by a holder class that is initialized on first use; the class
        // has no fields of its own beyond BaseClient's.
        return SingletonHolder.sInstance;
    }

    /**
     * 获取用户信息(分页加载)
     *
     * @param param    params
     * @param callback a callback object
     */
    public boolean GetCidUserInfo(GetCidUserInfoParam param, PageResultCallback<UserDetail> callback) {
        // The PageResultCallback is registered unchanged; all paging data comes from the
        // serialized param.
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPGetCidUserInfo, "GetCidUserInfo", callback);
    }

    /**
     * 获取用户信息
     *
     * @param api_get_type 获取类型 0 从服务器获取 1 从本地获取
     * @param users        users 用户数组
     * @param callback     回调对象
     */
    @Deprecated
    public boolean GetUserInfo(int api_get_type, List<User> users, ResultCallback<List<UserDetail>> callback) {
        JsonObject jobj = new JsonObject();
        jobj.addProperty("api_get_type", api_get_type);
        JsonArray jusers = new JsonArray();
        // Each user becomes a {cid, uid} object in list order; users must be non-null or the loop
        // throws.
        for (User user : users) {
            JsonObject juser = new JsonObject();
            juser.addProperty("cid", user.getCid());
            juser.addProperty("uid", user.getUid());
            jusers.add(juser);
            if (user.isNormalUser()) {

            } else if (user.isSystemUser()) {

            }
        }
        jobj.add("users", jusers);
        jobj.addProperty("from", 1);
        // The full payload, with from fixed at 1, is logged at debug level before it is sent.
        LogUtils.d(TAG, "SDK#GetUserInfo, param: " + jobj.toString());
        return nativeRequest(jobj.toString(), SdkOpCode.kOPGetUserInfo, "GetUserInfo", callback);
    }

    /**
     * 获取用户自定义信息（群主信息）
     *
     * @param users    users
     * @param callback 回调对象
     */
    public boolean GetCustomInfo(List<User> users, ResultCallback<List<UserCustomInfo>> callback) {
        JsonObject jobj = new JsonObject();
        JsonArray jusers = new JsonArray();
        // Only cid and uid per user are sent, with no api_get_type, unlike GetUserInfo.
        for (User user : users) {
            JsonObject juser = new JsonObject();
            juser.addProperty("cid", user.getCid());
            juser.addProperty("uid", user.getUid());
            jusers.add(juser);
        }
        jobj.add("users", jusers);
        return nativeRequest(jobj.toString(), SdkOpCode.kOPGetCustomInfo, "GetCustomInfo", callback);
    }

    /**
     * 获取企业信息请求接口
     *
     * @param api_get_type 获取类型 0 从服务器获取 1 从本地获取
     * @param corps        corps 企业数组
     * @param callback     回调对象
     */
    public boolean GetCorpInfo(int api_get_type, Collection<String> corps, ResultCallback<List<CorpInfo>> callback) {
        JsonObject jobj = new JsonObject();
        jobj.addProperty("api_get_type", api_get_type);
        JsonArray jcorps = new JsonArray();
        // Corp ids are copied in the collection's iteration order, and duplicates in a List are
        // sent as given.
        for (String corp : corps) {
            jcorps.add(corp);
        }
        jobj.add("corps", jcorps);
        return nativeRequest(jobj.toString(), SdkOpCode.kOPGetCorpInfo, "GetCorpInfo", callback);
    }

    /**
     * Shares kOPGetAppKey and the GetAppKey tag with NativeClient.GetAppKey, but sends {"flag":
     * flag} and expects a GetAppKeyResult instead of a String.
     */
    public boolean GetAppKey(int flag, ResultCallback<GetAppKeyResult> callback) {
        JsonObject jobj = new JsonObject();
        jobj.addProperty("flag", flag);
        return nativeRequest(jobj.toString(), SdkOpCode.kOPGetAppKey, "GetAppKey", callback);
    }

    /**
     * 更新用户基本信息
     *
     * @param param    param for {@link UpdateUserInfoParam}
     * @param callback 回调对象 callback
     */
    public boolean UpdateUserInfo(UpdateUserInfoParam param, Callback callback) {
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPUpdateUserInfo, "UpdateUserInfo", callback);
    }

    /**
     * 申请添加好友
     * <p>
     * 该接口带有敏感词检测机制，如果检测到risk level >1 的情况，将会在回调的时候带有提示标示，
     * 开发者可以根据自身业务场景选择是否调用sensitive_confirm参数重新发起请求，使消息真实的在网络发送出去。
     *
     * @param destUser          目的地User
     * @param mark              申请来源 来源标示：web,mobile,pc
     * @param sensitiveConfirm  敏感词确认 重新请求机制，针对sendType选择提示框提醒用户是否继续发送,继而开发者重新发起接口请求 0否（默认） 1是
     * @param callback          回调对象 callback
     */
    public boolean ApplyFriend(User destUser, String mark, int sensitiveConfirm, Callback callback) {
        // Runs on every call, including resends with sensitiveConfirm set to 1, before the request
        // is built.
        SensitiveUtils.setSendMessageType();
        JsonObject jobj = new JsonObject();
        JsonObject juser = new JsonObject();
        juser.addProperty("cid", destUser.getCid());
        juser.addProperty("uid", destUser.getUid());
        jobj.add("user", juser);
        jobj.addProperty("mark", mark);
        jobj.addProperty("sensitive_confirm", sensitiveConfirm);
        return nativeRequest(jobj.toString(), SdkOpCode.kOPApplyFriend, "ApplyFriend", callback);
    }

    /**
     * 回复添加好友
     *
     * @param param     param for {@link ReplyFriendParam}
     * @param callback  回调对象 callback
     */
    public boolean ReplyFriend(ReplyFriendParam param, Callback callback) {
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPReplyFriend, "ReplyFriend", callback);
    }

    /**
     * 获取好友列表
     *
     * @param last_user 上一条的用户信息
     * @param page_size 分页数量
     * @param callback  回调对象 callback
     */
    public boolean GetFriendList(User last_user, int page_size, ResultCallback<List<UserRelationData>> callback) {
        JsonObject jobj = new JsonObject();
        // A null last_user omits the key, so the request carries only page_size.
        if (last_user != null) {
            JsonObject juser = new JsonObject();
            juser.addProperty("cid", last_user.getCid());
            juser.addProperty("uid", last_user.getUid());
            jobj.add("last_user", juser);
        }
        jobj.addProperty("page_size", page_size);
        return nativeRequest(jobj.toString(), SdkOpCode.kOPGetFriendList, "GetFriendList", callback);
    }

    /**
     * 搜索已有关系好友列表
     *
     * @param param  param for {@link SearchUserRelationInfoParam}
     * @param callback 回调对象 callback
     */
    public boolean SearchUserRelationInfo(SearchUserRelationInfoParam param, ResultCallback<List<OuterUserData>> callback) {
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPSearchUserRelationInfo, "SearchUserRelationInfo", callback);
    }

    /**
     * 搜索机器人 (即联系人列表)
     *
     * @param param  param for {@link SearchUserRobotListParam}
     * @param callback 回调对象 callback
     */
    public boolean SearchUserRobotList(SearchUserRobotListParam param, ResultCallback<SearchUserRobotListResult> callback) {
        // An instance made with the no-argument constructor sends the defaults page_code 1 and
        // page_size 10, with keyword unset.
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPSearchUserRobotList, "SearchUserRobotList", callback);
    }

    /**
     * 删除好友
     *
     * @param someone  要删除的好友
     * @param callback 回调对象
     */
    public boolean RemoveFriend(User someone, Callback callback) {
        // someone must be non-null, and only its cid and uid are sent.
        JsonObject jobj = new JsonObject();
        JsonObject juser = new JsonObject();
        juser.addProperty("cid", someone.getCid());
        juser.addProperty("uid", someone.getUid());
        jobj.add("user", juser);
        return nativeRequest(jobj.toString(), SdkOpCode.kOPRemoveFriend, "RemoveFriend", callback);
    }

    /**
     * 查询好友关系
     *
     * @param user     用户之一
     * @param users    其他用户数组
     * @param callback callback，回调对象
     */
    public boolean GetFriendRelation(User user, List<User> users, ResultCallback<List<UserRelationData>> callback) {
        JsonObject jobj = new JsonObject();
        // user is optional and left out when null, but users is required: a null list throws in
        // the loop below.
        if (user != null) {
            JsonObject juser = new JsonObject();
            juser.addProperty("cid", user.getCid());
            juser.addProperty("uid", user.getUid());
            jobj.add("user", juser);
        }
        JsonArray jusers = new JsonArray();
        for (User someone : users) {
            JsonObject juser = new JsonObject();
            juser.addProperty("cid", someone.getCid());
            juser.addProperty("uid", someone.getUid());
            jusers.add(juser);
        }
        jobj.add("users", jusers);
        return nativeRequest(jobj.toString(), SdkOpCode.kOPGetFriendRelation, "GetFriendRelation", callback);
    }

    /**
     * Initialized on the first getInstance call, which gives lazy, once-only construction made
     * thread safe by JVM class initialization.
     */
    private static class SingletonHolder {
        private static final UserInfoClient sInstance = new UserInfoClient();
    }
}
