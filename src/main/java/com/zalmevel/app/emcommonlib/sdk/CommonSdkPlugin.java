package com.zalmevel.app.emcommonlib.sdk;

/**
 * What the native common SDK calls back on: its log lines, the answers to requests, and notices.
 */
public interface CommonSdkPlugin {

    boolean EmCommonSdkLog(int level, long trace_id, String content);

    boolean AsyncCallback(long trace_id, long reqId, int method, String content);

    boolean NoticeCallback(long trace_id, int method, String content);
}
