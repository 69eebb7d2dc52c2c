/*
 * Singleton front end to the native IM engine for session-level work: setup, login parameters and
 * login, push and notification settings, device status and assorted queries. Most methods build a
 * small JSON string, either by hand with Gson JsonObject or through GsonUtil. They pass it with an
 * SdkOpCode and a log tag to BaseClient.nativeRequest, which registers the callback in CallbackMap
 * under the engine's sequence id and starts the async call. The boolean they return is only the
 * result of AsyncCall, and replies arrive later through the callback. A few getters and status
 * notifications call the engine synchronously instead, and requestIMSdk registers its callback
 * with SdkPluginImpl.
 */
package com.zalmevel.app.imlib.sdk.request;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.autoservice.ImLibService;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.callback.result.CorpConfig;
import com.zalmevel.app.imlib.callback.result.GetAttendStateResult;
import com.zalmevel.app.imlib.callback.result.GetNotificationConfigResult;
import com.zalmevel.app.imlib.callback.result.GetSdkInfoResult;
import com.zalmevel.app.imlib.callback.result.LoginResult;
import com.zalmevel.app.imlib.constant.ImNetwork;
import com.zalmevel.app.imlib.model.LoginDeviceInfo;
import com.zalmevel.app.imlib.model.SdkConfig;
import com.zalmevel.app.imlib.model.SdkLogParam;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.model.UserStatus;
import com.zalmevel.app.imlib.sdk.CallbackMap;
import com.zalmevel.app.imlib.sdk.SdkOpCode;
import com.zalmevel.app.imlib.sdk.SdkPluginImpl;
import com.zalmevel.app.imlib.sdk.param.GroupTransportTechParam;
import com.zalmevel.app.imlib.sdk.param.NotificationCfgParam;
import com.zalmevel.app.imlib.sdk.param.TokenRequest;
import com.zalmevel.app.imlib.sdk.param.TransportTechParam;
import com.zalmevel.app.imlib.sdk.param.UsersParam;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.imlib.utils.PositiveRandom;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.file.AppFileUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.utils.Utils;

import java.util.List;

import org.json.JSONObject;

/**
 * 发起SDK核心请求的封装层
 *
 * @see BaseClient
 */
public class NativeClient extends BaseClient {
    /**
     * Looked up once, when the singleton is constructed. updatePushConfig and LoginIm pass it to
     * LoginDeviceInfo.getExtends.
     */
    private ImLibService mService = EmobileServiceLoader.load(ImLibService.class);

    /**
     * Used only by GetSeqId. The requests in this class get their ids from the engine inside
     * BaseClient.
     */
    private final PositiveRandom mRandom = new PositiveRandom();

    private NativeClient() {
    }

    /**
     * @return the single instance
     */
    public static NativeClient getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * 获取SDK信息
     *
     * @param callback 回调对象 a callback object
     */
    public boolean getSdkInfo(ResultCallback<GetSdkInfoResult> callback) {
        return nativeRequest("", SdkOpCode.kOPGetSdkInfo, "kOPGetSdkInfo", callback);
    }

    /**
     * SDK 初始化
     *
     * @param context 上下文 the context
     * @param version 系统版本 the current system version code
     * @param dftUrl  passed to the SDK plugin on init
     * @param devFlag MsgUploadType.TYPE_PHONE, TYPE_PAD, TYPE_PC, TYPE_WEB
     * @return true if success
     */
    public boolean init(Context context, String version, String dftUrl, String basePath, int devFlag) {
        LogUtils.d(TAG, "----> init begin on thread: " + Thread.currentThread().getName());
        // The plugin is initialized first and then handed to InitIMSdk as an object, while the
        // configuration goes over as a GsonUtil JSON string of SdkConfig.
        SdkPluginImpl sdkPlugin = SdkPluginImpl.getInstance();
        sdkPlugin.init(context, version, dftUrl);

        SdkConfig sdkConfig = new SdkConfig();
        sdkConfig.basepath = basePath;
        sdkConfig.logpath = AppFileUtils.getSdkLogDir();
        sdkConfig.papihost = NewAPIConst.HOST;
        sdkConfig.loglocation = SdkLogParam.SdkLogLocation.Log_ALL.getValue();
        sdkConfig.loglevel = SdkLogParam.SdkLogLevel.Level_Verbose.getValue();
        // Sensitive logging is 1 only when Utils.isDevelop() is true, otherwise 0.
        sdkConfig.sensitivelog = Utils.isDevelop() ? 1 : 0;
        boolean result = nativeObj.InitIMSdk(sdkPlugin, GsonUtil.toJson(sdkConfig));
        // Runs whatever InitIMSdk returned; a false result does not skip it, and only InitIMSdk's
        // result is returned.
        nativeObj.SetDevType(devFlag);
        LogUtils.d(TAG, "----> init, result: " + result);
        return result;
    }

    /**
     * 发送完HTTP请求之后，更新网络HTTP状态，由APP从HTTP请求的返回值中调用此方法，以便SDK层根据HTTP状态执行相应业务操作
     *
     * @param respType  reponse type 请求类型
     * @param seqId     sequence id 请求序列号
     * @param resp_code response code 返回状态码
     */
    public void onHttpResponse(long respType, long seqId, int resp_code, String res) {
        // A false return from the engine is only logged; the method is void, so the caller gets no
        // signal.
        if (!nativeObj.OnHttpResponse(respType, seqId, resp_code, res)) {
            LogUtils.e(TAG, "onHttpResponse -------> failed!");
        }
    }

    /**
     * 反初始化 SDK
     */
    public boolean unInit() {
        LogUtils.d(TAG, "----> unInit");
        return nativeObj.UnInitIMSdk();
    }

    /**
     * 向SDK传入推送服务Token
     *
     * @param vendor   推送服务Token
     * @param pushTag  推送tag
     * @param callback 回调对象 callback
     */
    public boolean updatePushConfig(String pushTag, String vendor, Callback callback) {
        JsonObject jobj = new JsonObject();
        // Mind the argument order: vendor is saved as the push token and pushTag as the tag. Both
        // are saved before the extends string is built and sent with kOPUpdateExtends.
        SharedPreferencesUtil.savePushToken(vendor);
        SharedPreferencesUtil.savePushTag(pushTag);
        jobj.addProperty("extends", LoginDeviceInfo.getExtends(mService));
        return nativeRequest(jobj.toString(), SdkOpCode.kOPUpdateExtends, "kOPUpdateExtends", callback);
    }

    /**
     * Draws non-negative random values until CallbackMap.validateSeqId accepts one. There is no
     * retry limit, so the loop ends only once validation passes.
     */
    public long GetSeqId() {
        long ret;
        do {
            ret = mRandom.nextNonNegative();
        } while (!CallbackMap.validateSeqId(ret));
        return ret;
    }

    /**
     * 获取当前本地最新客户端消息ID
     */
    synchronized public String GetCliMsgId() {
        // All four synchronized getters lock this singleton, so only one of them calls the engine
        // at a time. The other methods here are not synchronized and can run alongside them.
        return nativeObj.GetCliMsgId();
    }

    /**
     * 获取当前网络最新服务端消息ID
     */
    synchronized public String GetMaxMsgId() {
        return nativeObj.GetMaxMsgId();
    }

    /**
     * 获取当前服务器时间戳
     */
    synchronized public String GetSerTime() {
        return nativeObj.GetSerTime();
    }

    /**
     * 获取当前本地最旧服务端消息ID
     */
    synchronized public String GetMinMsgId() {
        return nativeObj.GetMinMsgId();
    }

    /**
     * 调节 IMLib 日志敏感信息打印
     *
     * @param type 0: 关闭 1: 开启
     */
    public boolean SetSensitiveLogType(long type) {
        return nativeObj.SetSensitiveLogType(type);
    }

    /**
     * 设置HTTP服务地址（当前不执行任何操作）
     *
     * @return always true
     */
    public boolean SetHttpHost(String http_host) {
        return true;
    }

    /**
     * 设置当前所在的网络
     */
    public void OnNetTypeChange(int type) {
        // The caller's network code is converted by ImNetwork.transformNetworkType before it
        // reaches the engine, and a rejected change is only logged.
        if (!nativeObj.OnNetTypeChange(ImNetwork.transformNetworkType(type))) {
            LogUtils.e(TAG, "OnNetTypeChange -------> failed!");
        }
    }

    /**
     * 设置应用前后台状态
     */
    public void OnAppStatusChange(int isBackground) {
        if (!nativeObj.OnAppStatusChange(isBackground)) {
            LogUtils.e(TAG, "OnAppStatusChange -------> failed!");
        }
    }

    /**
     * 调节是否使用 SDK 日志
     */
    public boolean setDebug(boolean debug) {
        return nativeObj.ShowLog(debug, 3L);
    }

    /**
     * 获取用户上线状态
     *
     * @param users    待获取的用户数组,含uid,cid
     * @param callback 回调对象
     */
    public boolean GetUserOnlineStatus(List<User> users, ResultCallback<List<UserStatus>> callback) {
        // The list is wrapped in UsersParam and serialized with GsonUtil; GetAttendState sends the
        // same payload shape under a different opcode.
        return nativeRequest(GsonUtil.toJson(new UsersParam(users)), SdkOpCode.kOPGetUserOnlineStatus, "GetUserOnlineStatus", callback);
    }

    /**
     * 设置其他设备下线
     *
     * @param dev      平台 the platform
     * @param imei     设备码 the IMEI
     * @param callback 回调对象
     */
    public boolean SetOtherDeviceOffline(long dev, String imei, Callback callback) {
        JsonObject jobj = new JsonObject();
        jobj.addProperty("dev", dev);
        jobj.addProperty("imei", imei);
        // The tag registered with the callback is SetDevStatus rather than the method name, so
        // logs for this call show that string.
        return nativeRequest(jobj.toString(), SdkOpCode.kOPSetOtherDevOffline, "SetDevStatus", callback);
    }

    /**
     * 设置应用主动向sdk推送设备状态
     *
     * @param status   应用聊天状态采用什么值，后台仅进行透传
     * @param callback 回调对象
     * @hide
     */
    public boolean SetCurrentDeviceStatus(long status, Callback callback) {
        JsonObject jobj = new JsonObject();
        jobj.addProperty("status", status);
        return nativeRequest(jobj.toString(), SdkOpCode.kOPSetStatusChange, "SetStatusChange", callback);
    }

    /**
     * Returns true without calling the engine or touching any state.
     */
    public boolean ApplyRely() {
        return true;
    }

    /**
     * Builds the login payload: cid, uid, env_flag taken from appKeyIndex, and token {url, body,
     * header}. It also adds papihost, plus fix_server and langid when their conditions hold. For
     * example cid c1, uid u1 and index 2 start it as {"cid":"c1","uid":"u1","env_flag":2}.
     */
    public boolean SetLoginParams(String cid, String uid, TokenRequest tokenRequest, int appKeyIndex, Callback callback) {
        JsonObject jobj = new JsonObject();
        jobj.addProperty("cid", cid);
        jobj.addProperty("uid", uid);
        jobj.addProperty("env_flag", appKeyIndex);
        JsonObject tokenObj = new JsonObject();
        tokenObj.addProperty("url", tokenRequest.getUrl());
        tokenObj.addProperty("body", tokenRequest.getBody());
        try {
            JsonObject fix_serverObj = new JsonObject();
            AppLog.i("MsgProxyTest", "Constants.msgNOProxyWhenOpenProxy:" + Constants.msgNOProxyWhenOpenProxy);
            // fix_server is added only when a local gateway address is set and
            // msgNOProxyWhenOpenProxy is false. It then points the engine at the loopback host,
            // with the port taken from that address.
            if (!TextUtils.isEmpty(Constants.localGateWayAddress) && !Constants.msgNOProxyWhenOpenProxy) {//如果开启了假的网关域名,自选线路长连接需要走指定的服务器地址以对接假的网关
                fix_serverObj.addProperty("flag", 1);
                fix_serverObj.addProperty("host", "127.0.0.1");
                fix_serverObj.addProperty("port", Constants.localGateWayAddress.split(":")[1]);
                jobj.add("fix_server", fix_serverObj);
            }
            // Prints {} when fix_server was not added, because the empty object is logged either
            // way.
            AppLog.i("GateWayTestTTT", "SetLoginParams:" + fix_serverObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The header is turned into a JSON element by a fresh Gson instance, so it nests inside
        // token as structured JSON.
        tokenObj.add("header", new com.google.gson.Gson().toJsonTree(tokenRequest.getHeader()));
        jobj.add("token", tokenObj);

        jobj.addProperty("papihost", NewAPIConst.HOST);

        IGetBusinessKitService getBusinessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        // langid is sent only when the business kit service loads; otherwise the key is left out.
        if (getBusinessKitService != null)
            jobj.addProperty("langid", getBusinessKitService.getCurrentLanguageType(WeaverIMClient.getContext()));
        // The login user is stored in CallbackParser before the request is issued, so it is set
        // even when the native call returns false.
        CallbackParser.setLoginUser(new User(cid, uid));
        return nativeRequest(jobj.toString(), SdkOpCode.kOPSetLoginParams, "SetLoginParams", callback);
    }

    /**
     * 登录接口
     *
     * @param type          0 正常登录 1 断线重连
     * @param loginCallback 登录结果的回调函数
     */
    public boolean LoginIm(int type, ResultCallback<LoginResult> loginCallback) {

        // The type goes out together with the same device extends string that updatePushConfig
        // sends.
        JsonObject jobj = new JsonObject();
        jobj.addProperty("type", type);
        jobj.addProperty("extends", LoginDeviceInfo.getExtends(mService));
        LogUtils.i(TAG, "---> LoginIm on thread: " + Thread.currentThread().getName());
        return nativeRequest(jobj.toString(), SdkOpCode.kOPLogin, "LoginIm", loginCallback);
    }

    /**
     * 登出
     *
     * @param callback 回调对象
     */
    public boolean LogoutIm(Callback callback) {
        return nativeRequest("{}", SdkOpCode.kOPLogout, "Logout", callback);
    }

    /**
     * 获取AppKey接口GetAppKey
     *
     * @param seq_id          not used by the request
     * @param getAppKeyResult 回调对象
     */
    public boolean GetAppKey(long seq_id, ResultCallback<String> getAppKeyResult) {
        GetSeqId();
        // Sends an empty JSON object. UserInfoClient.GetAppKey uses the same opcode and tag, but
        // it sends a flag and expects a GetAppKeyResult.
        return nativeRequest("{}", SdkOpCode.kOPGetAppKey, "GetAppKey", getAppKeyResult);
    }

    /**
     * 获取打卡全天信息
     *
     * @param users    参数
     * @param callback 回调对象
     */
    public boolean GetAttendState(List<User> users, ResultCallback<GetAttendStateResult> callback) {
        return nativeRequest(GsonUtil.toJson(new UsersParam(users)), SdkOpCode.kOPGetCheckInState, "kOPGetCheckInState", callback);
    }

    /**
     * 设置推送开关
     *
     * @param flag     1开 0关
     * @param callback 回调对象
     */
    public boolean SetAppPush(int flag, Callback callback) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("flag", flag);
        return nativeRequest(jsonObject.toString(), SdkOpCode.kOPSetAppPush, "SetAppPush", callback);
    }

    /**
     * 获取推送开关
     *
     * @param callback callback object，0关闭、1打开
     */
    public boolean GetAppPush(ResultCallback<Integer> callback) {
        return nativeRequest(new JsonObject().toString(), SdkOpCode.kOPGetAppPush, "GetAppPush", callback);
    }

    /**
     * 主动获取云端配置
     *
     * @param cid      cid
     * @param mask     配置掩码
     * @param callback 回调对象 callback
     */
    public boolean GetCorpConfig(String cid, int mask, ResultCallback<CorpConfig> callback) {
        JsonObject jobj = new JsonObject();
        jobj.addProperty("cid", cid);
        jobj.addProperty("mask", mask);
        return nativeRequest(jobj.toString(), SdkOpCode.kOPGetCorpConfig, "GetCorpConfig", callback);
    }

    /**
     * 获取通知配置
     *
     * @param user     用户 user
     * @param mask     bit mask
     * @param callback 回调对象 callback
     */
    public boolean GetNotificationConfig(User user, int mask, ResultCallback<GetNotificationConfigResult> callback) {
        JsonObject jsonObject = new JsonObject();
        // With a null user the user object is omitted, and only mask is sent.
        if (user != null) {
            JsonObject userObject = new JsonObject();
            userObject.addProperty("cid", user.getCid());
            userObject.addProperty("uid", user.getUid());
            jsonObject.add("user", userObject);
        }
        jsonObject.addProperty("mask", mask);
        return nativeRequest(jsonObject.toString(), SdkOpCode.kOPGetNotificationConfig, "GetNotificationConfig", callback);
    }

    /**
     * 设置用户通知配置
     *
     * @param config        notification config
     * @param resultCallback 回调 callback
     */
    public boolean SetNotificationConfig(NotificationCfgParam config, Callback resultCallback) {
        AppLog.i("SetNotificationConfig", "params:" + GsonUtil.toJson(config));
        return nativeRequest(GsonUtil.toJson(config), SdkOpCode.kOPSetNotificationConfig, "SetNotificationConfig", resultCallback);
    }

    /**
     * 获取SDK版本信息
     *
     * @return SDK版本号
     */
    public String GetSdkVersion() {
        return nativeObj.GetSdkVersion();
    }

    /**
     * 设置业务客户端上传用户操作数据（当前不执行任何操作）
     *
     * @return always true
     */
    public boolean UploadUserOper() {
        return true;
    }

    /**
     * 向第三方厂商传递或者提交一些数据
     *
     * @param param 参数 the parameter
     */
    public boolean TransportTech(TransportTechParam param, Callback callback) {
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPTransportTech, "TransportTech", callback);
    }

    /**
     * 群组向第三方厂商传递或者提交一些数据
     *
     * @param param 参数 parameters
     */
    public boolean GroupTransportTech(GroupTransportTechParam param, Callback callback) {
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPGroupTransportTech, "GroupTransportTech", callback);
    }

    /**
     * 生成呼叫唯一id(用于双ME呼叫时的数据流唯一id)
     *
     * @param callback callback function
     */
    public boolean GenerateChannelId(ResultCallback<String> callback) {
        JsonObject jsonObject = new JsonObject();
        // The opcode and tag are kOPGetCallId and GetCallId, not the method name, so logs show
        // GetCallId.
        jsonObject.addProperty("reserved", "");
        return nativeRequest(jsonObject.toString(), SdkOpCode.kOPGetCallId, "GetCallId", callback);
    }

    /**
     * 获取本地会话
     * @return 本地大首页会话
     */
    public String GetLocalHomeSession() {
       return  nativeObj.GetLocalHomeSession();
    }

    /**
     * SDK请求
     * @return 结果
     */
    public boolean requestIMSdk(int opCode, JSONObject param, ResultCallback<JSONObject> callback) {
        // A null param returns false without calling the engine or the callback.
        if (param != null) {
            try {
                // The param is copied by reparsing its text, so the removals below leave the
                // caller's JSONObject unchanged. A parse error goes to the catch and returns
                // false.
                JSONObject newParam = new JSONObject(param.toString());
                // The op code travels as the separate opCode argument and the sequence id is
                // generated inside nativeRequestForLocal. These keys, along with businessExtraKey,
                // are therefore stripped from the payload.
                if (newParam.has("opCode")) {
                    newParam.remove("opCode");
                }

                if (newParam.has("seq")) {
                    newParam.remove("seq");
                }

                if (newParam.has("businessExtraKey")) {
                    newParam.remove("businessExtraKey");
                }

                // Unlike the other methods, this one registers the callback with SdkPluginImpl
                // under getReqKey(opCode, seqId) instead of CallbackMap, and the callback receives
                // a raw JSONObject.
                return nativeRequestForLocal(opCode, newParam.toString(), callback);
            }
            catch (Exception e) {
                // Any exception raised while copying or sending is reported as false.
                return false;
            }
        }
        return false;
    }

    /**
     * The holder class is initialized on the first getInstance call. The instance and its mService
     * lookup are therefore created lazily and once, with JVM class initialization providing the
     * thread safety.
     */
    private static class SingletonHolder {
        private static final NativeClient sInstance = new NativeClient();
    }
}
