package com.zalmevel.app.imlib.constant;

import android.net.ConnectivityManager;

/**
 * Network kinds as the engine counts them: 0 none, 1 wifi, 2 mobile, 3 other.
 */
public class ImNetwork {

    public static final int NONE = 0;
    public static final int WIFI = 1;
    public static final int MOBILE = 2;
    public static final int OTHER = 3;

    /**
     * Maps a ConnectivityManager network type (negative for no network) to the engine's kind.
     */
    public static int transformNetworkType(int type) {
        if (type < 0) {
            return NONE;
        }
        if (type == ConnectivityManager.TYPE_WIFI) {
            return WIFI;
        }
        if (type == ConnectivityManager.TYPE_MOBILE) {
            return MOBILE;
        }
        return OTHER;
    }
}
