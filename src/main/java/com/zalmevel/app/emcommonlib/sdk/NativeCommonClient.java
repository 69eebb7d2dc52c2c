/*
 * Builds the JSON for each native operation and sends it through BaseCommonClient, using one
 * shared instance. Most requests put a fresh EmCommonMakeId value into req_id as a decimal string,
 * which the base class reads back to file the callback. The native reply then reaches
 * CommonSdkPluginImpl.AsyncCallback with that id. initCommonSdk hands the engine that plugin along
 * with the config as JSON.
 */
package com.zalmevel.app.emcommonlib.sdk;

import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.file.AppFileUtils;

import org.json.JSONObject;

public class NativeCommonClient extends BaseCommonClient {

    private static class SingletonHolder {
        private static final NativeCommonClient sInstance = new NativeCommonClient();
    }

    public static NativeCommonClient getInstance() {
        return NativeCommonClient.SingletonHolder.sInstance;
    }

    public boolean initCommonSdk() {
        CommonSdkPluginImpl callback = CommonSdkPluginImpl.getInstance();
        CommonSdkConfig config = new CommonSdkConfig();
        // Only dbDirPath and gatewayAddr are set; the other fields keep their Java defaults, null
        // or 0, when GsonUtil serialises them.
        config.dbDirPath = AppFileUtils.getCommonSdkPathForDb();
        config.gatewayAddr = Constants.gateWayAddress;
        // Init gets its own trace id and no request id, so no callback is registered; its only
        // result is the returned boolean.
        long traceId = nativeObj.EmCommonMakeId();
        String content = GsonUtil.toJson(config);
        return nativeObj.InitEmCommonSdk(traceId, callback, content);
    }

    public boolean unInitCommonSdk() {
        long traceId = nativeObj.EmCommonMakeId();
        return nativeObj.UnInitEmCommonSdk(traceId);
    }

    public boolean getSdkVersion(CommonSdkCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("req_id", nativeObj.EmCommonMakeId() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String content = jsonObject.toString();
        return nativeRequest(content, EmOpCode.kOPGetSdkVersionParams, callback);
    }

    public boolean startLocalService(CommonSdkCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("req_id", nativeObj.EmCommonMakeId() + "");
            jsonObject.put("allowExternalConnections", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String content = jsonObject.toString();
        return nativeRequest(content, EmOpCode.kOPStartLocalServiceParams, callback);
    }

    public boolean stopLocalService(CommonSdkCallback callback) {
        JSONObject jsonObject = new JSONObject();
        // The content is "{}" with no req_id, so the base class files the callback under 0.
        String content = jsonObject.toString();
        return nativeRequest(content, EmOpCode.kOPStopLocalServiceParams, callback);
    }

    public boolean loginGateWay(String eteamsId, CommonSdkCallback callback) {
        // Content looks like {"type":"authETeamsID","data":{"eteamsID":"<id>"}}; it has no req_id
        // either, so its callback is also filed under 0.
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("type", "authETeamsID");
            JSONObject jsonData = new JSONObject();
            jsonData.put("eteamsID", eteamsId);
            jsonObj.put("data", jsonData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nativeRequest(jsonObj.toString(), EmOpCode.kOPLoginGateWayParams, callback);
    }

    public boolean modifyLocalServiceConfig(String gateWayAddr, CommonSdkCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Produces {"req_id":"<id>","cfg":{"gatewayAddr":"<addr>"}}.
            jsonObject.put("req_id", nativeObj.EmCommonMakeId() + "");
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("gatewayAddr", gateWayAddr);
            jsonObject.put("cfg", jsonObj);
        } catch (Exception e) {
            // A JSONException is only printed; the request still goes out with the fields added
            // before it, possibly without req_id.
            e.printStackTrace();
        }

        String content = jsonObject.toString();
        return nativeRequest(content, EmOpCode.kOPModifyConfigParams, callback);
    }

    public boolean getAuthInfo(CommonSdkCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("req_id", nativeObj.EmCommonMakeId() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String content = jsonObject.toString();
        // Reads proxy information with opcode 2000, kOPGetProxyInfoParams.
        return nativeRequest(content, EmOpCode.kOPGetProxyInfoParams, callback);
    }

    /**
     * Returns a fresh id on each call, not a stored one.
     */
    public long getTraceId() {
        return nativeObj.EmCommonMakeId();
    }
}
