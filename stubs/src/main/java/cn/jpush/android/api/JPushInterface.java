// Stand-in for JPush (cn.jpush.android, no served artifact): the push client. No JPush service is reachable here:
// the calls are accepted and do nothing, and push is never reported as stopped.
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;

import java.util.Set;

public final class JPushInterface {
    private JPushInterface() {
    }

    public static void init(Context context) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static boolean isPushStopped(Context context) {
        return false;
    }

    public static void resumePush(Context context) {
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
    }

    public static void cleanTags(Context context, int sequence) {
    }
}
