/*
 * Sends JSON requests to the native engine and files each callback in CommonCallBackMap under its
 * request id, so the async reply carrying that id can be routed back; every call also gets a fresh
 * trace id.
 */
package com.zalmevel.app.emcommonlib.sdk;

import org.json.JSONObject;

public abstract class BaseCommonClient {
    static final String keyFormat = "{ \"reqid\": \"%d\", \"opcode\": \"%d\"}";

    protected EmCommonEngine nativeObj = EmCommonEngine.getInstance();

    public boolean nativeRequest(String content, EmOpCode opCode, Object callback) {
        long traceId = nativeObj.EmCommonMakeId();
        long reqId = 0;
        if (callback != null) {
            try {
                JSONObject jsonObj = new JSONObject(content);
                // optLong turns a string req_id such as "42" into 42 and yields 0 when the key is
                // absent; if the content is not valid JSON, the exception skips registration and
                // reqId stays 0.
                reqId = jsonObj.optLong("req_id");
                CommonCallBackMap.registerCallback(reqId, callback);
            } catch (Exception er) {
                er.printStackTrace();
            }
        }
        return nativeObj.EmCommonAsyncCall(traceId, reqId, opCode.getCode(), content);
    }

    /**
     * For requests whose id the caller already has (e.g. the audio id of a speech request): the
     * callback is kept under that id.
     */
    public boolean nativeRequest(long reqId, String content, EmOpCode opCode, Object callback) {
        long traceId = nativeObj.EmCommonMakeId();
        if (callback != null) {
            CommonCallBackMap.registerCallback(reqId, callback);
        }
        return nativeObj.EmCommonAsyncCall(traceId, reqId, opCode.getCode(), content);
    }
}
