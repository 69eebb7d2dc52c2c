package com.zalmevel.app.util.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The listeners of the common SDK's notices, by key.
 */
public class CallBackUtils {

    public static final String COMMON_SDK_NOTIFICATION_KEY = "common_sdk_notification";

    private static final CallBackUtils INSTANCE = new CallBackUtils();

    private final Map<String, CommonSDkNotificationCallBack> callBacks = new HashMap<>();

    public static CallBackUtils getInstance() {
        return INSTANCE;
    }

    public synchronized void setCommonSdkNotificationCallBack(String key, CommonSDkNotificationCallBack callBack) {
        if (callBack == null) {
            callBacks.remove(key);
        } else {
            callBacks.put(key, callBack);
        }
    }

    public synchronized CommonSDkNotificationCallBack getCommonSdkNotificationCallBack(String key) {
        return callBacks.get(key);
    }
}
