/*
 * Answers calls from a web page inside a WebView. It does this by sending each key of the
 * request's "param" object to a handler that reads app, login, cache, IM or network state, or
 * opens a settings screen. execute stores the callback and the view found under R.id.webview in
 * fields. The handlers then reply through callbackCommonJsapiData or callbackCommonJsapiError,
 * which call a JavaScript handler on that stored view rather than answering through the passed
 * callback. Many handlers run RxJava Singles bound to the activity lifecycle, and some register
 * listeners that keep replying later. Large results, such as language maps and group member lists,
 * go out in several replies flagged with isLastSplice.
 */
package com.zalmevel.app.businesskit.command.msg;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.app.businesskit.module.employee.EmployeeMapper;
import com.zalmevel.app.businesskit.module.me.ui.activity.SettingContainActivity;
import com.zalmevel.app.businesskit.module.message.model.SiblingTenant;
import com.zalmevel.app.businesskit.module.theme.ThemeManager;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.ChatInfoUtils;
import com.zalmevel.app.businesskit.util.CommonRequestHelper;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.businesslib.module.theme.client.result.ThemeConfigData;
import com.zalmevel.app.businesslib.result.GetMsgInfo;
import com.zalmevel.app.businesslib.result.LoginResult;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.event.NotifyRefreshNoticeHintEvent;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.IdentityItem;
import com.zalmevel.app.imlib.callback.result.SimpleUser;
import com.zalmevel.app.imlib.callback.result.UserConfigKey;
import com.zalmevel.app.imlib.callback.result.UserIdentity;
import com.zalmevel.app.imlib.callback.result.UserIdentityInfoResult;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupMember;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.domain.mapper.UnifyDomainMapper;
import com.zalmevel.app.imlib.domain.unify.UniCommonField;
import com.zalmevel.app.imlib.domain.unify.UniGroupMember;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.module.client.result.PreferenceSettingBean;
import com.zalmevel.app.imlib.module.client.result.PreferenceSettingItem;
import com.zalmevel.app.imlib.sdk.param.UserIdentityInfoParam;
import com.zalmevel.app.imlib.sdk.request.NativeClient;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.builder.GetBuilder;
import com.zalmevel.app.network.response.BaseResponse;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.callback.DialogCallback;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.jsapi.base.ImJsapiInteractionManager;
import com.zalmevel.app.util.jsapi.bean.RouterParamData;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.BaseSingleObservable;
import com.zalmevel.app.util.rx.RxLifecycleUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.utils.KeyUtils;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.R;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;
import com.zalmevel.app.web.webviewprocess.view.VisibleListener;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.ListUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance keeps only the view and callback from its latest execute call. Replies from earlier
 * asynchronous work, and from listeners registered before, are sent through whatever those fields
 * hold at the moment they fire.
 */
public class CommandIMCommon implements WebProCommand {

    /**
     * Callback from the latest execute. It is handed to callHandler as the response function of
     * every reply, and execute also uses it directly for the few errors it answers itself.
     */
    private CallBackFunction mFunction;

    /**
     * Looked up under rootView on each execute. While it is null, both reply helpers return at
     * once and the visibility listeners are never registered, so the page hears nothing from the
     * handlers.
     */
    private CustomWebView mWebView;

    @Override
    public String name() {
        return "imCommonJSAPI";
    }

    @Override
    public void execute(
        FragmentActivity fragmentActivity,
        View rootView,
        JSONObject data,
        CallBackFunction function
    ) throws Exception {
        // With any of these missing, the call returns without replying at all, not even with an
        // error.
        if (fragmentActivity == null || data == null || function == null) {
            return;
        }

        // Any failing handler stops the remaining keys and reports an error
        try {
            // Both fields are overwritten before dispatch, so this and any still pending work
            // reply to this view. A null rootView throws here, and the catch answers through
            // function.
            mFunction = function;
            // findViewById gives null when the layout has no such view. The handlers still run,
            // but only the errors that execute sends through function reach the page.
            mWebView = rootView.findViewById(R.id.webview);

            // Expected shape, for example {"param": {"getCache": {"cacheKey": "k"}, "getImInfo":
            // true}}. Each key names one operation, and its value, when an object, holds that
            // operation's arguments.
            JSONObject param = data.optJSONObject("param");
            // A missing or empty param object is answered straight through function. Apart from
            // the default branch and the catch, this is the only reply that bypasses the webview
            // handlers.
            if (param == null || param.length() <= 0) {
                function.onCallBack(AppJsonUtils.getErrorObject().toString());
                return;
            }

            // One request may start several handlers. They run in the JSONObject's key order, and
            // each replies on its own, tagged with its key name.
            Iterator<String> nextKeys = param.keys();
            while (nextKeys.hasNext()) {
                String key = nextKeys.next();
                // Empty keys are skipped without any reply.
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                switch (key) {
                    case "getRouteParams":
                        // optJSONObject gives null when the value is absent or is not an object.
                        // Handlers given null return without replying, so the page gets no answer
                        // for that key.
                        JSONObject getRouteParamsParam = param.optJSONObject("getRouteParams");
                        handleGetRouteParams(getRouteParamsParam);
                        break;

                    case "listenChosenUser":
                        JSONObject listenChosenUserParam = param.optJSONObject("listenChosenUser");
                        handleListenChosenUser(listenChosenUserParam);
                        break;

                    case "returnChosenUser":
                        JSONObject returnChosenUserParam = param.optJSONObject("returnChosenUser");
                        handleReturnChosenUser(returnChosenUserParam);
                        break;

                    case "getUserIdentityInfo":
                        JSONObject getUserIdentityInfoParam = param.optJSONObject("getUserIdentityInfo");
                        handleGetUserIdentityInfo(fragmentActivity, getUserIdentityInfoParam);
                        break;

                    case "getGroupMember":
                        JSONObject getGroupMemberParam = param.optJSONObject("getGroupMember");
                        handleGetGroupMember(fragmentActivity, getGroupMemberParam);
                        break;

                    case "getLanguageInfo":
                        JSONObject getLanguageInfoParam = param.optJSONObject("getLanguageInfo");
                        handleGetLanguageInfo(getLanguageInfoParam);
                        break;

                    case "getLoginResult":
                        JSONObject getLoginResultParam = param.optJSONObject("getLoginResult");
                        handleGetLoginResult(getLoginResultParam);
                        break;

                    case "getThemeConfig":
                        JSONObject getThemeConfigParam = param.optJSONObject("getThemeConfig");
                        handleGetThemeConfig(getThemeConfigParam);
                        break;

                    case "getPreferenceSetting":
                        JSONObject getPreferenceSettingParam = param.optJSONObject("getPreferenceSetting");
                        handleGetPreferenceSetting(getPreferenceSettingParam);
                        break;

                    case "getMsgInfo":
                        JSONObject getMsgInfoParam = param.optJSONObject("getMsgInfo");
                        handleGetMsgInfo(getMsgInfoParam);
                        break;

                    case "getAvatarConfig":
                        JSONObject getAvatarConfigParam = param.optJSONObject("getAvatarConfig");
                        handleGetAvatarConfig(getAvatarConfigParam);
                        break;

                    case "getChatName":
                        JSONObject getChatNameParam = param.optJSONObject("getChatName");
                        handleGetChatName(getChatNameParam);
                        break;

                    case "getLoginInfo":
                        JSONObject getLoginInfoParam = param.optJSONObject("getLoginInfo");
                        handleGetLoginInfo(getLoginInfoParam);
                        break;

                    case "sendRequest":
                        JSONObject sendRequestParam = param.optJSONObject("sendRequest");
                        handleSendRequest(fragmentActivity, sendRequestParam);
                        break;

                    case "getBaseInfo":
                        JSONObject getBaseInfoParam = param.optJSONObject("getBaseInfo");
                        handleGetBaseInfo(fragmentActivity, getBaseInfoParam);
                        break;

                    case "getUserInfoList":
                        JSONObject getUserInfoListParam = param.optJSONObject("getUserInfoList");
                        handleGetUserInfoList(fragmentActivity, getUserInfoListParam);
                        break;

                    case "openSessionAndLocate":
                        JSONObject openSessionAndLocateParam = param.optJSONObject("openSessionAndLocate");
                        handleOpenSessionAndLocate(fragmentActivity, openSessionAndLocateParam);
                        break;

                    case "setCache":
                        JSONObject setCacheParam = param.optJSONObject("setCache");
                        handleSetCache(setCacheParam);
                        break;

                    case "getCache":
                        JSONObject getCacheParam = param.optJSONObject("getCache");
                        handleGetCache(getCacheParam);
                        break;

                    case "requestSdk":
                        JSONObject requestSdkParam = param.optJSONObject("requestSdk");
                        handleRequestSDK(fragmentActivity, requestSdkParam);
                        break;

                    case "noticeDetectOperate":
                        JSONObject noticeDetectOperateParam = param.optJSONObject("noticeDetectOperate");
                        handleNoticeDetectOperate(fragmentActivity, noticeDetectOperateParam);
                        break;

                    case "listenAppStatus":
                        // The last three operations take no argument object, so the value under
                        // their key may be anything, even a number or a string.
                        handleListenAppStatus();
                        break;

                    case "noticeDetect":
                        handleNoticeDetect(fragmentActivity);
                        break;

                    case "getImInfo":
                        handleGetImInfo(fragmentActivity);
                        break;

                    default:
                        // An unknown key is answered with an error through function, but the loop
                        // goes on to the remaining keys.
                        function.onCallBack(AppJsonUtils.getErrorObject().toString());
                        break;
                }

            }
        } catch (Exception e) {
            // Only exceptions thrown synchronously by a handler end up here. Failures of
            // asynchronous work arrive later through the handlers' own error callbacks.
            function.onCallBack(AppJsonUtils.getErrorObject().toString());
        }
    }

    /**
     * Passes the whole argument object to the native IM SDK along with its integer opCode. On the
     * main thread it returns {"data": result, "originParams": arguments} under requestSdk.
     */
    private void handleRequestSDK(FragmentActivity fragmentActivity, JSONObject requestSdkParam) {
        if (requestSdkParam == null || fragmentActivity == null) {
            return;
        }

        try {
            Single.create(
                    (SingleOnSubscribe<JSONObject>) emitter -> {
                        // optInt yields 0 when opCode is missing or not a number, and the SDK
                        // request is still sent with 0.
                        int opCode = requestSdkParam.optInt("opCode");
                        NativeClient.getInstance().requestIMSdk(
                            opCode,
                            requestSdkParam,
                            new ResultCallback<JSONObject>() {

                                @Override
                                public void onSuccess(JSONObject result) {
                                    emitter.onSuccess(result);
                                }

                                @Override
                                public void onError(ErrorMsg error) {
                                    // The SDK's ErrorMsg is dropped, so the page only learns that
                                    // requestSdk failed, with no code or message.
                                    emitter.onError(new Exception());
                                }
                            }
                        );
                    }
                )
                .compose(RxThreadUtils.singleToMain())
                .as(RxLifecycleUtils.autoBindLifecycle(fragmentActivity))
                .subscribe(
                    new BaseSingleObservable<JSONObject>() {
                        @Override
                        public void onSuccessful(JSONObject response) {
                            try {
                                // A null SDK result counts as a failure, not as an empty success.
                                if (response != null) {
                                    JSONObject data = new JSONObject();
                                    data.put("data", response);
                                    // Echoing the input lets the page tell which request this
                                    // answers, since several requestSdk calls may be pending and
                                    // all share the same tag.
                                    data.put("originParams", requestSdkParam);
                                    callbackCommonJsapiData("requestSdk", data);
                                } else {
                                    callbackCommonJsapiError("requestSdk");
                                }
                            } catch (Exception e) {
                                callbackCommonJsapiError("requestSdk");
                            }
                        }

                        @Override
                        public void onFail(Throwable e) {
                            callbackCommonJsapiError("requestSdk");
                        }
                    }
                );
        } catch (Exception e) {
            // Only errors thrown while building the chain land here. Later failures go through
            // onFail.
            callbackCommonJsapiError("requestSdk");
        }
    }

    /**
     * Stores the string dataStr under cacheKey in the app cache and replies with an empty object.
     * getCache reads the same store, so pages can hand strings to each other through these two
     * keys.
     */
    private void handleSetCache(JSONObject setCacheParam) {
        if (setCacheParam == null) {
            return;
        }
        try {
            String cacheKey = setCacheParam.optString("cacheKey");
            // optString returns an empty string for a missing dataStr, so such a request stores ""
            // rather than skipping the write.
            String data = setCacheParam.optString("dataStr");
            // A missing or empty cacheKey is refused with an error reply, and nothing is written.
            if (!TextUtils.isEmpty(cacheKey)) {
                AppCacheUtils.putString(cacheKey, data);
                callbackCommonJsapiData("setCache", new JSONObject());
            } else {
                callbackCommonJsapiError("setCache");
            }
        } catch (Exception e) {
            callbackCommonJsapiError("setCache");
        }
    }

    /**
     * Reads back a string written by setCache and replies {"dataStr": value}. Because "" is passed
     * as the default, a key that was never set is answered like an empty entry, not as an error.
     */
    private void handleGetCache(JSONObject getCacheParam) {
        if (getCacheParam == null) {
            return;
        }
        try {
            String cacheKey = getCacheParam.optString("cacheKey");
            if (!TextUtils.isEmpty(cacheKey)) {
                String data = AppCacheUtils.get(cacheKey, "");
                JSONObject returnData = new JSONObject();
                returnData.put("dataStr", data);
                callbackCommonJsapiData("getCache", returnData);
            } else {
                callbackCommonJsapiError("getCache");
            }
        } catch (Exception e) {
            callbackCommonJsapiError("getCache");
        }
    }

    /**
     * Opens the conversation for groupId and positions it at msgId. The target comes from a JSON
     * string that ImJsapiInteractionManager keeps for that groupId, so the session must have been
     * stored there first; otherwise the reply is an error.
     */
    private void handleOpenSessionAndLocate(FragmentActivity fragmentActivity, JSONObject openSessionAndLocateParam) {
        if (fragmentActivity == null || openSessionAndLocateParam == null) {
            return;
        }
        try {
            String msgId = openSessionAndLocateParam.optString("msgId");
            String groupId = openSessionAndLocateParam.optString("groupId");
            // The lookup runs before any check, so an empty groupId simply leads to an empty
            // result and the error branch below.
            String data = ImJsapiInteractionManager.getInstance().getChatTargetString(groupId);
            if (TextUtils.isEmpty(msgId) || TextUtils.isEmpty(data)) {
                callbackCommonJsapiError("openSessionAndLocate");
            } else {
                ChatTarget target = GsonUtil.getObject(data, ChatTarget.class);
                AppLandModeManager.getInstance().jumpConversationByMsgId(fragmentActivity, target, msgId);
                // Success is sent right after the navigation call returns, not after the
                // conversation has loaded.
                callbackCommonJsapiData("openSessionAndLocate", new JSONObject());
            }
        } catch (Exception e) {
            callbackCommonJsapiError("openSessionAndLocate");
        }
    }

    /**
     * Reports device and app identity: the saved device id under imei, the push token, the package
     * name, the IM client's device type and the app name. No argument object is needed.
     */
    private void handleGetImInfo(FragmentActivity fragmentActivity) {
        if (fragmentActivity == null) {
            return;
        }
        try {
            JSONObject response = new JSONObject();
            response.put("imei", KeyUtils.getSavedDeviceId());
            // org.json removes a key when put receives a null value, so a missing push token
            // leaves devToken out of the reply.
            response.put("devToken", SharedPreferencesUtil.getPushToken());
            response.put("packageName", fragmentActivity.getPackageName());
            response.put("dev", WeaverIMClient.getInstance().getDeviceType());
            response.put("appName", Utils.getAppName());
            callbackCommonJsapiData("getImInfo", response);
        } catch (Exception e) {
            callbackCommonJsapiError("getImInfo");
        }
    }

    /**
     * Sends the notification check menu items from IMUtils as JSON objects under menuList. An
     * empty list still gives a success reply, an empty object without menuList, while a null list
     * throws and becomes an error.
     */
    private void handleNoticeDetect(FragmentActivity fragmentActivity) {
        if (fragmentActivity == null) {
            return;
        }

        try {
            JSONObject response = new JSONObject();
            List<UniCommonField> menuList = IMUtils.getNoticeDetectionMenuList(fragmentActivity);
            if (!menuList.isEmpty()) {
                JSONArray menuArray = new JSONArray();
                for (UniCommonField menu : menuList) {
                    // Null menu items are skipped, so menuList may be shorter than the source
                    // list.
                    if (menu == null) {
                        continue;
                    }
                    menuArray.put(GsonUtil.toJSONObject(menu));
                }
                response.put("menuList", menuArray);
            }
            callbackCommonJsapiData("noticeDetect", response);
        } catch (Exception e) {
            callbackCommonJsapiError("noticeDetect");
        }
    }

    /**
     * Registers a listener that pushes {"isForeground": true} or {"isForeground": false} each time
     * the app comes to the front or goes to the background. No reply is sent at registration, and
     * nothing here ever unregisters the listener.
     */
    private void handleListenAppStatus() {
        AppActivityManager.getInstance().registerAppStatusListener(new AppActivityManager.AppStatusListener() {

            @Override
            public void onAppEnterFromBack(Activity activity) {
                try {
                    JSONObject data = new JSONObject();
                    data.put("isForeground", true);
                    // The third argument, true, routes the event through
                    // onImCommonJsapiListenerCallback. This keeps pushed events apart from one-off
                    // replies, which use the data handler.
                    callbackCommonJsapiData("listenAppStatus", data, true);
                } catch (Exception e) {
                    callbackCommonJsapiError("listenAppStatus", true);
                }
            }

            @Override
            public void onAppMoveToBack(Activity activity) {
                try {
                    JSONObject data = new JSONObject();
                    data.put("isForeground", false);
                    callbackCommonJsapiData("listenAppStatus", data, true);
                } catch (Exception e) {
                    callbackCommonJsapiError("listenAppStatus", true);
                }
            }
        });
    }

    /**
     * Acts on one notification setting named by type. The name is first mapped to a flag from 0 to
     * 5, and the flag then picks the action. Some actions open a screen and report the new state
     * later, when the webview shows again. Others only open a screen and never reply.
     */
    private void handleNoticeDetectOperate(FragmentActivity fragmentActivity, JSONObject noticeDetectOperateParam) {
        if (fragmentActivity == null || noticeDetectOperateParam == null) {
            return;
        }
        try {
            String type = noticeDetectOperateParam.optString("type");
            // The value read from "state" is used only for OfflinePushState, where "0" starts
            // turning push on.
            String source = noticeDetectOperateParam.optString("state");
            if (TextUtils.isEmpty(type)) {
                // A missing type is the only input this handler refuses up front.
                callbackCommonJsapiError("noticeDetectOperate");
                return;
            }
            int flagType = -1;
            switch (type) {
                case "SysNoticeSwitch":
                    flagType = 0;
                    break;

                case "OfflinePushState":
                    flagType = 1;
                    break;

                case "NewMsgNotify":
                    flagType = 2;
                    break;

                case "OnlineNotifySwitch":
                    flagType = 3;
                    break;

                case "DisturbMode":
                    flagType = 4;
                    break;

                case "MsgNoticeRing":
                    flagType = 5;
                    break;
            }
            // Unmatched names leave flagType at -1, which reaches the default branch below.
            switch (flagType) {
                case 0:
                    // SysNoticeSwitch opens the system app settings and reports the real state
                    // once the user comes back.
                    handleSysNoticeSwitch(fragmentActivity);
                    break;

                case 1:
                    // OfflinePushState replies only through its dialog's confirm or cancel
                    // callback.
                    handleOfflinePushState(fragmentActivity, source);
                    break;

                case 2:
                    // NewMsgNotify only opens the in-app notification settings with that item
                    // highlighted, and no reply is sent for it.
                    handleSettingNotificationOpen(fragmentActivity, type);
                    break;

                case 3:
                    handleSettingNotificationOpen(fragmentActivity, type);
                    // The listener is registered after the settings screen is launched. Its check
                    // then runs when the user returns and the webview becomes visible again.
                    handleOnlineNotifySwitchCallback();
                    break;

                case 4:
                    handleSettingNotificationOpen(fragmentActivity, type);
                    handleDisturbModeCallback();
                    break;

                case 5:
                    // MsgNoticeRing opens the system app settings and sends no reply.
                    Utils.gotoAppSetting();
                    break;

                default:
                    // Types outside the six names get an empty success reply, not an error.
                    callbackCommonJsapiData("noticeDetectOperate", new JSONObject());
                    break;
            }
        } catch (Exception e) {
            callbackCommonJsapiError("noticeDetectOperate");
        }
    }

    /**
     * Once the webview becomes visible again, reports whether the do-not-disturb check from
     * IMUtils passes, as {"type": "DisturbMode", "state": "1" or "0"}. No listener is registered
     * when there is no webview, and this class never removes the one it adds.
     */
    private void handleDisturbModeCallback() {
        if (mWebView != null) {
            mWebView.registVisibleListerner(new VisibleListener() {

                @Override
                public void visible() {
                    try {
                        boolean pass = IMUtils.isDisturbDetectionPass();
                        // State is sent as the strings "1" and "0", not as a JSON boolean,
                        // matching the other notification replies.
                        String showSwitch = pass ? "1" : "0";
                        JSONObject response = new JSONObject();
                        response.put("type", "DisturbMode");
                        response.put("state", showSwitch);
                        callbackCommonJsapiData("noticeDetectOperate", response);
                    } catch (Exception e) {
                        callbackCommonJsapiError("noticeDetectOperate");
                    }
                }

                @Override
                public void unVisible() {
                }
            });
        }
    }

    /**
     * Same pattern as the do-not-disturb check, but reads the online banner setting through
     * IMUtils.notificationSettingConfigByKey, with ChatInfoUtils.OpenNotifBanner() as the second
     * argument.
     */
    private void handleOnlineNotifySwitchCallback() {
        if (mWebView != null) {
            mWebView.registVisibleListerner(new VisibleListener() {

                @Override
                public void visible() {
                    try {
                        boolean pass = IMUtils.notificationSettingConfigByKey(
                            "KEY_NOTIFICATION_ONLINE_BANNER",
                            ChatInfoUtils.OpenNotifBanner()
                        );
                        // For example, pass == true gives {"type": "OnlineNotifySwitch", "state":
                        // "1"}.
                        String showSwitch = pass ? "1" : "0";
                        JSONObject response = new JSONObject();
                        response.put("type", "OnlineNotifySwitch");
                        response.put("state", showSwitch);
                        callbackCommonJsapiData("noticeDetectOperate", response);
                    } catch (Exception e) {
                        callbackCommonJsapiError("noticeDetectOperate");
                    }
                }

                @Override
                public void unVisible() {
                }
            });
        }
    }

    /**
     * Opens SettingContainActivity on the notification settings screen. The raw type string from
     * the page is passed through unchanged as the item to highlight.
     */
    private void handleSettingNotificationOpen(FragmentActivity fragmentActivity, String type) {
        if (fragmentActivity == null || TextUtils.isEmpty(type)) {
            return;
        }
        SettingContainActivity.launchAndHighlight(
            fragmentActivity,
            "TYPE_SETTING_NOTIFICATION",
            type
        );
    }

    /**
     * Only state "0" does anything. Opening the push service asks the user through a dialog.
     * Confirm replies with state "1" and posts NotifyRefreshNoticeHintEvent, while cancel replies
     * with an error. Any other state returns without a reply.
     */
    private void handleOfflinePushState(FragmentActivity fragmentActivity, String source) {
        if (fragmentActivity == null) {
            return;
        }

        if ("0".equals(source)) {
            WeaverIM.getInstance()
                .openPushService(
                    fragmentActivity,
                    new DialogCallback() {

                        @Override
                        public void onConfirm() {
                            try {
                                JSONObject response = new JSONObject();
                                response.put("type", "OfflinePushState");
                                response.put("state", "1");
                                callbackCommonJsapiData("noticeDetectOperate", response);
                            } catch (Exception ignored) {
                                callbackCommonJsapiError("noticeDetectOperate");
                            }
                            // The event is posted outside the try block, so listeners are told to
                            // refresh even when building the reply failed.
                            EventBus.getDefault().post(new NotifyRefreshNoticeHintEvent());
                        }

                        @Override
                        public void onCancel() {
                            callbackCommonJsapiError("noticeDetectOperate");
                        }
                    }
                );
        }
    }

    /**
     * Opens the system app settings. When the webview shows again, it reports whether system
     * notifications are on for this app and posts NotifyRefreshNoticeHintEvent.
     */
    private void handleSysNoticeSwitch(FragmentActivity fragmentActivity) {
        if (fragmentActivity == null) {
            return;
        }

        // Settings open even without a webview, but then no listener is registered and no result
        // ever comes back.
        Utils.gotoAppSetting();
        if (mWebView != null) {
            mWebView.registVisibleListerner(new VisibleListener() {

                @Override
                public void visible() {
                    try {
                        boolean pass = IMUtils.isSysNoticeOpen(fragmentActivity);
                        String showSwitch = pass ? "1" : "0";
                        JSONObject response = new JSONObject();
                        response.put("type", "SysNoticeSwitch");
                        response.put("state", showSwitch);
                        callbackCommonJsapiData("noticeDetectOperate", response);
                    } catch (Exception e) {
                        callbackCommonJsapiError("noticeDetectOperate");
                    }
                    // Posted after the reply attempt whatever its outcome, so other screens
                    // refresh their notification hints.
                    EventBus.getDefault().post(new NotifyRefreshNoticeHintEvent());
                }

                @Override
                public void unVisible() {
                }
            });
        }
    }

    /**
     * Turns the IM user config key list into {"configArray": [...]}. An empty list is a success
     * with an empty array; only a null list is an error.
     */
    private void handleGetAvatarConfig(JSONObject getAvatarConfigParam) {
        if (getAvatarConfigParam == null) {
            return;
        }
        try {
            List<UserConfigKey> avatarConfigList = WeaverIM.getInstance().getUserConfigKeyList();
            if (avatarConfigList != null) {
                JSONArray configArray = new JSONArray();
                for (UserConfigKey key : avatarConfigList) {
                    if (key == null) {
                        continue;
                    }
                    configArray.put(GsonUtil.toJSONObject(key));
                }

                JSONObject response = new JSONObject();
                response.put("configArray", configArray);
                callbackCommonJsapiData("getAvatarConfig", response);
            } else {
                callbackCommonJsapiError("getAvatarConfig");
            }
        } catch (Exception e) {
            callbackCommonJsapiError("getAvatarConfig");
        }
    }

    /**
     * Replies with the stored login result. When there is none, it builds one from the separate
     * LoginClient getters. In both cases the password field is cleared before serializing.
     */
    private void handleGetLoginInfo(JSONObject getLoginInfoParam) {
        if (getLoginInfoParam == null) {
            return;
        }
        try {
            LoginResult loginResult = LoginClient.getLoginInfo();
            if (loginResult == null) {
                loginResult = new LoginResult();
                loginResult.cid = LoginClient.getLoginCid();
                loginResult.uid = LoginClient.getLoginUid();
                loginResult.tenantkey = LoginClient.getTenantKey();
                loginResult.tenantid = LoginClient.getTenantKey();
                loginResult.loginkey = LoginClient.getLoginKey();
                loginResult.username = LoginClient.getCurrentLoginAccount();
            }
            // Clearing the password on the object itself also affects the instance returned by
            // getLoginInfo, not only this reply.
            loginResult.password = null;
            callbackCommonJsapiData("getLoginInfo", GsonUtil.toJSONObject(loginResult));
        } catch (Exception e) {
            callbackCommonJsapiError("getLoginInfo");
        }
    }

    /**
     * Passes WeaverIM's chat name config array through unchanged under configArray. null is the
     * only error case, so an empty array still counts as a success.
     */
    private void handleGetChatName(JSONObject getChatNameParam) {
        if (getChatNameParam == null) {
            return;
        }
        try {
            JSONArray chatNameConfig = WeaverIM.getInstance().getChatNameConfigArray();
            if (chatNameConfig != null) {
                JSONObject data = new JSONObject();
                data.put("configArray", chatNameConfig);
                callbackCommonJsapiData("getChatName", data);
            } else {
                callbackCommonJsapiError("getChatName");
            }
        } catch (Exception e) {
            callbackCommonJsapiError("getChatName");
        }
    }

    /**
     * Parses userList into User objects and looks them up through the IM user info provider. Each
     * result is mapped through EmployeeMapper and returned under userInfoList. An empty input or
     * an empty result is an error.
     */
    private void handleGetUserInfoList(FragmentActivity fragmentActivity, JSONObject getUserInfoListParam) {
        if (fragmentActivity == null || getUserInfoListParam == null) {
            return;
        }

        try {
            JSONArray userList = getUserInfoListParam.optJSONArray("userList");
            if (userList == null || userList.length() <= 0) {
                callbackCommonJsapiError("getUserInfoList");
                return;
            }
            // The page's user objects must carry the fields that Gson maps onto User, because the
            // list is converted through its JSON text.
            List<User> userInfoListParam = GsonUtil.getObjects(userList.toString(), User.class);
            WeaverIMClient
                .getUserInfoProvider()
                .getUserInfo(userInfoListParam)
                .compose(RxThreadUtils.singleToMain())
                .as(RxLifecycleUtils.autoBindLifecycle(fragmentActivity))
                .subscribe(
                    new BaseSingleObservable<List<UserInfo>>() {
                        @Override
                        public void onSuccessful(List<UserInfo> response) {
                            try {
                                if (response == null || response.isEmpty()) {
                                    callbackCommonJsapiError("getUserInfoList");
                                    return;
                                }

                                JSONArray configArray = new JSONArray();
                                // Null entries are skipped, so the reply may hold fewer users than
                                // were asked for.
                                for (UserInfo userInfo : response) {
                                    if (userInfo == null) {
                                        continue;
                                    }
                                    configArray.put(
                                        GsonUtil.toJSONObject(
                                            EmployeeMapper.getInstance().transformUserInfo(userInfo)
                                        )
                                    );
                                }

                                JSONObject data = new JSONObject();
                                data.put("userInfoList", configArray);
                                callbackCommonJsapiData("getUserInfoList", data);
                            } catch (Exception e) {
                                callbackCommonJsapiError("getUserInfoList");
                            }
                        }

                        @Override
                        public void onFail(Throwable e) {
                            callbackCommonJsapiError("getUserInfoList");
                        }
                    }
                );
        } catch (Exception e) {
            callbackCommonJsapiError("getUserInfoList");
        }
    }

    /**
     * Makes an HTTP request on behalf of the page. The URL comes from "api" or, when that is
     * empty, from NewAPIConst by the field name in "apiName". A method of "get" in any case sends
     * the scalar values of "param" as query parameters, while anything else posts "param" as a
     * JSON body. The response JSON gets a "url" field added before it is passed back.
     */
    private void handleSendRequest(FragmentActivity fragmentActivity, JSONObject param) {
        if (param == null) {
            return;
        }
        try {
            String finalUrl = Utils.getString(param, "api");
            String method = Utils.getString(param, "method");
            if (TextUtils.isEmpty(finalUrl)) {
                String apiName = Utils.getString(param, "apiName");
                finalUrl = NewAPIConst.getUrlByFieldName(apiName);
            }
            if (TextUtils.isEmpty(finalUrl)) {
                // When neither api nor apiName gives a URL, the method returns without any reply.
                return;
            }
            JSONObject innerParam = Utils.getJSONFromJson(param, "param");
            GetBuilder getBuilder = null;
            if (isGetRequest(method)) {
                getBuilder = EmOkHttp.get().url(finalUrl);
                if (innerParam != null) {
                    Iterator<String> iterator = innerParam.keys();
                    while (iterator.hasNext()) {
                        try {
                            String key = iterator.next();
                            Object value = innerParam.get(key);
                            // Nested objects and arrays are left out of GET parameters. For
                            // example, {"a":1,"b":{"c":2}} sends only a=1.
                            if (
                                value != null &&
                                !(value instanceof JSONObject) &&
                                !(value instanceof JSONArray)
                            ) {
                                getBuilder.addParams(key, value.toString());
                            }
                        } catch (Exception e) {
                            // A key that fails is only logged, and the remaining keys are still
                            // added.
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Copies into effectively final locals because the lambda below can only capture
            // those.
            GetBuilder finalBuilder = getBuilder;
            // A missing param posts the body "{}".
            JSONObject finalParam = innerParam == null ? new JSONObject() : innerParam;
            String finalUrl1 = finalUrl;
            Single
                .create((SingleOnSubscribe<JSONObject>) emitter -> {
                    try {
                        JSONObject response;
                        // finalBuilder is null exactly when the method is not GET, so both
                        // conditions choose POST in the same cases.
                        if (finalBuilder == null || !isGetRequest(method)) {
                            response = EmOkHttp
                                .postJson()
                                .content(finalParam.toString())
                                .url(finalUrl1)
                                .build()
                                .executeReturnJson();
                        } else {
                            response = finalBuilder.build().executeReturnJson();
                        }
                        emitter.onSuccess(response);
                    } catch (Exception e) {
                        emitter.onError(e);
                    }
                })
                .compose(RxThreadUtils.singleToMain())
                .as(RxLifecycleUtils.autoBindLifecycle(fragmentActivity))
                .subscribe(
                    jsonObject -> {
                        if (jsonObject != null) {
                            // The requested URL is written into the server's JSON, replacing any
                            // "url" field it already had.
                            jsonObject.put("url", finalUrl1);
                            callbackCommonJsapiData("sendRequest", jsonObject);
                        } else {
                            callbackCommonJsapiError("sendRequest");
                        }
                    },
                    throwable -> {
                        // Network and parse failures reach the page only as a generic sendRequest
                        // error.
                        callbackCommonJsapiError("sendRequest");
                    }
                );
        } catch (Exception e) {
            callbackCommonJsapiError("sendRequest");
        }
    }

    /**
     * True only for "get" in any letter case. null, "", "POST" or any other text means POST.
     */
    private boolean isGetRequest(String method) {
        return !TextUtils.isEmpty(method) && "get".equalsIgnoreCase(method);
    }

    /**
     * Replies with {"tenantName": ..., "host": ...}. The tenant list comes from the cache key
     * KEY_SWITCH_TEAM_SIBLING_DATA or, when that is empty, from the sibling tenant API, after
     * which it is cached. Once a list has been stored, later calls here stop fetching. A failed
     * tenant lookup is only logged, and the reply still goes out without tenantName.
     */
    private void handleGetBaseInfo(FragmentActivity fragmentActivity, JSONObject getBaseInfoParam) {
        if (getBaseInfoParam == null) {
            return;
        }
        try {
            Single
                .create((SingleOnSubscribe<JSONObject>) emitter -> {
                    List<SiblingTenant> data;
                    String currentName = null;
                    try {
                        // A cached list is used as stored. Since only sorted lists are written
                        // here, entries cached by this method keep the current-first order.
                        String cacheSiblingData = AppCacheUtils.get("KEY_SWITCH_TEAM_SIBLING_DATA", "");
                        if (!TextUtils.isEmpty(cacheSiblingData)) {
                            data =
                                GsonUtils.fromJson(cacheSiblingData, new TypeToken<List<SiblingTenant>>() {}.getType());
                        } else {
                            data =
                                EmOkHttp
                                    .get()
                                    .url(NewAPIConst.getSiblingTenantListApi)
                                    .build()
                                    .executeReturnBean(new BaseResponse<List<SiblingTenant>>() {});
                            if (data != null && data.size() > 0) {
                                // 设置当前的租户排在第一位
                                Collections.sort(
                                    data,
                                    new Comparator<SiblingTenant>() {
                                        @Override
                                        public int compare(SiblingTenant o1, SiblingTenant o2) {
                                            if (o1.isCurrent() && !o2.isCurrent()) {
                                                return -1;
                                            } else if (!o1.isCurrent() && o2.isCurrent()) {
                                                return 1;
                                            }
                                            return 0;
                                        }
                                    }
                                );
                            }
                            // An empty list is cached too, as "[]". That text is not empty, so
                            // later calls read it back and never refetch.
                            if (data != null) {
                                AppCacheUtils.putString(
                                    "KEY_SWITCH_TEAM_SIBLING_DATA",
                                    GsonUtils.toJson(data)
                                );
                            }
                        }
                        // When several entries are marked current, the last one wins. A null list
                        // throws here, the catch logs it, and currentName stays null.
                        for (SiblingTenant siblingTenant : data) {
                            if (siblingTenant.isCurrent()) {
                                currentName = siblingTenant.getTenantName();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // host comes from NewAPIConst.HOST through Utils.getWebHost and is left
                        // out when null.
                        String host = Utils.getWebHost(NewAPIConst.HOST);
                        JSONObject param = new JSONObject();
                        if (currentName != null) {
                            param.put("tenantName", currentName);
                        }
                        if (host != null) {
                            param.put("host", host);
                        }
                        emitter.onSuccess(param);
                    } catch (Exception e) {
                        emitter.onError(e);
                        callbackCommonJsapiError("getBaseInfo");
                    }
                })
                .compose(RxThreadUtils.singleToMain())
                .as(RxLifecycleUtils.autoBindLifecycle(fragmentActivity))
                .subscribe(
                    jsonObject -> {
                        if (jsonObject != null) {
                            callbackCommonJsapiData("getBaseInfo", jsonObject);
                        } else {
                            callbackCommonJsapiError("getBaseInfo");
                        }
                    },
                    throwable -> {
                        callbackCommonJsapiError("getBaseInfo");
                    }
                );
        } catch (Exception e) {
            callbackCommonJsapiError("getBaseInfo");
        }
    }

    /**
     * Serializes whatever CommonRequestHelper's getMsgInfoData returns. A null result is an error.
     */
    private void handleGetMsgInfo(JSONObject getMsgInfoParam) {
        if (getMsgInfoParam == null) {
            return;
        }
        try {
            GetMsgInfo msgInfo = CommonRequestHelper.getHelper().getMsgInfoData();
            if (msgInfo != null) {
                callbackCommonJsapiData("getMsgInfo", GsonUtil.toJSONObject(msgInfo));
            } else {
                callbackCommonJsapiError("getMsgInfo");
            }
        } catch (Exception e) {
            callbackCommonJsapiError("getMsgInfo");
        }
    }

    /**
     * Reads preference settings only from cached JSON under the server user cache type and a fixed
     * key, with no network call. A missing cache entry, or one without data, is an error.
     * Otherwise each item becomes one element of settingArray.
     */
    private void handleGetPreferenceSetting(JSONObject getPreferenceSettingParam) {
        if (getPreferenceSettingParam == null) {
            return;
        }
        try {
            String cacheData = AppCacheUtils.get(CacheType.SERVER_USER_KEY, "KEY_COMMON_REQUEST_CACHEpreferenceSetting", "");
            if (!TextUtils.isEmpty(cacheData)) {
                PreferenceSettingBean preferenceSettingBean = GsonUtil.getObject(
                    cacheData,
                    PreferenceSettingBean.class
                );
                if (preferenceSettingBean != null && preferenceSettingBean.getData() != null) {
                    List<PreferenceSettingItem> preferenceSettingData = preferenceSettingBean.getData();
                    JSONArray configArray = new JSONArray();
                    // Null items are skipped, so settingArray may be shorter than the cached list.
                    for (PreferenceSettingItem item : preferenceSettingData) {
                        if (item == null) {
                            continue;
                        }
                        configArray.put(GsonUtil.toJSONObject(item));
                    }

                    JSONObject param = new JSONObject();
                    param.put("settingArray", configArray);
                    callbackCommonJsapiData("getPreferenceSetting", param);
                } else {
                    callbackCommonJsapiError("getPreferenceSetting");
                }
            } else {
                callbackCommonJsapiError("getPreferenceSetting");
            }
        } catch (Exception e) {
            callbackCommonJsapiError("getPreferenceSetting");
        }
    }

    /**
     * Uses only the theme data ThemeManager has cached. With nothing cached the reply is an error,
     * not a fetch.
     */
    private void handleGetThemeConfig(JSONObject getThemeConfigParam) {
        if (getThemeConfigParam == null) {
            return;
        }
        try {
            ThemeConfigData themeConfig = ThemeManager.getCachedThemeData();
            if (themeConfig != null) {
                callbackCommonJsapiData("getThemeConfig", GsonUtil.toJSONObject(themeConfig));
            } else {
                callbackCommonJsapiError("getThemeConfig");
            }
        } catch (Exception e) {
            callbackCommonJsapiError("getThemeConfig");
        }
    }

    /**
     * Sends the IM client's login result whole. This is a different source from getLoginInfo,
     * which reads LoginClient and clears the password.
     */
    private void handleGetLoginResult(JSONObject getLoginResultParam) {
        if (getLoginResultParam == null) {
            return;
        }
        try {
            if (WeaverIMClient.getInstance().getLoginResult() != null) {
                callbackCommonJsapiData("getLoginResult", GsonUtil.toJSONObject(WeaverIMClient.getInstance().getLoginResult()));
            } else {
                callbackCommonJsapiError("getLoginResult");
            }
        } catch (Exception e) {
            callbackCommonJsapiError("getLoginResult");
        }
    }

    /**
     * Sends the multilingual string map in chunks of up to 3000 entries, each as its own reply
     * {"isLastSplice": bool, "data": text}. For example, 7000 entries give three replies of 3000,
     * 3000 and 1000, and only the third has isLastSplice true. An empty map gives no chunks and so
     * no reply at all.
     */
    private void handleGetLanguageInfo(JSONObject getLanguageInfoParam) {
        if (getLanguageInfoParam == null) {
            return;
        }
        try {
            HashMap<String, String> hashMap = LanguageUtil.getMultiLanguageHashMap();
            if (hashMap == null) {
                hashMap = new HashMap<>();
            }
            List<HashMap<String, String>> totalList = splitLanguageInfoMap(hashMap, 3000);
            // isLastSplice compares against the full chunk count. Chunks are never empty, so the
            // final reply always carries true.
            for (int i = 0; i < totalList.size(); i++) {
                HashMap<String, String> map = totalList.get(i);
                if (map == null || map.isEmpty()) {
                    continue;
                }
                JSONObject data = new JSONObject();
                data.put("isLastSplice", (i == (totalList.size() - 1)));
                // The map is sent as a JSON string, not a nested object, so the page has to parse
                // data again.
                data.put("data", GsonUtil.toJson(map));
                callbackCommonJsapiData("getLanguageInfo", data);
            }
        } catch (Exception e) {
            callbackCommonJsapiError("getLanguageInfo");
        }
    }

    /**
     * Fills the current chunk in HashMap iteration order and starts a new one once it holds
     * countPerMap entries. Any partial chunk left over is appended at the end. Which keys share a
     * chunk is therefore arbitrary. A countPerMap of 0 or less never equals the size after a put,
     * so everything lands in one chunk.
     */
    private List<HashMap<String, String>> splitLanguageInfoMap(HashMap<String, String> hashMap, int countPerMap) {
        List<HashMap<String, String>> result = new ArrayList<>();
        if (hashMap == null) {
            return result;
        }

        HashMap<String, String> currentMap = new HashMap<>();
        Set<Map.Entry<String, String>> entries = hashMap.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            currentMap.put(entry.getKey(), entry.getValue());
            if (currentMap.size() == countPerMap) {
                result.add(currentMap);
                currentMap = new HashMap<>();
            }
        }

        if (!currentMap.isEmpty()) {
            result.add(currentMap);
        }

        return result;
    }

    /**
     * Fetches the member list of a numeric groupId, calling the IM client with the arguments 0, 0
     * and -1. Each member is turned into a UniGroupMember, the list is split into slices of 2000,
     * and each slice is sent as {"isLastSplice", "memberArray"}. For example, 4500 members give
     * replies of 2000, 2000 and 500.
     */
    private void handleGetGroupMember(FragmentActivity fragmentActivity, JSONObject param) {
        if (param == null || fragmentActivity == null) {
            return;
        }
        try {
            String groupId = param.optString("groupId");
            // An empty or non-numeric groupId returns without reply. isDigitsOnly keeps letters
            // away from Long.parseLong, but a digit string too long for a long still throws into
            // the catch.
            if (TextUtils.isEmpty(groupId) || !TextUtils.isDigitsOnly(groupId)) {
                return;
            }

            WeaverIMClient
                .getInstance()
                .getGroupMemberListForPage(Long.parseLong(groupId), 0, 0, -1)
                .map(
                    response -> {
                        // A null or empty response maps to an empty slice list, which the
                        // subscriber then reports as an error.
                        List<List<UniGroupMember>> partitionRst = new ArrayList<>();
                        List<UniGroupMember> list = new ArrayList<>();
                        if (response == null || response.dataList == null || response.dataList.isEmpty()) {
                            return partitionRst;
                        }
                        UnifyDomainMapper mapper = new UnifyDomainMapper();
                        for (GroupMember member : response.dataList) {
                            if (member == null) {
                                continue;
                            }

                            // Members that are neither robots nor normal users are marked as robots
                            if (!member.isRobot() && !member.isNormalUser()) {
                                // The flag is set on the fetched GroupMember itself, before
                                // mapping, so the mapper sees the adjusted value.
                                member.setRobot(true);
                            }

                            UniGroupMember unifyMember = mapper.transform2UniGroupMember(member);
                            if (unifyMember != null) {
                                list.add(unifyMember);
                            }
                        }

                        if (!list.isEmpty()) {
                            // ListUtils.partition returns consecutive views of 2000 items each,
                            // and the last one may be shorter.
                            partitionRst = ListUtils.partition(list, 2000);
                        }
                        return partitionRst;
                    }
                )
                .compose(RxThreadUtils.singleToMain())
                .as(RxLifecycleUtils.autoBindLifecycle(fragmentActivity))
                .subscribe(
                    new BaseSingleObservable<List<List<UniGroupMember>>>() {
                        @Override
                        public void onSuccessful(List<List<UniGroupMember>> response) {
                            try {
                                if (
                                    response == null ||
                                    response.isEmpty() ||
                                    mWebView == null
                                ) {
                                    callbackCommonJsapiError("getGroupMember");
                                    return;
                                }

                                for (int i = 0; i < response.size(); i++) {
                                    List<UniGroupMember> list = response.get(i);
                                    if (list == null || list.isEmpty()) {
                                        continue;
                                    }

                                    JSONArray configArray = new JSONArray();
                                    for (UniGroupMember member : list) {
                                        if (member == null) {
                                            continue;
                                        }
                                        configArray.put(GsonUtil.toJSONObject(member));
                                    }

                                    JSONObject data = new JSONObject();
                                    // Every slice is non-empty, so the final reply is the one with
                                    // isLastSplice true, even when a slice's array ends up empty
                                    // after skipping nulls.
                                    data.put("isLastSplice", (i == (response.size() - 1)));
                                    data.put("memberArray", configArray);
                                    callbackCommonJsapiData("getGroupMember", data);
                                }
                            } catch (Exception e) {
                                callbackCommonJsapiError("getGroupMember");
                            }
                        }

                        @Override
                        public void onFail(Throwable e) {
                            callbackCommonJsapiError("getGroupMember");
                        }
                    }
                );
        } catch (Exception e) {
            callbackCommonJsapiError("getGroupMember");
        }
    }

    /**
     * Finds each user's identities within a numeric group. Users with identities cached in
     * AppCache are answered from the cache and dropped from the request. The rest are fetched in
     * one call with flag 1, cached, and appended after the cached entries. The page gets a single
     * {"data": [...]} reply. Missing users or an invalid groupId return without reply.
     */
    private void handleGetUserIdentityInfo(FragmentActivity fragmentActivity, JSONObject param) {
        if (param == null || fragmentActivity == null) {
            return;
        }
        try {
            String groupId = param.optString("groupId");
            JSONArray userList = param.optJSONArray("users");
            if (userList == null || userList.length() <= 0 || TextUtils.isEmpty(groupId) || !TextUtils.isDigitsOnly(groupId)) {
                return;
            }

            List<UserIdentity> cachedResultList = new ArrayList<>();
            // The users array is converted to SimpleUser through its JSON text, so each entry
            // needs the cid and uid fields.
            List<SimpleUser> userIdentityParamList = GsonUtil.getObjects(userList.toString(), SimpleUser.class);
            if (userIdentityParamList != null) {
                for (Iterator<SimpleUser> itr = userIdentityParamList.iterator(); itr.hasNext(); ) {
                    SimpleUser simpleUser = itr.next();
                    if (simpleUser == null) {
                        continue;
                    }
                    User user = new User(simpleUser.getCid(), simpleUser.getUid());
                    List<IdentityItem> cachedItemList = AppCache.getGroupMemberIdentitys(
                        Long.parseLong(groupId),
                        user
                    );
                    if (cachedItemList != null && !cachedItemList.isEmpty()) {
                        UserIdentity cachedItem = new UserIdentity();
                        cachedItem.user = simpleUser;
                        cachedItem.identityInfos = cachedItemList;
                        cachedResultList.add(cachedItem);
                        // The explicit Iterator lets removal happen during the loop without a
                        // ConcurrentModificationException. The list then holds only the uncached
                        // users.
                        itr.remove();
                    }
                }
                // Three outcomes: some users uncached leads to a network call, all of them cached
                // gives an immediate reply, and an empty list from the start gives an error.
                if (!userIdentityParamList.isEmpty()) {
                    UserIdentityInfoParam param1 = new UserIdentityInfoParam();
                    param1.users = userIdentityParamList;
                    param1.group_id = groupId;
                    param1.flag = 1;

                    // Unlike the other asynchronous handlers, there is no singleToMain here, so
                    // the subscriber runs on whatever thread getUserIdentityList delivers on.
                    WeaverIMClient
                        .getInstance()
                        .getUserIdentityList(param1)
                        .as(RxLifecycleUtils.autoBindLifecycle(fragmentActivity))
                        .subscribe(
                            new BaseSingleObservable<UserIdentityInfoResult>() {
                                @Override
                                public void onSuccessful(UserIdentityInfoResult response) {
                                    try {
                                        if (response == null || response.datas == null) {
                                            callbackCommonJsapiError("getUserIdentityInfo");
                                            return;
                                        }
                                        // Caching the fetched identities lets later calls for the
                                        // same group and users skip the network.
                                        AppCache.cacheGroupMemberIdentitys(Long.parseLong(groupId), response.datas);
                                        // The captured list is appended to inside the callback, so
                                        // the reply lists the cached entries first, then the
                                        // fetched ones.
                                        cachedResultList.addAll(response.datas);

                                        JSONObject data = new JSONObject();
                                        JSONArray dataArray = new JSONArray();
                                        for (UserIdentity identity : cachedResultList) {
                                            if (identity == null) {
                                                continue;
                                            }
                                            dataArray.put(GsonUtil.toJSONObject(identity));
                                        }
                                        data.put("data", dataArray);
                                        callbackCommonJsapiData("getUserIdentityInfo", data);
                                    } catch (Exception e) {
                                        callbackCommonJsapiError("getUserIdentityInfo");
                                    }
                                }

                                @Override
                                public void onFail(Throwable e) {
                                    callbackCommonJsapiError("getUserIdentityInfo");
                                }
                            }
                        );
                } else if (!cachedResultList.isEmpty()) {
                    JSONObject data = new JSONObject();
                    JSONArray dataArray = new JSONArray();
                    for (UserIdentity identity : cachedResultList) {
                        if (identity == null) {
                            continue;
                        }
                        dataArray.put(GsonUtil.toJSONObject(identity));
                    }
                    data.put("data", dataArray);
                    callbackCommonJsapiData("getUserIdentityInfo", data);
                } else {
                    callbackCommonJsapiError("getUserIdentityInfo");
                }
            }
        } catch (Exception e) {
            callbackCommonJsapiError("getUserIdentityInfo");
        }
    }

    /**
     * Registers a callback in ImJsapiInteractionManager under interaction_type_select_user and
     * groupId. When returnChosenUser hands it a string, that string is pushed to this page on the
     * listener channel as {"data": text}. An empty groupId returns without reply, and registering
     * sends no acknowledgement.
     */
    private void handleListenChosenUser(JSONObject param) {
        if (param == null) {
            return;
        }
        try {
            String groupId = param.optString("groupId");
            if (TextUtils.isEmpty(groupId)) {
                return;
            }
            ImJsapiInteractionManager
                .getInstance()
                .setInteractionDataCallback(
                    "interaction_type_select_user",
                    new ImJsapiInteractionManager.InteractionDataCallback() {

                        @Override
                        public void onCallback(String data) {
                            try {
                                // An empty string from the other side is pushed as an error event,
                                // not as empty data.
                                if (!TextUtils.isEmpty(data)) {
                                    JSONObject response = new JSONObject();
                                    response.put("data", data);
                                    callbackCommonJsapiData("listenChosenUser", response, true);
                                } else {
                                    callbackCommonJsapiError("listenChosenUser", true);
                                }
                            } catch (Exception e) {
                                callbackCommonJsapiError("listenChosenUser", true);
                            }
                        }
                    },
                    groupId
                );
        } catch (Exception e) {
            callbackCommonJsapiError("listenChosenUser", true);
        }
    }

    /**
     * Counterpart of listenChosenUser. It finds the callback registered for groupId, passes it
     * removeData as JSON text, and answers the caller with an empty success. If a router is given,
     * it then drops the route parameters stored under it. With no registered callback, or without
     * removeData, the reply is an error.
     */
    private void handleReturnChosenUser(JSONObject param) {
        if (param == null) {
            return;
        }
        try {
            String groupId = param.optString("groupId");
            String router = param.optString("router");
            JSONArray removeData = param.optJSONArray("removeData");
            if (TextUtils.isEmpty(groupId)) {
                callbackCommonJsapiError("returnChosenUser");
                return;
            }
            ImJsapiInteractionManager.InteractionDataCallback callback = ImJsapiInteractionManager
                .getInstance()
                .getInteractionDataCallback("interaction_type_select_user", groupId);
            if (callback == null || removeData == null) {
                callbackCommonJsapiError("returnChosenUser");
                return;
            }

            // The callback runs synchronously, so the listener's event is sent before this call's
            // own success reply.
            callback.onCallback(removeData.toString());
            callbackCommonJsapiData("returnChosenUser", new JSONObject());
            if (!TextUtils.isEmpty(router)) {
                // Removal comes after replying, and clears the parameters that getRouteParams
                // looks up for this router in the same manager.
                ImJsapiInteractionManager.getInstance().removeParam(router);
            }
        } catch (Exception e) {
            callbackCommonJsapiError("returnChosenUser");
        }
    }

    /**
     * Returns router, pageType and data from the RouterParamData stored under router. An empty
     * router, or nothing stored for it, is an error.
     */
    private void handleGetRouteParams(JSONObject param) {
        if (param == null) {
            return;
        }
        try {
            String router = param.optString("router");
            if (!TextUtils.isEmpty(router)) {
                RouterParamData data = ImJsapiInteractionManager.getInstance().getParamMap(router);
                if (data != null) {
                    JSONObject response = new JSONObject();
                    response.put("router", data.router);
                    response.put("pageType", data.pageType);
                    response.put("data", data.data);
                    callbackCommonJsapiData("getRouteParams", response);
                } else {
                    callbackCommonJsapiError("getRouteParams");
                }
            } else {
                callbackCommonJsapiError("getRouteParams");
            }
        } catch (Exception e) {
            callbackCommonJsapiError("getRouteParams");
        }
    }

    /**
     * Wraps data with jsType using AppJsonUtils and calls a JavaScript handler on mWebView:
     * onImCommonJsapiListenerCallback for pushed events, onImCommonJsapiDataCallback for one-off
     * replies. mFunction goes along as the response function. Without a webview, type or data,
     * nothing is sent and the page gets no reply.
     */
    private void callbackCommonJsapiData(String jsType, JSONObject data, boolean isListen) {
        if (mWebView == null || jsType == null || data == null) {
            return;
        }
        if (isListen) {
            mWebView.callHandler(
                "onImCommonJsapiListenerCallback",
                AppJsonUtils.getImCommonJsResponseSuccess(jsType, data).toString(),
                mFunction
            );
        } else {
            mWebView.callHandler(
                "onImCommonJsapiDataCallback",
                AppJsonUtils.getImCommonJsResponseSuccess(jsType, data).toString(),
                mFunction
            );
        }
    }

    /**
     * One-off reply on the data channel, used by every handler that is not a listener.
     */
    private void callbackCommonJsapiData(String jsType, JSONObject data) {
        callbackCommonJsapiData(jsType, data, false);
    }

    /**
     * Error counterpart of the data helper, using the same two channels. The payload is built from
     * jsType alone, so the page learns only which operation failed.
     */
    private void callbackCommonJsapiError(String jsType, boolean isListen) {
        if (mWebView == null || jsType == null) {
            return;
        }
        if (isListen) {
            mWebView.callHandler(
                "onImCommonJsapiListenerCallback",
                AppJsonUtils.getImCommonJsResponseError(jsType).toString(),
                mFunction
            );
        } else {
            mWebView.callHandler(
                "onImCommonJsapiDataCallback",
                AppJsonUtils.getImCommonJsResponseError(jsType).toString(),
                mFunction
            );
        }
    }

    /**
     * One-off error on the data channel.
     */
    private void callbackCommonJsapiError(String jsType) {
        callbackCommonJsapiError(jsType, false);
    }
}
