package com.zalmevel.app.imlib.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

/**
 * The app version of the IM library names this helper here; it is the same helper as
 * com.zalmevel.teams.utils.ResourcesUtils.
 */
public class ResourcesUtils extends com.zalmevel.teams.utils.ResourcesUtils {

    /** The android.resource:// address of a resource of this app (e.g. a built-in avatar). */
    public static Uri resourceIdToUri(int resId) {
        Context context = com.blankj.utilcode.util.Utils.getApp();
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + resId);
    }
}
