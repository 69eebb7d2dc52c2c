package com.zalmevel.app.imlib.sdk.request;

import com.google.gson.Gson;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.sdk.CallbackMap;
import com.zalmevel.app.imlib.sdk.IMEngine;
import com.zalmevel.app.imlib.sdk.SdkOpCode;
import com.zalmevel.app.imlib.sdk.SdkPluginImpl;

import java.util.Locale;

import org.json.JSONObject;

/**
 * 发起SDK请求的封装层
 * <p>
 * 处理序列号、回调等SDK请求中的通用逻辑
 *
 */
public abstract class BaseClient {
    /**
     * This tag is shared by the log calls in subclasses.
     */
    public static final String TAG = "IM_SDK";

    /**
     * A single static instance is shared by every client.
     */
    static final Gson sGson = new Gson();
    final IMEngine nativeObj = IMEngine.getInstance();

    /**
     * The format string for key.
     * <p>
     * We need a token to associate request and callback, so we generate a json string via this format.
     */
    public static final String keyFormat = "{ \"reqid\": \"%d\", \"opcode\": \"%d\"}";

    /**
     * Make an async request with given callback. This will generate a key and register callback with it so we can
     * use the key to invoke callback when the native SDK responds with the same key.
     *
     * @param parameters request parameters
     * @param code       the opcode of this operation
     * @param tag        the operation tag of this operation, will be used for logging
     * @param callback   a Callback object for this operation. Could be null if do not need it
     * @return the result of the native async call
     */
    public boolean nativeRequest(String parameters, SdkOpCode code, String tag, Object callback) {
        long seqId = nativeObj.GetSeqId();
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale is. For example, seqId
        // 42 and opcode 7 give { "reqid": "42", "opcode": "7"}.
        String reqKey = String.format(Locale.ENGLISH, keyFormat, seqId, code.getCode());
        if (null != callback) {
            // The callback is registered before AsyncCall, so it is already in place when the
            // native call starts. A null callback registers nothing.
            CallbackMap.registerCallback(seqId, tag, callback);
        }
        return nativeObj.AsyncCall(reqKey, parameters);
    }

    public boolean nativeRequestForLocal(int code, String parameters, ResultCallback<JSONObject> callback) {
        long seqId = nativeObj.GetSeqId();
        String reqKey = String.format(Locale.ENGLISH, keyFormat, seqId, code);
        if (null != callback) {
            // The callback goes to SdkPluginImpl under getReqKey(code, seqId) rather than to
            // CallbackMap. A response for this request is looked up there.
            SdkPluginImpl.registerReqCallback(SdkPluginImpl.getReqKey(code, seqId), callback);
        }
        return nativeObj.AsyncCall(reqKey, parameters);
    }

}
