/*
 * Wraps the IMEngine singleton in one process-wide Java object that issues instant-messaging
 * requests: login and status, single, group and system messages, sessions, reminder settings and
 * friends. Most request methods follow the same steps. They draw a fresh sequence id, register the
 * caller's callback under it with CallbackHandler, and, where the method does so, rewrite a "0"
 * message id into the engine's maximum or minimum id. They then pass the id and arguments to the
 * engine and return its boolean. setup must run first: it initialises CallbackHandler and the
 * engine and registers IMPublicCallback, through which the engine hands JSON back to
 * CallbackHandler.
 */
package com.zalmevel.teams.imlib;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.im.core.IMEngine;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.IpcLoginCallback;
import com.zalmevel.teams.imlib.callback.PageResultCallback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.result.CombineForwardMsgResult;
import com.zalmevel.teams.imlib.callback.result.GetGroupChatResult;
import com.zalmevel.teams.imlib.callback.result.GetGroupMsgReadStatusResult;
import com.zalmevel.teams.imlib.callback.result.GetLocalChatResult;
import com.zalmevel.teams.imlib.callback.result.GetPageIndexResult;
import com.zalmevel.teams.imlib.callback.result.GroupMemberListResult;
import com.zalmevel.teams.imlib.callback.result.GroupMemberOperationResult;
import com.zalmevel.teams.imlib.callback.result.GroupMsgReadDetailResult;
import com.zalmevel.teams.imlib.callback.result.InitLocalDataResult;
import com.zalmevel.teams.imlib.callback.result.RawSearchSessionResult;
import com.zalmevel.teams.imlib.callback.result.SearchMsgResult;
import com.zalmevel.teams.imlib.callback.result.SetGroupMsgReadResult;
import com.zalmevel.teams.imlib.callback.result.SyncGroupChatResult;
import com.zalmevel.teams.imlib.callback.result.SyncMessageResult;
import com.zalmevel.teams.imlib.callback.result.SyncSysMsgResult;
import com.zalmevel.teams.imlib.callback.result.SysMsgMarkUnReadByMsgIdResult;
import com.zalmevel.teams.imlib.callback.result.SysMsgTypeResult;
import com.zalmevel.teams.imlib.callbackparser.groupchat.GroupMsgMultiCallback;
import com.zalmevel.teams.imlib.module.Anonymous;
import com.zalmevel.teams.imlib.module.CorpInfo;
import com.zalmevel.teams.imlib.module.DisturbSession;
import com.zalmevel.teams.imlib.module.Group;
import com.zalmevel.teams.imlib.module.GroupOp;
import com.zalmevel.teams.imlib.module.IMSession;
import com.zalmevel.teams.imlib.module.LoginDeviceInfo;
import com.zalmevel.teams.imlib.module.Message;
import com.zalmevel.teams.imlib.module.SingleChatUnreadCount;
import com.zalmevel.teams.imlib.module.SysGroup;
import com.zalmevel.teams.imlib.module.SysMsgRemindCfg;
import com.zalmevel.teams.imlib.module.SysType;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.imlib.module.UserDetail;
import com.zalmevel.teams.imlib.module.UserRelationData;
import com.zalmevel.teams.imlib.module.UserStatus;
import com.zalmevel.teams.utils.AppUtils;
import com.zalmevel.teams.utils.PositiveRandom;
import com.zalmevel.teams.utils.RomUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Instances come only from getInstance, because the constructor is private. The synchronized id
 * getters therefore all lock one shared object, and every request goes through the same engine
 * handle and random source.
 */
public class NativeClient {

    /**
     * Static rather than per instance, so a listener set through the singleton is the one the
     * static getter returns. If the field is null, the next getConnectionStatusListener call
     * replaces it with a placeholder.
     */
    private static IConnectionStatusListener mIConnectionStatusListener;
    /**
     * Same static sharing as the connection listener. A null value here is filled with a
     * FakeMessageListener on the next get.
     */
    private static IReceiveMessageListener mIReceiveMessageListener;

    private static final String TAG = "NativeClient";
    /**
     * Engine handle taken once in the constructor from IMEngine.getInstance. Every request method
     * forwards to it, so all calls reach the same engine object.
     */
    private IMEngine nativeObj;

    /**
     * Source of candidate sequence ids. It is read only by GetSeqId, which keeps drawing from it
     * until CallbackHandler accepts a value.
     */
    private PositiveRandom mRandom;
    /**
     * Declared volatile so that the unsynchronized first read in getInstance sees a fully
     * constructed object once another thread has published it.
     */
    private static volatile NativeClient client;

    /**
     * Double-checked locking. The outer null test skips the lock once the instance exists. The
     * inner test, made while holding the class lock, stops two threads that both saw null from
     * each building an instance.
     */
    public static NativeClient getInstance() {
        if (client == null) {
            synchronized (NativeClient.class) {
                if (client == null) {
                    client = new NativeClient();
                }
            }
        }
        // The same object is returned on every call after the first, so listeners and engine state
        // set through one caller are visible to all.
        return client;
    }

    /**
     * Binds to the engine singleton and creates the random generator. No engine work happens here;
     * initialisation waits for setup.
     */
    private NativeClient() {
        nativeObj = IMEngine.getInstance();
        mRandom = new PositiveRandom();
    }

    /*****************************************************
     *
     * listener section
     *
     ******************************************************/

    public void setConnectionStatusListener(IConnectionStatusListener listener) {
        // Overwrites any listener, including a placeholder the getter installed earlier. Passing
        // null makes the next static get install a fresh placeholder instead of returning null.
        mIConnectionStatusListener = listener;
    }

    /**
     * Never returns null. When nothing has been set, it creates a FakeConnectStatusListener,
     * stores it in the static field and returns it, so later calls get that same placeholder until
     * a real listener is set.
     */
    public static IConnectionStatusListener getConnectionStatusListener() {
        if (mIConnectionStatusListener == null) {
            mIConnectionStatusListener = new FakeConnectStatusListener();
        }
        return mIConnectionStatusListener;
    }

    /**
     * Stores the message listener in the static field shared with getReceiveMessageListener. A
     * later call replaces the earlier listener rather than adding a second one.
     */
    public void setReceiveMessageListener(IReceiveMessageListener listener) {
        mIReceiveMessageListener = listener;
    }

    /**
     * Lazily installs a FakeMessageListener when none is set, so callers can invoke the result
     * without a null check.
     */
    public static IReceiveMessageListener getReceiveMessageListener() {
        if (mIReceiveMessageListener == null) {
            mIReceiveMessageListener = new FakeMessageListener();
        }
        return mIReceiveMessageListener;
    }

    /**
     * Runs initialisation in a fixed order and stops at the first failure. InitImClient runs
     * first, SetPublicCallback only if it returned true, and SetDataBasePath only if both did. One
     * false result skips the remaining steps and becomes the return value. The method is
     * package-private, so only code in this package can start it.
     */
    boolean setup(Context context, String uId, String clientIP, String appKey, String host, String httpHost, String token) {
        // CallbackHandler is initialised before the engine, so it is ready before any callback can
        // be registered by the request methods or delivered through IMPublicCallback.
        CallbackHandler.init(context);
        WLog.d(TAG, "NativeClient#initImClient, appKey: " + appKey + ", thread: " + Thread.currentThread().getName());
        // The app directory serves both as the log path passed to InitImClient and as the database
        // path set later. It is created with any missing parents; the result of mkdirs is not
        // checked.
        File appDir = new File(AppUtils.getAppDir(context));
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        String logPath = appDir.getPath();
        WLog.i(TAG, "init log path = " + logPath);
        // Fixed client type passed to InitImClient. Nothing in this class changes it.
        int type = 1;
        // Platform label sent to the engine. It defaults to ANDROID and changes only when
        // RomUtils.getRomInfo returns one of four exact strings. Matching is case-sensitive:
        // "miui" maps to MIUI and "coloros" to OPPO, while "MIUI" matches none of the tests and
        // leaves ANDROID.
        String earlierName = "ANDROID";
        if ("miui".equals(RomUtils.getRomInfo())) {
            earlierName = "MIUI";
        } else if ("EMUI".equals(RomUtils.getRomInfo())) {
            earlierName = "EMUI";
        } else if ("vivo".equals(RomUtils.getRomInfo())) {
            earlierName = "VIVO";
        } else if ("coloros".equals(RomUtils.getRomInfo())) {
            earlierName = "OPPO";
        }
        // The login token is not sent on its own. getExtraInfo wraps it with the device model and
        // OS release into one JSON string, which the engine receives as a single argument.
        boolean succ = nativeObj.InitImClient(uId, type, clientIP, getExtraInfo(token), appKey, host, earlierName, logPath, httpHost);
        WLog.i(TAG, "InitImClient:" + succ);
        if (succ) {
            // Registers this object and the method name "IMPublicCallback" with the engine. The
            // string names the method at the end of this class, so renaming that method means
            // changing this argument too.
            succ = nativeObj.SetPublicCallback(this, "IMPublicCallback");
            WLog.i(TAG, "SetPublicCallback:" + succ);
        }
        if (succ) {
            // Passes the same directory that was used as the log path, so logs and the local
            // database share one location.
            succ = nativeObj.SetDataBasePath(AppUtils.getAppDir(context));
            WLog.i(TAG, "SetDataBasePath:" + succ);
        }

        WLog.i(TAG, "init:" + succ);
        return succ;
    }


    /**
     * Builds the device JSON from Build fields. The model avoids repeating the maker: with
     * MANUFACTURER "Maker", a MODEL of "Maker X1" stays "Maker X1", while a MODEL of "X1" becomes
     * "Maker-X1". The test is a case-sensitive contains. The product name is always the raw MODEL,
     * and release is the Android version string.
     */
    private String getExtraInfo(String token) {
        String model;
        if (android.os.Build.MODEL.contains(Build.MANUFACTURER)) {
            model = android.os.Build.MODEL;
        } else {
            model = Build.MANUFACTURER + "-" + Build.MODEL;
        }
        String productName = android.os.Build.MODEL;
        String release = Build.VERSION.RELEASE;
        // The token, which may be empty as in SetDevStatus, is serialised with the device fields
        // through GsonUtil into a single JSON string.
        return GsonUtil.toJson(new LoginDeviceInfo(model, productName, release, token));
    }

    /**
     * Draws non-negative random longs until CallbackHandler.validateSeqId accepts one, so only
     * approved ids are returned. The loop has no retry limit and exits only through an accepted
     * value.
     */
    public long GetSeqId() {
        while (true) {
            // nextNonNegative keeps candidates at zero or above. Each rejected value is simply
            // discarded and a new one drawn.
            long id = mRandom.nextNonNegative();
            if (CallbackHandler.validateSeqId(id)) {
                return id;
            }
        }
    }

    /**
     * Synchronized on the singleton, so this getter and the max and min getters run one at a time
     * across threads. The value comes straight from the engine.
     */
    public synchronized String GetCliMsgId() {
        return nativeObj.GetCliMsgId();
    }

    /**
     * Supplies the value that replaces a start or top id of exactly "0" in the sync, search and
     * history methods below. Each such method calls it separately at request time.
     */
    public synchronized String GetMaxMsgId() {
        return nativeObj.GetMaxMsgId();
    }

    /**
     * Supplies the value that replaces an end or bottom id of exactly "0" in the range and history
     * methods. A "0" top id together with a "0" bottom id becomes the pair (maximum, minimum).
     */
    public synchronized String GetMinMsgId() {
        return nativeObj.GetMinMsgId();
    }

    public boolean SetConfigSummaryUrl(String summaryUrl) {
        return nativeObj.SetConfigSummaryUrl(summaryUrl);
    }

    public boolean IsConnected() {
        return nativeObj.IsConnected();
    }

    /**
     * 网络切换
     *
     * @param backupFlag          是否热备
     * @param primaryChannelSign  主渠道连接ip
     * @param primaryNetId        主渠道连接失败错误码 没有失败传0
     * @param secondaryChannelSgn 备渠道连接ip
     * @param secondaryNetId      备渠道连接失败错误码 没有失败传0
     * @param appNetId            app网络状态
     * @return 是否执行成功
     */
    public boolean OnAppNetworkChange(long backupFlag, String primaryChannelSign, String primaryNetId,
                                      String secondaryChannelSgn, String secondaryNetId, long appNetId) {

        // A sequence id is given to the engine, but no callback is registered under it. The caller
        // therefore gets only the engine's boolean for this network change.
        long lSeqId = GetSeqId();

        return nativeObj.OnAppNetworkChange(backupFlag,
                lSeqId,
                primaryChannelSign,
                primaryNetId,
                secondaryChannelSgn,
                secondaryNetId,
                appNetId);
    }

    public boolean setDebug(boolean isDebug) {

        // Forwards the flag to the engine's ShowLog and logs the outcome. The returned value is
        // the engine's result, so false means the engine refused the change, not that logging is
        // off.
        boolean isOK = nativeObj.ShowLog(isDebug);
        WLog.i(TAG, "setDebug:" + isOK);
        return isOK;
    }

    public boolean SetImServerAddr(String ip, String port) {

        // A success is logged at verbose level and a failure at error level. The engine result is
        // returned unchanged either way.
        boolean isOK = nativeObj.SetImServerAddr(ip, port);
        if (isOK)
            WLog.v(TAG, "IM服务器地址设置成功");
        else WLog.e(TAG, "IM服务器地址设置失败");
        return isOK;
    }

    public boolean SetHttpHost(String host) {

        // Forwards the host string without checks. setup passes its own httpHost to InitImClient
        // separately.
        return nativeObj.SetHttpHost(host);
    }

    /**
     * 获取状态
     *
     * @param userlist 用户id
     * @param callback 获取状态返回结果
     * @return
     */

    public boolean GetStatus(String userlist, ResultCallback<List<UserStatus>> callback) {

        // The id is drawn, the callback is registered under it, and only then does the engine
        // receive the same id. The callback is therefore already held when the request goes out.
        // The returned boolean covers only the engine call; the status list arrives through the
        // callback.
        long lSeqId = this.GetSeqId();
        CallbackHandler.registerCallback(lSeqId, callback);
        boolean isOK = nativeObj.GetStatus(lSeqId, userlist);

        // The user list is a single string, passed to the engine unparsed.
        return isOK;
    }

    public boolean SetDevStatus(long nStatus, long nDev, Callback callback) {
        long lSeqId = this.GetSeqId();
        CallbackHandler.registerCallback(lSeqId, callback);
        // Sends device info with an empty token, unlike setup, which embeds the real login token
        // in the same JSON shape.
        return nativeObj.SetDevStatus(lSeqId, nStatus, nDev, getExtraInfo(""));
    }

    /**
     * 设置用户状态
     *
     * @param nStatus  状态  1 在线  2  离开   3 忙碌  4 隐身 5 离线
     * @param callback 回调
     * @return
     */
    public boolean SetStatusChange(long nStatus, Callback callback) {
        long lSeqId = this.GetSeqId();
        CallbackHandler.registerCallback(lSeqId, callback);
        // nStatus is forwarded as a long without range checks. Values outside those listed above
        // reach the engine unchanged.
        return nativeObj.SetStatusChange(lSeqId, nStatus);
    }

    /**
     * 登录到IM
     *
     * @param gcid     gcid  无 传 "" 或  null
     * @param appName  应用名称
     * @param username 用户名
     * @param user_id  用户id
     * @param sdid     device id
     * @param loginKey
     * @param fromInfo
     * @param callback
     */
    public void LoginIm(String gcid, String appName, String username, String user_id, long sdid,
                        String loginKey, String fromInfo, IpcLoginCallback callback) {
        // Throws only when gcid, appName and user_id are all null or empty. If any one has text
        // the login goes ahead, so gcid and appName empty with user_id "42" is accepted.
        if (TextUtils.isEmpty(gcid) && TextUtils.isEmpty(appName) && TextUtils.isEmpty(user_id)) {
            throw new IllegalArgumentException("gcid 或 uid 或 uid 参数异常");
        }
        // The callback is registered before the login user and the corp flag are stored, and all
        // three happen before the engine is asked to log in.
        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // The login user, built from username and user_id, is handed to CallbackHandler before the
        // request. It is in place before the login request is issued.
        CallbackHandler.setLoginUser(new User(username, user_id));
        hasOtherCorp(fromInfo);
        // The engine's boolean is only logged. The method returns void, so the caller learns the
        // outcome only through the registered IpcLoginCallback.
        boolean isOK = nativeObj.LoginIm(sqId, gcid, appName, user_id, sdid, loginKey, fromInfo);
        WLog.i(TAG, "LoginIm:" + isOK + ", thread: " + Thread.currentThread().getName());
    }

    /**
     * Stores true only when fromInfo parses as a JSON object whose "data" value is an object that
     * contains a "users" key. Text that is not a JSON object, or a "data" value that is not an
     * object, throws inside the try and leaves the flag false. The flag is written on every call,
     * so each login replaces the value from the last one.
     */
    private void hasOtherCorp(String fromInfo) {
        boolean hasOtherCorp = false;
        try {
            JSONObject token = new JSONObject(fromInfo);
            if (token.has("data") && token.getJSONObject("data").has("users")) {
                hasOtherCorp = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the try, so a parse failure still writes false and clears any true value kept
        // from an earlier login.
        SharedPreferencesUtil.setHasOtherCorp(hasOtherCorp);
    }

    public boolean LogoutIm() {

        // Logout draws a sequence id but registers no callback. The return value is the engine's
        // boolean, which is also logged.
        long sqId = GetSeqId();
        boolean isOk = nativeObj.LogoutIm(sqId);
        WLog.i(TAG, "LogoutIm:" + isOk);
        return isOk;
    }

    public boolean ForceLoginIm() {

        // Like logout, no callback is registered. The result of the forced login is reported only
        // through this boolean and the log line.
        long sqId = GetSeqId();
        boolean isOk = nativeObj.ForceLoginIm(sqId);
        WLog.i(TAG, "ForceLoginIm:" + isOk);
        return isOk;
    }

    public boolean sendSingleMsg(String sender_id, String cmid, String receiver_id, String receiver_name, String data, int type, ResultCallback<Message> callback) {
        // The Message callback is stored under the id before the send. cmid, data and type are
        // forwarded unchanged, so the caller supplies the client message id.
        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        return nativeObj.SendSingleMsg(sqId, sender_id, cmid, receiver_id, receiver_name, data, type);
    }

    public boolean SyncMultiUserOneSingleMsg(String msgid, ResultCallback<SyncMessageResult> callback) {
        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // msgid is forwarded as given. Unlike the start-id methods, a "0" here is not replaced
        // with the engine's maximum id.
        return nativeObj.SyncMultiUserOneSingleMsg(sqId, msgid);
    }

    public boolean SyncMultiSingleMsg(String receiver_id, String sender_id, String start_msg_id, long isDown, ResultCallback<SyncMessageResult> callback) {
        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // A start id of exactly "0" is replaced with GetMaxMsgId. Any other value, including null
        // or an empty string, goes to the engine unchanged, because "0".equals only matches that
        // exact string. The same rewrite appears in later methods that take a start id.
        start_msg_id = "0".equals(start_msg_id) ? GetMaxMsgId() : start_msg_id;
        return nativeObj.SyncMultiSingleMsg(sqId, receiver_id, sender_id, start_msg_id, isDown);
    }

    public boolean GetNoReadSigMsg(ResultCallback<ArrayList<SingleChatUnreadCount>> callback) {
        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // Takes no filter. The per-chat unread counts arrive through the callback as a list.
        return nativeObj.GetNoReadSigMsg(sqId);
    }

    /**
     * 单聊消息设为已读
     *
     * @param sender_id 发送者Id
     * @param cmid      消息Id
     * @return
     */
    public boolean SetSigMsgReadStatus(String sender_id, String cmid, boolean flag, Callback callback) {
        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // flag is passed straight through, so the engine decides how sender_id and cmid are
        // applied. No message-id rewrite happens here.
        return nativeObj.SetSigMsgReadStatus(sqId, sender_id, cmid, flag);
    }

    /**
     * 创建聊天组
     *
     * @param groupName
     * @return
     */
    public boolean CreateGroup(String groupName, ResultCallback<Group> callback) {
        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);

        // The new Group arrives through the callback. The name is not checked for empty or null
        // before it is sent.
        return nativeObj.CreateGroup(sqId, groupName);
    }

    /**
     * @param gId         聊天组Id
     * @param gId_flag    聊天组标识
     * @param memberList  【"110"，"222",...】
     * @return
     */
    public boolean InviteToGroup(String gId, int gId_flag, String memberList, ResultCallback<GroupMemberOperationResult> callback) {
        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);

        // memberList is one string forwarded without parsing or checks. The per-member outcome
        // comes back as a GroupMemberOperationResult through the callback.
        return nativeObj.InviteToGroup(sqId, gId, gId_flag, memberList);
    }

    /**
     * @param gcid  可选为空
     * @param gId_flag  0 手机
     *                  1 系统群
     *                  2 业务群
     *                  3 自定义群组（理论上自定群也可以通过邀请拉人，直接入群的。但是限制太多，最后改成申请-回复入群方式）
     * @return
     */
    public boolean ExitGroup(String gcid, int gId_flag, ResultCallback<Group> callback) {
        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);

        // The group is named by gcid and its kind by the int flag. Both reach the engine
        // unchanged.
        return nativeObj.ExitGroup(sqId, gcid, gId_flag);
    }

    /**
     * @param gcid  聊天组id
     * @param gId_flag  0 手机
     *                  1 系统群
     *                  2 业务群
     *                  3 自定义群组（理论上自定群也可以通过邀请拉人，直接入群的。但是限制太多，最后改成申请-回复入群方式）
     * @param memberList  欲踢掉人列表 【"110"，"222",...】
     * @return
     */
    public boolean KickGroupMember(String gcid, int gId_flag, String memberList, ResultCallback<GroupMemberOperationResult> callback) {
        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);

        // The removal list is passed as a single string, and the result type matches
        // InviteToGroup.
        return nativeObj.KickGroupMember(sqId, gcid, gId_flag, memberList);
    }

    /**
     * @param gId  聊天组Id
     * @param gId_flag  0 手机
     *                  1 系统群
     *                  2 业务群
     *                  3 自定义群组（理论上自定群也可以通过邀请拉人，直接入群的。但是限制太多，最后改成申请-回复入群方式）
     * @param gName  聊天组名称
     * @return
     */
    public boolean ModifyGroupInfo(String gId, int gId_flag, String gName, Callback callback) {
        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);

        // Only the group name can be changed here; the avatar goes through ModifyGroupAvatar.
        return nativeObj.ModifyGroupInfo(sqId, gId, gId_flag, gName);
    }

    /**
     * @param gId_flag 1 系统
     *                 2 业务
     *                 不填检出所有系统和业务群
     * @param callback
     * @return
     */
    public boolean SyncGroupList(int gId_flag, ResultCallback<ArrayList<Group>> callback) {
        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // The flag is forwarded as is. The group list arrives through the callback as an
        // ArrayList.
        return nativeObj.SyncGroupList(sqId, gId_flag);

    }

    /**
     * @param gId  聊天组Id
     * @param gId_flag  0 手机
     *                  1 系统群
     *                  2 业务群
     *                  3 自定义群组（理论上自定群也可以通过邀请拉人，直接入群的。但是限制太多，最后改成申请-回复入群方式）
     * @param index
     * @param offset
     * @param callback
     * @return
     */
    public boolean SyncGroupMemberByNum(String gId, int gId_flag, long index, long offset, ResultCallback<GroupMemberListResult> callback) {
        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // index and offset are passed straight through for paging, with no id rewrite.
        return nativeObj.SyncGroupMemberByNum(sqId, gId, gId_flag, index, offset);

    }

    /**
     * 获取群成员，replace SyncGroupMemberByNum.
     *
     * @param gId
     * @param gId_flag 0 手机
     *                 1 系统群
     *                 2 业务群
     *                 3 自定义群组（理论上自定群也可以通过邀请拉人，直接入群的。但是限制太多，最后改成申请-回复入群方式）
     * @param timestamp 传0, 拉取所有成员列表； 传>=0,拉取timestamp 以后变化的成员列表(id筛选)。（包含附加信息变更）
     * @param callback
     * @return
     */
    public boolean SyncGroupMemberList(String gId, int gId_flag, long timestamp, ResultCallback<GroupMemberListResult> callback) {
        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // timestamp is forwarded unchanged, so 0 and any other value reach the engine as given.
        return nativeObj.SyncGroupMemberList(sqId, gId, gId_flag, timestamp);

    }

    /**
     * @param gId_flag 1 系统
     *                 2 业务
     * @param date
     * @param gId
     * @param callback
     * @return
     */
    public boolean GetGroupInfo(int gId_flag, long date, String gId, ResultCallback<ArrayList<Group>> callback) {
        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        WLog.d(TAG, "native getGroupInfo");
        // date and gId are forwarded unchanged. The result type is a list even though a single
        // group id is passed.
        return nativeObj.GetGroupInfo(sqId, gId_flag, date, gId);
    }
    public boolean GetAnonymous(String uids, ResultCallback<Anonymous> callback) {
        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // uids becomes the single element of a JSON array, so "u1" is sent as ["u1"]. A
        // comma-joined "u1,u2" becomes ["u1,u2"], one element rather than two.
        JSONArray idsArr = new JSONArray();
        idsArr.put(uids);
        return nativeObj.GetAnonymous(sqId, idsArr.toString());
    }

    public boolean sendGroupMsg(String gcid, String cmid, int groupId_flag, String sender_id, String sender_name, int type, ResultCallback<Message> callback) {
        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // Takes no message body parameter. The ids, flag, sender fields and type are passed as
        // given, and the sent Message comes back through the callback.
        return nativeObj.SendGroupMsg(sqId, gcid, cmid, groupId_flag, sender_id, sender_name, type);

    }

    public boolean SyncMultiGroupOneMsg(int groupId_flag, String cliMsg, ResultCallback<SyncGroupChatResult> callback) {

        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // cliMsg is forwarded without the "0" rewrite that SyncMultiGroupMsg applies to its start
        // id.
        return nativeObj.SyncMultiGroupOneMsg(sqId, groupId_flag, cliMsg);

    }

    /**
     * @param groupId_flag 群组标识 0 手机    1 系统群    2 业务群
     * @param gcid         群id
     * @param start_msg_id 群消息Id
     * @param isDown       是否往下拉取  1:是 0:否
     * @param callback
     * @return
     */
    public boolean SyncMultiGroupMsg(int groupId_flag, String gcid, String start_msg_id, long isDown, ResultCallback<SyncGroupChatResult> callback) {

        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // Same "0" to maximum-id rewrite as the single-chat sync. isDown is passed unchanged.
        start_msg_id = "0".equals(start_msg_id) ? GetMaxMsgId() : start_msg_id;
        // The log line is written after the rewrite, so a "0" argument shows up in the log as the
        // engine's maximum id.
        WLog.d(TAG, "SyncMultiGroupMsg request... seq id: " + sqId + ", start msg id: " + start_msg_id + ", thread: " + Thread.currentThread().getName());
        return nativeObj.SyncMultiGroupMsg(sqId, groupId_flag, gcid, start_msg_id, isDown);

    }

    public boolean GetNoReadGroupMsg(int gId_flag, ResultCallback<ArrayList<Group>> callback) {

        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // The unread groups come back through the callback as a list of Group.
        return nativeObj.GetNoReadGroupMsg(sqId, gId_flag);

    }

    /**
     * 设置群消息为已读
     *
     * @param cmid
     * @param gId_flag
     * @return
     */
    public boolean SetGroupMsgReadStatus(String cmid, int gId_flag, boolean isUp, ResultCallback<SetGroupMsgReadResult> callback) {
        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // isUp is forwarded unchanged alongside the message id and flag.
        return nativeObj.SetGroupMsgReadStatus(sqId, cmid, gId_flag, isUp);

    }

    /**
     * 获取单个群组的
     * 同步指定消息类型的系统消息
     *
     * @param gId
     * @param cliMsgId
     * @param index
     * @param offset
     * @param type
     * @return
     */
    public boolean SyncOneGroupMultiSysMsg(long gId, String cliMsgId, long index, long offset, long type, ResultCallback<SyncSysMsgResult> callback) {
        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // The "0" rewrite applies to cliMsgId. gId, index, offset and type are forwarded
        // untouched.
        cliMsgId = "0".equals(cliMsgId) ? GetMaxMsgId() : cliMsgId;
        return nativeObj.SyncOneGroupMultiSysMsg(sqId, gId, cliMsgId, index, offset, type);
    }

    /**
     * @param gId
     * @param m_type 消息号
     * @param cliMsg 本地最新消息ID
     * @param index
     * @param offset
     * @param type
     * @param callback
     * @return
     */
    public boolean SyncOneGroupMultiSysMsgByType(long gId, long m_type, String cliMsg, long index, long offset, long type, ResultCallback<SyncSysMsgResult> callback) {
        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // Same rewrite for cliMsg. m_type narrows the result on the engine side, and the other
        // numeric arguments pass straight through.
        cliMsg = "0".equals(cliMsg) ? GetMaxMsgId() : cliMsg;
        return nativeObj.SyncOneGroupMultiSysMsgByType(sqId, gId, m_type, cliMsg, index, offset, type);
    }

    /**
     * @param cliMsg
     * @return
     */
    public boolean SyncMultiGroupOneSysMsgByMsgid(String cliMsg, ResultCallback<SyncSysMsgResult> callback) {
        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // cliMsg goes through as given, with no "0" substitution.
        return nativeObj.SyncMultiGroupOneSysMsgByMsgid(sqId, cliMsg);
    }

    public boolean GetSysMsgGroupList(String account, ResultCallback<List<SysGroup>> callback) {
        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // The account string is the only filter. The callback receives a list of SysGroup.
        return nativeObj.GetSysMsgGroupList(sqId, account);

    }

    public boolean GetSysMsgTypeList(String account, ResultCallback<List<SysType>> callback) {
        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // Same shape as the group list request, but the callback receives SysType entries.
        return nativeObj.GetSysMsgTypeList(sqId, account);

    }

    @Deprecated
    public boolean GetSysMsgTypeListByGroup(String account) {
        long sqId = GetSeqId();
        // No callback is registered, so this deprecated request reports only the engine's boolean.
        // GetSysMsgTypeInfoListByGroup registers a SysMsgTypeResult callback instead.
        return nativeObj.GetSysMsgTypeListByGroup(sqId, account);

    }

    public boolean GetSysMsgTypeInfoListByGroup(String userId, ResultCallback<SysMsgTypeResult> cb) {
        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, cb);
        // The callback is registered under the same id that the engine receives with userId.
        return nativeObj.GetSysMsgTypeInfoListByGroup(sqId, userId);
    }

    public boolean SetSysMsgReadStatusByMsgid(long msg_id, int msg_type, String userId, Callback callback) {
        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // msg_id is a long here, not a string, so the "0" rewrite used for string ids does not
        // apply.
        return nativeObj.SetSysMsgReadStatusByMsgid(sqId, msg_id, msg_type, userId);
    }

    public boolean SetSysMsgReadStatusByGroup(long group_type, Callback callback) {
        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // group_type is forwarded unchanged, and the outcome arrives through the plain Callback.
        return nativeObj.SetSysMsgReadStatusByGroup(sqId, group_type);

    }

    /**
     * @param gcid
     * @param account
     * @param startMsgId
     * @param offset
     * @param msgKind
     * @return
     */
    public boolean GetLocalHistorySigMsgByMsgKind(String gcid, String account, String startMsgId, long offset, int msgKind) {

        long sqId = GetSeqId();
        // This variant takes no callback. Its id is still sent to the engine, and only the start
        // id is rewritten from "0".
        startMsgId = "0".equals(startMsgId) ? GetMaxMsgId() : startMsgId;
        return nativeObj.GetLocalHistorySigMsgByMsgKind(sqId, gcid, account, startMsgId, offset, msgKind);

    }

    /**
     * 搜索本地数据库的单人聊天记录
     *
     * @param gcid
     * @param account
     * @param startMsgId
     * @param offset
     * @param msgKind
     * @param callback
     * @return
     */
    public boolean SearchLocalSigMsg(String gcid, String account, String startMsgId, long offset, String msgKind, ResultCallback<SyncMessageResult> callback) {
        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // Same "0" rewrite for startMsgId. msgKind is a string here, unlike the int taken by
        // GetLocalHistorySigMsgByMsgKind.
        startMsgId = "0".equals(startMsgId) ? GetMaxMsgId() : startMsgId;
        return nativeObj.SearchLocalSigMsg(sqId, gcid, account, startMsgId, offset, msgKind);
    }

    /**
     * @param gcid
     * @param startMsgId
     * @param offset
     * @param msgKind
     * @param callback
     * @return
     */
    public boolean SearchLocalGroupMsg(String gcid, String startMsgId, long offset, String msgKind, ResultCallback<SyncGroupChatResult> callback) {
        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // Group counterpart of the local single-chat search, with the same start-id rewrite.
        startMsgId = "0".equals(startMsgId) ? GetMaxMsgId() : startMsgId;
        return nativeObj.SearchLocalGroupMsg(sqId, gcid, startMsgId, offset, msgKind);
    }

    /**
     * @param gcid
     * @param cli_id
     * @param msg_id
     * @param index
     * @param offset
     * @return
     */
    public boolean SyncMultiSingleMsgByPage(String gcid, String cli_id, String msg_id, long index, long offset,
                                            ResultCallback<SyncMessageResult> callback) {

        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // msg_id gets the "0" rewrite. cli_id, index and offset are passed unchanged.
        msg_id = "0".equals(msg_id) ? GetMaxMsgId() : msg_id;
        return nativeObj.SyncMultiSingleMsgByPage(sqId, gcid, cli_id, msg_id, index, offset);

    }

    /**
     * @param m_flag
     * @param gcid
     * @param msg_id
     * @param index
     * @param offset
     * @param callback
     * @return
     */
    public boolean SyncMultiGroupMsgByPage(int m_flag, String gcid, String msg_id, long index, long offset,
                                            GroupMsgMultiCallback callback) {

        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // A GroupMsgMultiCallback is registered in place of a ResultCallback. The rewrite of
        // msg_id is the same as in the single-chat paging method.
        msg_id = "0".equals(msg_id) ? GetMaxMsgId() : msg_id;
        return nativeObj.SyncMultiGroupMsgByPage(sqId, m_flag, gcid, msg_id, index, offset);

    }

    /**
     * @param gcid
     * @return
     */
    public boolean ClearGroupMsg(String gcid) {

        GetSeqId();
        return nativeObj.ClearGroupMsg(gcid); //ClearGroupMsg can't callback
    }

    public boolean ClearSigMsg(String account, String cmidString) {
        GetSeqId();
        return nativeObj.ClearSigMsg(account, cmidString);
    }


    /**
     * @param callback
     * @return
     */
    public boolean GetSession(ResultCallback<List<IMSession>> callback) {

        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // Takes no arguments beyond the callback. The sessions come back as a list.
        return nativeObj.GetSession(sqId);

    }

    /**
     * @param sid
     * @param offset
     * @param type
     * @return
     */
    public boolean GetSessionByPage(long sid, long offset, long type, ResultCallback<List<IMSession>> callback) {

        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // sid, offset and type page through sessions unchanged; no message-id rewrite applies.
        return nativeObj.GetSessionByPage(sqId, sid, offset, type);

    }

    public boolean GetCorpSessionList(ResultCallback<List<IMSession>> callback) {

        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // Same callback type as GetSession, limited by the engine to corp sessions.
        return nativeObj.GetCorpSessionList(sqId);

    }

    /**
     * 删除单聊会话
     *
     * @param senderId
     * @param corpId
     * @param callback
     * @return
     */
    public boolean DeleteSingleChatSession(String senderId, String corpId, Callback callback) {

        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // senderId and corpId together identify the session and are passed unchanged.
        return nativeObj.DeleteSingleChatSession(sqId, senderId, corpId);

    }

    /**
     * 删除群聊会话
     *
     * @param gcid
     * @param callback
     * @return
     */
    public boolean DeleteGroupChatSession(String gcid, Callback callback) {

        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // Single-argument counterpart for group sessions, using the same plain Callback.
        return nativeObj.DeleteGroupChatSession(sqId, gcid);
    }

    /**
     * 删除系统通知会话
     *
     * @param group_type
     * @param callback
     * @return
     */
    public boolean DeleteSysMsgSession(long group_type, Callback callback) {

        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // System-message sessions are chosen by group_type, a long, not by an id string.
        return nativeObj.DeleteSysMsgSession(sqId, group_type);

    }

    /**
     * 强制断
     */
    public boolean ForceDisconnect() {

        GetSeqId();
        return nativeObj.ForceDisconnect();

    }

    /**
     * 查询本地已删除的群聊天记录
     *
     * @param gcid
     * @param group_id_flag
     * @param start
     * @param end
     * @param offset
     * @param callback
     * @return
     */
    public boolean SyncRangeGroupMsgRetByPage(String gcid, int group_id_flag, String start, String end, long offset, GroupMsgMultiCallback callback) {

        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // Both ends of the range may be "0": start becomes the engine's maximum id and end its
        // minimum. Passing "0" for both therefore sends (maximum, minimum), and any other value on
        // either side is kept.
        start = "0".equals(start) ? GetMaxMsgId() : start;
        end = "0".equals(end) ? GetMinMsgId() : end;
        return nativeObj.SyncRangeGroupMsgRetByPage(sqId, gcid, group_id_flag, start, end, offset);

    }

    public boolean InitLocalSingleMsgData(String currentId, String anotherId, long index, String currentMsgId, ResultCallback<InitLocalDataResult> callback) {
        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // currentMsgId is not checked for "0" here, unlike the history methods that rewrite top
        // and bottom ids.
        return nativeObj.InitLocalSingleMsgData(sqId, currentId, anotherId, index, currentMsgId);
    }

    public boolean GetLocalSingleMsgByPageIndex(String currentId, String anotherId, long pageIndex, ResultCallback<GetLocalChatResult> callback) {
        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // pageIndex is passed straight through. The page contents come back as a
        // GetLocalChatResult.
        return nativeObj.GetLocalSingleMsgByPageIndex(sqId, currentId, anotherId, pageIndex);
    }

    public boolean InitLocalGroupMsgData(String currentId, long groupType, String currentMsgId, ResultCallback<InitLocalDataResult> callback) {
        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // Group counterpart of the single-chat data init. groupType is a long here but an int in
        // GetLocalGroupMsgByPageIndex.
        return nativeObj.InitLocalGroupMsgData(sqId, currentId, groupType, currentMsgId);
    }

    public boolean GetLocalGroupMsgByPageIndex(String currentId, int groupType, long pageIndex, ResultCallback<GetGroupChatResult> callback) {
        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // The page number goes to the engine unchanged, and the callback receives a
        // GetGroupChatResult.
        return nativeObj.GetLocalGroupMsgByPageIndex(sqId, currentId, groupType, pageIndex);
    }

    public boolean GetLocalSingleMsgPageIndexByMsgid(String currentId, String anotherId, String msgId, ResultCallback<GetPageIndexResult> callback) {
        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // Looks up a page index from a message id. The id is forwarded without the "0" rewrite.
        return nativeObj.GetLocalSingleMsgPageIndexByMsgid(sqId, currentId, anotherId, msgId);
    }

    public boolean GetLocalGroupMsgPageIndexByMsgid(String currentId, String msgId, ResultCallback<GetPageIndexResult> callback) {
        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // Group form of the lookup above, with no anotherId parameter.
        return nativeObj.GetLocalGroupMsgPageIndexByMsgid(sqId, currentId, msgId);
    }

    public boolean GetLocalHistorySingleMsg(String currentId, String anotherId, String topMsgId, String downMsgId, long pageIndex, ResultCallback<SyncMessageResult> callback) {
        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // The top id "0" becomes the maximum id and the bottom id "0" becomes the minimum id, so a
        // call with both "0" asks the engine with the full pair (maximum, minimum).
        topMsgId = "0".equals(topMsgId) ? GetMaxMsgId() : topMsgId;
        downMsgId = "0".equals(downMsgId) ? GetMinMsgId() : downMsgId;
        return nativeObj.GetLocalHistorySingleMsg(sqId, currentId, anotherId, topMsgId, downMsgId, pageIndex);
    }

    public boolean GetLocalHistoryGroupMsg(String currentId, int groupType, String topMsgId, String downMsgId, long pageIndex, ResultCallback<SyncGroupChatResult> callback) {
        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // Same top and bottom rewrite as the single-chat history, with groupType taking the place
        // of anotherId.
        topMsgId = "0".equals(topMsgId) ? GetMaxMsgId() : topMsgId;
        downMsgId = "0".equals(downMsgId) ? GetMinMsgId() : downMsgId;
        return nativeObj.GetLocalHistoryGroupMsg(sqId, currentId, groupType, topMsgId, downMsgId, pageIndex);
    }

    public boolean GetLocalHistorySysMsgByGroup(long groupType, String topMsgId, long oldTime, long newTime, long pageIndex, ResultCallback<SyncSysMsgResult> callback) {
        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // Only topMsgId gets the "0" rewrite. oldTime, newTime and pageIndex go to the engine
        // unchanged.
        topMsgId = "0".equals(topMsgId) ? GetMaxMsgId() : topMsgId;
        return nativeObj.GetLocalHistorySysMsgByGroup(sqId, groupType, topMsgId, oldTime, newTime, pageIndex);
    }

    public boolean GetLocalHistorySysMsgByGroupType(long groupType, int msgType, String topMsgId, long oldTime, long newTime, long pageIndex, ResultCallback<SyncSysMsgResult> callback) {
        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // Same as the group-level history, with msgType added. The time bounds are not rewritten.
        topMsgId = "0".equals(topMsgId) ? GetMaxMsgId() : topMsgId;
        return nativeObj.GetLocalHistorySysMsgByGroupType(sqId, groupType, msgType, topMsgId, oldTime, newTime, pageIndex);
    }

    public boolean WithdrawSingleMsg(String sender, String msgId, String currentId, String anotherId, String groupFlag, Callback callback) {

        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // groupFlag is a string here, while the group methods use an int flag. Every argument is
        // forwarded as given.
        return nativeObj.WithdrawSingleMsg(sqId, sender, msgId, currentId, anotherId, groupFlag);

    }

    public boolean WithdrawGroupMsg(String currentId, int groupType, String msgId, String sender, String groupFlag, Callback callback) {

        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // msgId is not rewritten, so a "0" reaches the engine as is.
        return nativeObj.WithdrawGroupMsg(sqId, currentId, groupType, msgId, sender, groupFlag);

    }

    public boolean IsGroupMember(String gId, int g_flag, ResultCallback<ArrayList<Group>> callback) {

        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // The membership answer comes back through the callback as a list of groups.
        return nativeObj.IsGroupMember(sqId, gId, g_flag);

    }

    public boolean ModifyGroupAvatar(String gid, int g_flag, String ugc, ResultCallback<Group> callback) {

        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // ugc is forwarded unchanged as the new avatar value, and the updated Group arrives
        // through the callback.
        return nativeObj.ModifyGroupAvatar(sqId, gid, g_flag, ugc);

    }

    /** 设置、取消 单聊置顶会话标识
     * @param owner_id 单聊会话，包含自己id
     * @param relation_id 单聊会话，包含对方id
     * @param status 置顶相关； 0:未置顶 1:打开单聊页设置的顶置
     * @return
     */
    public boolean SetSingleChatSessionTopStatus(String owner_id, String relation_id, long status, Callback callback) {

        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // status is passed as a long, so values other than 0 and 1 reach the engine unchecked.
        return nativeObj.SetSingleChatSessionTopStatus(sqId, owner_id, relation_id, status);
    }

    /** 设置、取消 群聊置顶会话标识
     * @param session_id 群组id
     * @param status 置顶相关； 0:未置顶 1:打开群聊页设置的顶置
     * @return
     */
    public boolean SetGroupChatSessionTopStatus(String session_id, long status, Callback callback) {

        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // Group form of the top-status setter, keyed by session_id alone.
        return nativeObj.SetGroupChatSessionTopStatus(sqId, session_id, status);
    }

    /** 设置、取消 系统消息类型置顶会话标识
     * @param group_type  系统通知组：1 系统
     2 业务
     3 钉钉
     4 邮件
     5 微信
     * @param status 置顶相关； 0:未置顶 1:打开系统消息页设置的顶置
     * @return
     */
    public boolean SetSysMsgSessionTopStatus(long group_type, long status, Callback callback) {

        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // Both group_type and status are forwarded as longs without validation.
        return nativeObj.SetSysMsgSessionTopStatus(sqId, group_type, status);
    }


    /**
     * 切换到或关闭其他企业文件夹顶置状态
     *
     * @param corpIdFlag : 所有其他企业都关闭顶置：0 ；
     *                   切换指定企业顶置状态： corpIdFlag
     * @return
     */
    public boolean SetOtherCorpFolderSessionTopStatus(long corpIdFlag, Callback callback) {

        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // corpIdFlag 0 is passed like any other value. The meaning described above is applied by
        // the engine, not by this method.
        return nativeObj.SetOtherCorpFolderSessionTopStatus(sqId, corpIdFlag);
    }


    /** 同步指定消息类型的系统消息的 标记未读
     * @param msg_id 大于msg_id
     * @param m_type
     * @param userId
     * @return
     */
    public boolean SetSysMsgUnReadStatusByMsgid(long msg_id, int m_type, String userId, ResultCallback<SysMsgMarkUnReadByMsgIdResult> callback) {
        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // msg_id is a long threshold, forwarded without rewrite, and the marked result arrives as
        // a SysMsgMarkUnReadByMsgIdResult.
        return nativeObj.SetSysMsgUnReadStatusByMsgid(sqId, msg_id, m_type, userId);
    }

    public boolean SetMobileDevInfo(String json) {
        long sqId = this.GetSeqId();
        // Sends the device JSON with a sequence id but registers no callback, so only the boolean
        // is reported.
        return nativeObj.SetMobileDevInfo(sqId, json);
    }
    /**
     * 设置程序日志接口
     *
     * @param userid   用户ID
     * @param devno    设置号码
     * @param appname  应用模块
     * @param errno    错误号
     * @param dev_type 设备类型 1 android, 2 ios, 3 pc
     * @param fversion 版本号
     * @return
     */
    public boolean UploadAppLog(String userid, long devno, String appname, String errno, long dev_type, String fversion) {

        long sqId = GetSeqId();
        // No callback is registered. The method returns just the engine's boolean for the log
        // upload request.
        return nativeObj.UploadAppLog(sqId, userid, devno, appname, errno, dev_type, fversion);
    }

    public boolean SetSigMsgReadStatusByMsgid(String sender_id, String cmid, String queryRscId, Callback callback) {

        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // queryRscId is passed unchanged along with the sender and message ids.
        return nativeObj.SetSigMsgReadStatusByMsgid(sqId, sender_id, cmid, queryRscId);
    }

    public boolean GetSigMsgReadStatusByMsgid(String sender_id, String cmid, String queryRscId, String receiver_id, ResultCallback<SyncMessageResult> callback) {

        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // The read status returns through a SyncMessageResult callback, the same result type used
        // by the single-chat sync.
        return nativeObj.GetSigMsgReadStatusByMsgid(sqId, sender_id, cmid, queryRscId, receiver_id);
    }


    /**  设置群聊消息已读
     * @param gcid 群ID
     * @param cmid 消息ID
     * @return
     */
    public boolean SetGroupMsgReadStatusByMsgid(String gcid, String cmid, ResultCallback<SetGroupMsgReadResult> callback) {

        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // Marks by gcid and cmid, with no group flag, unlike SetGroupMsgReadStatus.
        return nativeObj.SetGroupMsgReadStatusByMsgid(sqId,  gcid,  cmid);
    }

    /**  获取群聊消息已读未读
     * @param gcid 群ID
     * @param read_status 0未读 1已读
     * @param sender_id 发送者
     * @return
     */
    public boolean GetGroupMsgReadStatusByMsgid(String gcid, String read_status, String sender_id, ResultCallback<GetGroupMsgReadStatusResult> callback) {

        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // read_status is a string here, so the 0 and 1 values listed above are sent as text.
        return nativeObj.GetGroupMsgReadStatusByMsgid(sqId,  gcid,  read_status,  sender_id);
    }

    /**  群聊消息已读未读明细
     * @param gcid 群ID
     * @param cmid 消息ID
     * @return
     */
    public boolean GetGroupMsgReadDetailByMsgid(String gcid, String cmid, ResultCallback<GroupMsgReadDetailResult> callback) {

        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // The per-member detail arrives as a GroupMsgReadDetailResult.
        return nativeObj.GetGroupMsgReadDetailByMsgid(sqId,  gcid,  cmid);
    }

    public boolean GetGroupOperNote(String start_id, int direction, long limit,ResultCallback<List<GroupOp>> callback) {
        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // start_id, direction and limit are forwarded without the "0" rewrite that message-id
        // methods apply.
        return nativeObj.GetGroupOperNote(sqId,  start_id, direction, limit);
    }


    public boolean SetSingleMsgRemindCfg(String corp_id, String session_id, long remind_type, Callback callback) {
        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // remind_type is forwarded for the single chat named by corp_id and session_id.
        return nativeObj.SetSingleMsgRemindCfg(sqId,  corp_id,  session_id, remind_type);
    }

    public boolean SetGroupMsgRemindCfg( String session_id, long g_flag,long remind_type, Callback callback) {
        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // g_flag is a long here, while most group methods take an int flag.
        return nativeObj.SetGroupMsgRemindCfg(sqId,  session_id,g_flag, remind_type);
    }

    public boolean SetSysMsgRemindCfg(long group_type, int m_type, long remind_type, Callback callback) {
        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // Identifies the target by group_type and m_type, with no session id.
        return nativeObj.SetSysMsgRemindCfg(sqId,group_type,m_type,remind_type);
    }


    public boolean GetMsgRemindCfg(ResultCallback<List<DisturbSession>> callback) {
        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // Returns every configured do-not-disturb session through the list callback.
        return nativeObj.GetMsgRemindCfg(sqId);
    }

    public boolean SetMsgRemindTimeCfg(long breset, long frequency, long slient,long begintime, long endtime, Callback callback) {
        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // All five time and frequency settings are forwarded as longs without checks.
        return nativeObj.SetMsgRemindTimeCfg(sqId,breset, frequency, slient,begintime, endtime);
    }

    public boolean SetSigTaskSysMsgRemindCfg(long group_type, int m_type,String sender_id,long level,Callback callback) {
        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // level is forwarded unchanged, and the matching getter below reads the setting back.
        return nativeObj.SetSigTaskSysMsgRemindCfg(sqId,group_type, m_type,sender_id,level);
    }

    public boolean GetSigTaskSysMsgRemindCfg(long group_type, int m_type,String sender_id,ResultCallback<SysMsgRemindCfg> callback) {
        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, callback);
        // Same key arguments as the setter, minus level. The setting arrives as a SysMsgRemindCfg.
        return nativeObj.GetSigTaskSysMsgRemindCfg(sqId,group_type, m_type,sender_id);
    }


    public boolean SyncMultiHGroupMsgByPage(String gcid, String msgid, long flag,long offset, GroupMsgMultiCallback cb) {
        long sqId = this.GetSeqId();
        CallbackHandler.registerCallback(sqId, cb);
        // msgid "0" is rewritten to the maximum id. flag and offset go through unchanged.
        msgid = "0".equals(msgid) ? GetMaxMsgId() : msgid;
        return nativeObj.SyncMultiHGroupMsgByPage(sqId, gcid, msgid,flag,offset);
    }


    public boolean SyncRangeHGroupMsgRetByPage(String gcid, String start_id, String end_id, long limit, GroupMsgMultiCallback cb) {
        long sqId = this.GetSeqId();
        CallbackHandler.registerCallback(sqId, cb);
        // start_id "0" becomes the maximum id and end_id "0" the minimum id, in the same way as
        // the group range method.
        start_id = "0".equals(start_id) ? GetMaxMsgId() : start_id;
        end_id =  "0".equals(end_id) ? GetMinMsgId() : end_id;
        return nativeObj.SyncRangeHGroupMsgRetByPage(sqId, gcid, start_id,end_id,limit);
    }

    public boolean GetHGroupInfo(String gIds, ResultCallback<ArrayList<Group>> cb) {
        long sqId = this.GetSeqId();
        CallbackHandler.registerCallback(sqId, cb);
        // gIds is one string and the result a list, so several ids are expected in a single
        // request.
        return nativeObj.GetHGroupInfo(sqId, gIds);
    }

    //-------------helper

    public boolean ReplyHelperMsg(String msg, String uid, String encryInfo, int flag,ResultCallback<Message> cb) {
        long sqId = this.GetSeqId();
        CallbackHandler.registerCallback(sqId, cb);
        // encryInfo and flag pass straight through. The reply Message is returned through the
        // callback.
        return nativeObj.ReplyHelperMsg(sqId, msg, uid, encryInfo, flag);
    }


    public boolean AskHelperMsg(String msg, String r_id, int msgType,ResultCallback<Message> cb) {
        long sqId = this.GetSeqId();
        CallbackHandler.registerCallback(sqId, cb);
        // r_id and msgType are forwarded unchanged, and the sent Message arrives through the
        // callback.
        return nativeObj.AskHelperMsg(sqId, msg, r_id, msgType);
    }

    public boolean SyncHGroupMemberList(String gId, boolean showGroupHead, ResultCallback<GroupMemberListResult> cb) {
        long sqId = this.GetSeqId();
        CallbackHandler.registerCallback(sqId, cb);
        // showGroupHead is a boolean forwarded as is.
        return nativeObj.SyncHGroupMemberList(sqId, gId, showGroupHead);
    }

    public boolean SyncMultiHGroupMsg(String gId, String startMsgId, long isDown, ResultCallback<SyncGroupChatResult> cb) {
        long sqId = this.GetSeqId();
        CallbackHandler.registerCallback(sqId, cb);
        // Same start-id rewrite and isDown handling as the ordinary group sync.
        startMsgId = "0".equals(startMsgId) ? GetMaxMsgId() : startMsgId;
        return nativeObj.SyncMultiHGroupMsg(sqId, gId, startMsgId, isDown);
    }


    public boolean SyncMultiHGroupMsgByMsgKind(String gId, String startMsgId, long isDown, int msgKind) {
        long sqId = this.GetSeqId();
        // No callback is registered for this variant, yet the start id still gets the "0" rewrite
        // before the engine call.
        startMsgId = "0".equals(startMsgId) ? GetMaxMsgId() : startMsgId;
        return nativeObj.SyncMultiHGroupMsgByMsgKind(sqId, gId, startMsgId, isDown,msgKind);
    }

    public boolean ExitHGroup( String gId, Callback cb) {
        long sqId = this.GetSeqId();
        CallbackHandler.registerCallback(sqId, cb);
        // Only the group id is needed, with no flag, unlike ExitGroup.
        return nativeObj.ExitHGroup(sqId, gId);
    }


    public boolean GetCustomGroupSession(ResultCallback<List<IMSession>> cb) {
        long sqId = this.GetSeqId();
        CallbackHandler.registerCallback(sqId, cb);
        // Returns the custom group sessions as a list of IMSession through the callback.
        return nativeObj.GetCustomGroupSession(sqId);
    }

    public boolean  SetHGroupMsgReadStatus(String gcid, boolean read_statuas, ResultCallback<SetGroupMsgReadResult>  cb) {
        long sqId = this.GetSeqId();
        CallbackHandler.registerCallback(sqId, cb);
        // The boolean read flag is forwarded unchanged with the group id.
        return nativeObj.SetHGroupMsgReadStatus(sqId, gcid, read_statuas);
    }

    public boolean  InviteToHGroup(String gcid,String member, ResultCallback<GroupMemberOperationResult> cb) {
        long sqId = this.GetSeqId();
        CallbackHandler.registerCallback(sqId, cb);
        // member is a single string, forwarded without parsing.
        return nativeObj.InviteToHGroup(sqId, gcid, member);
    }

    public boolean  DeleteHGroupChatSession( String gcid, Callback  cb) {
        long sqId = this.GetSeqId();
        CallbackHandler.registerCallback(sqId, cb);
        // Deletes by gcid alone, with the outcome reported through the plain Callback.
        return nativeObj.DeleteHGroupChatSession(sqId, gcid);
    }

    public boolean  SetHGroupMsgRemindCfg(String session_id, long remind, Callback cb) {
        long sqId = this.GetSeqId();
        CallbackHandler.registerCallback(sqId, cb);
        // remind is forwarded as a long without validation.
        return nativeObj.SetHGroupMsgRemindCfg(sqId,  session_id, remind);

    }

    public boolean  SetHGroupChatSessionTopStatus(String session_id, long status, Callback cb) {
        long sqId = this.GetSeqId();
        CallbackHandler.registerCallback(sqId, cb);
        // status goes through unchanged, as in the other top-status setters.
        return nativeObj.SetHGroupChatSessionTopStatus(sqId, session_id, status);
    }

    public boolean  GetLocalHistoryHGroupMsg(String currentId, String topMsgId, String downMsgId, long pageIndex,ResultCallback<SyncGroupChatResult> cb) {
        long sqId = this.GetSeqId();
        CallbackHandler.registerCallback(sqId, cb);
        // The top id "0" becomes the maximum id and the bottom id "0" the minimum id, matching the
        // other local history methods.
        topMsgId = "0".equals(topMsgId) ? GetMaxMsgId() : topMsgId;
        downMsgId = "0".equals(downMsgId) ? GetMinMsgId() : downMsgId;
        return nativeObj.GetLocalHistoryHGroupMsg(sqId, currentId,topMsgId,downMsgId,pageIndex);
    }

    public boolean SyncUserInfo(String queryInfoJson,ResultCallback<List<UserDetail>> cb) {
        long sqId = this.GetSeqId();
        CallbackHandler.registerCallback(sqId, cb);
        // The query is one JSON string built by the caller; this method does not inspect it.
        return nativeObj.SyncUserInfo(sqId, queryInfoJson);
    }

    public boolean SyncCorpInfo(String queryInfoJson,ResultCallback<List<CorpInfo>> cb) {
        long sqId = this.GetSeqId();
        CallbackHandler.registerCallback(sqId, cb);
        // Same pattern as SyncUserInfo, with CorpInfo entries in the result list.
        return nativeObj.SyncCorpInfo(sqId, queryInfoJson);
    }

    public boolean SetHGroupMsgReadStatusByMsgid(String gcid, String cmid, Callback cb) {
        long sqId = this.GetSeqId();
        CallbackHandler.registerCallback(sqId, cb);
        // Marks one message by gcid and cmid, and reports through the plain Callback.
        return nativeObj.SetHGroupMsgReadStatusByMsgid( sqId, gcid, cmid);
    }

    public boolean GetHGroupMsgReadStatusByMsgid(String gcid, String read_status, String sender_id,ResultCallback<GetGroupMsgReadStatusResult> cb) {
        long sqId = this.GetSeqId();
        CallbackHandler.registerCallback(sqId, cb);
        // read_status is sent as a string, as in the non-H group variant.
        return nativeObj.GetHGroupMsgReadStatusByMsgid( sqId,  gcid,  read_status,sender_id);
    }

    public boolean GetHGroupMsgReadDetailByMsgid(String gcid, String cmid,ResultCallback<GroupMsgReadDetailResult> cb) {
        long sqId = this.GetSeqId();
        CallbackHandler.registerCallback(sqId, cb);
        // The detail returns as a GroupMsgReadDetailResult, the same type as the ordinary group
        // detail.
        return nativeObj.GetHGroupMsgReadDetailByMsgid( sqId,  gcid,  cmid);
    }

    public boolean SetHelperMsgReadStatusByMsgid(String cmid, Callback cb) {
        long sqId = this.GetSeqId();
        CallbackHandler.registerCallback(sqId, cb);
        // Only cmid is needed to mark a helper message read.
        return nativeObj.SetHelperMsgReadStatusByMsgid( sqId,  cmid);
    }

    public boolean  GetHelperMsgReadStatusByMsgid(String gcid,  String cmid) {
        long sqId = this.GetSeqId();
        // Reports only the engine's boolean. Unlike the helper read-status setter above, it
        // registers no callback.
        return nativeObj.GetHelperMsgReadStatusByMsgid( sqId,  gcid,  cmid);
    }

    public boolean  WithdrawHelperMsg(String gcid, String cmid,String recvid, Callback cb) {
        long sqId = this.GetSeqId();
        CallbackHandler.registerCallback(sqId, cb);
        // recvid is forwarded along with the group and message ids.
        return nativeObj.WithdrawHelperMsg( sqId,  gcid,  cmid,recvid);
    }


    public boolean  WithdrawHGroupMsg(String gcid, String msgId, String sender_id, String sender_name, Callback cb) {

        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, cb);
        // The sender id and name are both passed, and msgId is not rewritten.
        return nativeObj.WithdrawHGroupMsg(sqId,gcid,msgId,sender_id,sender_name);
    }

    /**
     *
     * @param gcid
     * @param gId_flag 0手机（移动专用）
     * @param msgId
     * @param atValue
     * @param cb
     * @return
     */
    public boolean  SendGroupMsgAtInfo(String gcid, int gId_flag, String msgId, String atValue, Callback cb) {
        long sqId = GetSeqId();
        CallbackHandler.registerCallback(sqId, cb);
        // atValue is one string forwarded unchanged.
        return nativeObj.SendGroupMsgAtInfo(sqId,gcid,gId_flag,msgId,atValue);
    }


    /**
     * @param cmid
     * @param sender_id
     * @param receiver_id
     * @param data
     * @param send_time
     * @return
     */
    public boolean SaveFailedSigMsg(String cmid, String sender_id, String receiver_id, String data, long send_time, Callback cb) {
        long sqId = this.GetSeqId();
        CallbackHandler.registerCallback(sqId, cb);
        // send_time is a long passed as given, and the data string is stored by the engine without
        // checks here.
        return nativeObj.SaveFailedSigMsg(sqId, cmid, sender_id, receiver_id, data, send_time);
    }

    /**
     * @param cmid
     * @param gcid
     * @param data
     * @param g_flag
     * @param send_time
     * @return
     */
    public boolean SaveFailedGroupMsg(String cmid, String gcid, int g_flag, String data, long send_time, Callback cb) {
        long sqId = this.GetSeqId();
        CallbackHandler.registerCallback(sqId, cb);
        // Group counterpart of the single-chat save, with an int flag.
        return nativeObj.SaveFailedGroupMsg(sqId, cmid, gcid, g_flag, data, send_time);
    }

    /**
     * @param cmid
     * @param sender_id
     * @param rec_id
     * @return
     */
    public boolean DeleteFailedSigMsg(String cmid, String sender_id, String rec_id) {
        long sqId = this.GetSeqId();
        // No callback is registered, so the deletion is reported only by the boolean.
        return nativeObj.DeleteFailedSigMsg(sqId, cmid, sender_id, rec_id);
    }

    /**
     * @param cmid
     * @param gcid
     * @param g_flag
     * @return
     */
    public boolean DeleteFailedGroupMsg(String cmid, String gcid, long g_flag) {
        long sqId = this.GetSeqId();
        // g_flag is a long here, while SaveFailedGroupMsg takes an int for the same flag.
        return nativeObj.DeleteFailedGroupMsg(sqId, cmid, gcid, g_flag);
    }

    public boolean SetCorpSessionReadStatus(Callback cb) {
        long sqId = this.GetSeqId();
        CallbackHandler.registerCallback(sqId, cb);
        // Takes no target argument; the outcome arrives through the callback.
        return nativeObj.SetCorpSessionReadStatus(sqId);
    }

    public boolean SearchMsg(String sessionId, long type, long m_type, String startMsgId, String key, String gcid, final ResultCallback<SearchMsgResult> cb) {
        long sqId = this.GetSeqId();
        CallbackHandler.registerCallback(sqId, cb);
        // startMsgId is forwarded as given. This search does not rewrite "0" the way the local
        // search methods do.
        return nativeObj.SearchMsg(sqId, sessionId, type, m_type, startMsgId, key, gcid);
    }

    public boolean SearchSession(long corpId, String account, String key, long flag, long cate, final ResultCallback<RawSearchSessionResult> cb) {
        long sqId = this.GetSeqId();
        CallbackHandler.registerCallback(sqId, cb);
        // corpId, flag and cate are longs passed unchanged with the search key.
        return nativeObj.SearchSession(sqId, corpId, account, key, flag, cate);
    }

    public boolean TransportTech(String msg) {
        long sqId = this.GetSeqId();
        // Sends msg with a sequence id but registers no callback. Only the engine's boolean comes
        // back.
        return nativeObj.TransportTech(sqId, msg);
    }

    public boolean GenerateChannelId(final ResultCallback<String> cb) {
        long sqId = this.GetSeqId();
        CallbackHandler.registerCallback(sqId, cb);
        // The generated channel id arrives as a String through the callback. The boolean covers
        // only the engine call.
        return nativeObj.GenerateChannelId(sqId);
    }

    // 好友
    public boolean UserApplyFriend(String userid, String applyid, String reason, final Callback cb) {
        long sqId = this.GetSeqId();
        CallbackHandler.registerCallback(sqId, cb);
        // reason is forwarded unchanged, and the plain Callback reports the outcome.
        return nativeObj.UserApplyFriend(sqId, userid, applyid, reason);
    }

    public boolean UserReplyFriend(String userid, String applyid, String reason, long status, String agreeid, final Callback cb) {
        long sqId = this.GetSeqId();
        CallbackHandler.registerCallback(sqId, cb);
        // status and agreeid pass straight through along with the apply fields.
        return nativeObj.UserReplyFriend(sqId, userid, applyid, reason, status, agreeid);
    }

    public boolean GetUserFriend(final ResultCallback<List<UserRelationData>> cb) {
        long sqId = this.GetSeqId();
        CallbackHandler.registerCallback(sqId, cb);
        // Takes no filter. The friend list returns through the callback.
        return nativeObj.GetUserFriend(sqId);
    }

    public boolean SearchUserInfo(long searchtype, String userid, String phone, String mail, String name, final ResultCallback<List<UserRelationData>> cb) {
        long sqId = this.GetSeqId();
        CallbackHandler.registerCallback(sqId, cb);
        // searchtype selects among the phone, mail, name and id fields, all of which are forwarded
        // as given.
        return nativeObj.SearchUserInfo(sqId, searchtype, userid, phone, mail, name);
    }

    public boolean UserRemoveFriend(String userid, String disfriendid, final Callback cb) {
        long sqId = this.GetSeqId();
        CallbackHandler.registerCallback(sqId, cb);
        // disfriendid names the friend to remove. Both ids are passed unchanged.
        return nativeObj.UserRemoveFriend(sqId, userid, disfriendid);
    }

    public boolean GetFriendRelation(String userid, String related_id, String text, ResultCallback<List<UserRelationData>> cb) {
        long sqId = this.GetSeqId();
        CallbackHandler.registerCallback(sqId, cb);
        // text is forwarded with both ids, and the relation comes back as a list.
        return nativeObj.GetFriendRelation(sqId, userid, related_id, text);
    }

    public boolean SetGroupOnOff( String text, long flag, long type, Callback cb) {
        long sqId = this.GetSeqId();
        CallbackHandler.registerCallback(sqId, cb);
        // flag and type are longs forwarded with the text string.
        return nativeObj.SetGroupOnOff(sqId, text, flag,type);
    }

    public boolean SearchGlobalGroup(String userid, String keyword, String related_id, long flag, ResultCallback<Group> cb) {
        long sqId = this.GetSeqId();
        CallbackHandler.registerCallback(sqId, cb);
        // The callback is typed for a single Group even though this is a search.
        return nativeObj.SearchGlobalGroup(sqId, userid, keyword, related_id, flag);
    }

    public boolean JoinGroup( String gid, String reason,Callback cb) {
        long sqId = this.GetSeqId();
        CallbackHandler.registerCallback(sqId, cb);
        // Sends a join request with its reason. The plain Callback reports the outcome.
        return nativeObj.JoinGroup(sqId, gid, reason);
    }

    public boolean GroupApplyReply(String gid, long flag, String join_uid, String action,String related_id, String reason,Callback cb) {
        long sqId = this.GetSeqId();
        CallbackHandler.registerCallback(sqId, cb);
        // All reply fields are forwarded as given; action and related_id are strings.
        return nativeObj.GroupApplyReply(sqId, gid, flag,join_uid,action,related_id, reason);
    }

    public boolean ForwardMsg(String msgIds,ResultCallback<CombineForwardMsgResult> cb){
        long sqId = this.GetSeqId();
        CallbackHandler.registerCallback(sqId, cb);
        // msgIds is one string, and the combined result arrives as a CombineForwardMsgResult.
        return nativeObj.ForwardMsg(sqId, msgIds);
    }

    public boolean GetCombineMsg(String msgId,PageResultCallback<Message> cb){
        long sqId = this.GetSeqId();
        CallbackHandler.registerCallback(sqId, cb);
        // Uses a PageResultCallback of Message, a callback type not used by the other requests
        // here.
        return nativeObj.GetCombineMsg(sqId,msgId);
    }


    //   native回调java层的方法

    public void IMPublicCallback(String json) {


        // Called by the engine through the name registered in setup, with one JSON string per
        // call. Each payload goes to CallbackHandler.handle, and any Exception it throws is caught
        // and printed here, so it does not propagate back to the engine's call.
        try {

            CallbackHandler.handle(json);

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

}
