package com.zalmevel.app.web.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

/**
 * Opens the app's own links (weaver://&lt;package&gt;/...) in the module whose screen the manifest
 * registers for them, instead of a web page.
 */
public class AppLinkUtils {

    public static final String APPLINK_SCHEME = "weaver";

    private static final AppLinkUtils DEFAULT = new AppLinkUtils();

    public static AppLinkUtils getDefault() {
        return DEFAULT;
    }

    public boolean isApplinkScheme(String url) {
        return !TextUtils.isEmpty(url) && APPLINK_SCHEME.equalsIgnoreCase(Uri.parse(url).getScheme());
    }

    public void gotoModule(String url, FragmentActivity activity) {
        if (activity == null || !isApplinkScheme(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(activity.getPackageName());
        activity.startActivity(intent);
    }
}
