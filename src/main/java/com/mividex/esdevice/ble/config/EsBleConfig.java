package com.mividex.esdevice.ble.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The BLE link settings of the SDK, kept in the app's preferences.
 */
public class EsBleConfig {
    private static final String PREF_NAME = "es_ble_config";
    private static final String KEY_PACKET_SIZE = "packet_size";
    private static final String KEY_CONNECT_TIMEOUT = "connect_timeout";
    private static final int DEFAULT_PACKET_SIZE = 20;
    private static final int DEFAULT_CONNECT_TIMEOUT = 20 * 1000;

    private static volatile EsBleConfig sInstance;
    private final SharedPreferences preferences;

    private EsBleConfig(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static EsBleConfig getInstance(Context context) {
        if (sInstance == null) {
            synchronized (EsBleConfig.class) {
                if (sInstance == null) {
                    sInstance = new EsBleConfig(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Writes the default link settings where none is set yet.
     */
    public void setDefaultParam() {
        SharedPreferences.Editor editor = preferences.edit();
        if (!preferences.contains(KEY_PACKET_SIZE)) {
            editor.putInt(KEY_PACKET_SIZE, DEFAULT_PACKET_SIZE);
        }
        if (!preferences.contains(KEY_CONNECT_TIMEOUT)) {
            editor.putInt(KEY_CONNECT_TIMEOUT, DEFAULT_CONNECT_TIMEOUT);
        }
        editor.apply();
    }
}
