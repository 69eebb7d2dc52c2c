package com.zalmevel.app.network.weboffline;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Data kept offline for the web and chat views: the emoji replies of a message (JSON), by
 * message id.
 */
public class OfflineDataUtil {

    private static final String PREF_FILE = "web_offline_data";
    private static final String KEY_EMOJI_REPLY = "emoji_reply_";

    private static SharedPreferences preferences() {
        return com.blankj.utilcode.util.Utils.getApp().getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    public static String getEmojiReplyData(Object messageId) {
        return preferences().getString(KEY_EMOJI_REPLY + messageId, "");
    }

    public static void putEmojiReplyData(Object messageId, String data) {
        preferences().edit().putString(KEY_EMOJI_REPLY + messageId, data).apply();
    }
}
