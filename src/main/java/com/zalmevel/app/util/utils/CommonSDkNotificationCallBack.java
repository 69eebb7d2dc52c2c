package com.zalmevel.app.util.utils;

/**
 * Handed the notices of the common SDK: the key it is registered under, the method and the content.
 */
public interface CommonSDkNotificationCallBack {
    void onCallBack(String key, int method, String content);
}
