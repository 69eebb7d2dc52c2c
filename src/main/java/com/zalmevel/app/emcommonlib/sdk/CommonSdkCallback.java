package com.zalmevel.app.emcommonlib.sdk;

/**
 * Answer of one request to the common SDK: the request id and the JSON content it returned.
 */
public interface CommonSdkCallback {

    void onSuccess(String reqId, String content);
}
