// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, no served artifact): turns the player's debug logging on.
package com.shuyu.gsyvideoplayer.utils;

public final class Debuger {
    private static boolean debug;

    private Debuger() {
    }

    public static void enable() {
        debug = true;
    }

    public static boolean isDebug() {
        return debug;
    }
}
