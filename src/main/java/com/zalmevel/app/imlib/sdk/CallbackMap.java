package com.zalmevel.app.imlib.sdk;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Callbacks of the requests sent to the engine, by sequence id, until the answer comes (the tag
 * names the request for the caller's logs).
 */
public class CallbackMap {

    private static final ConcurrentHashMap<Long, Object> CALLBACKS = new ConcurrentHashMap<>();

    public static void registerCallback(long seqId, String tag, Object callback) {
        CALLBACKS.put(seqId, callback);
    }

    /**
     * True when no request is waiting under this id, so it may be used for a new one.
     */
    public static boolean validateSeqId(long seqId) {
        return !CALLBACKS.containsKey(seqId);
    }

    /**
     * Takes the callback of a request out (an answer comes once).
     */
    public static Object getCallback(long seqId) {
        return CALLBACKS.remove(seqId);
    }
}
