package com.zalmevel.app.util.jsapi.base;

import com.zalmevel.app.util.jsapi.bean.RouterParamData;

import java.util.HashMap;
import java.util.Map;

/**
 * What the IM screens and the web pages they open hand each other: the parameters of a page (by
 * router), the chat target of a group (JSON), and the callbacks that wait for a page's answer (by
 * interaction type and group).
 */
public class ImJsapiInteractionManager {

    /** Handed the data that a web page returns. */
    public interface InteractionDataCallback {
        void onCallback(String data);
    }

    private static final ImJsapiInteractionManager INSTANCE = new ImJsapiInteractionManager();

    private final Map<String, RouterParamData> params = new HashMap<>();
    private final Map<String, String> chatTargets = new HashMap<>();
    private final Map<String, InteractionDataCallback> callbacks = new HashMap<>();

    public static ImJsapiInteractionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void putParamMap(RouterParamData data) {
        params.put(data.router, data);
    }

    public synchronized RouterParamData getParamMap(String router) {
        return params.get(router);
    }

    public synchronized void removeParam(String router) {
        params.remove(router);
    }

    public synchronized void putChatTargetString(String groupId, String chatTargetJson) {
        chatTargets.put(groupId, chatTargetJson);
    }

    public synchronized String getChatTargetString(String groupId) {
        return chatTargets.get(groupId);
    }

    public synchronized void setInteractionDataCallback(String type, InteractionDataCallback callback, String groupId) {
        callbacks.put(type + "_" + groupId, callback);
    }

    public synchronized InteractionDataCallback getInteractionDataCallback(String type, String groupId) {
        return callbacks.get(type + "_" + groupId);
    }
}
