package com.zalmevel.teams.chat;

import android.util.Log;

/**
 * 音视频通话日志
 */
public class ChatLogger {

    public static final String TAG = "AvChat";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * 通话状态的可读形式：1 发起等待，2 等待接听，3 通话中
     */
    public static String getAvStatusDisplay(int status) {
        switch (status) {
            case 1:
                return "OUTGOING";
            case 2:
                return "INCOMING";
            case 3:
                return "ONGOING";
            default:
                return "UNKNOWN(" + status + ")";
        }
    }

    /**
     * 成员状态的可读形式：1 已邀请，2 已加入，3 已离开
     */
    public static String getMemberStatusDisplay(int status) {
        switch (status) {
            case 1:
                return "INVITED";
            case 2:
                return "JOINED";
            case 3:
                return "LEFT";
            default:
                return "UNKNOWN(" + status + ")";
        }
    }
}
