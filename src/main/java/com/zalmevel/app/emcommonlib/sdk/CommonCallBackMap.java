package com.zalmevel.app.emcommonlib.sdk;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Callbacks of the common SDK's requests, by request id, until the answer comes. An answer takes
 * its callback out.
 */
public class CommonCallBackMap {

    private static final ConcurrentHashMap<Long, Object> CALLBACKS = new ConcurrentHashMap<>();

    public static void registerCallback(long reqId, Object callback) {
        CALLBACKS.put(reqId, callback);
    }

    public static Object getCallback(long reqId) {
        return CALLBACKS.remove(reqId);
    }
}
