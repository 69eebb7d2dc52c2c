package com.zalmevel.app.web.offlineApp;

import android.content.Context;

import java.io.File;

/**
 * Opens the base apps whose pages are kept on the device: each one lives in
 * files/offlineApp/&lt;type&gt;/index.html.
 */
public class OfflineAppManager {

    private static final OfflineAppManager INSTANCE = new OfflineAppManager();

    private OfflineAppManager() {
    }

    public static OfflineAppManager getInstance() {
        return INSTANCE;
    }

    /** The entry page of the base app, or null when it is not on the device. */
    public String getBaseAppUrl(OfflineAppType type) {
        Context context = com.blankj.utilcode.util.Utils.getApp();
        if (context == null || type == null) {
            return null;
        }
        File index = new File(new File(new File(context.getFilesDir(), "offlineApp"), type.name()), "index.html");
        return index.isFile() ? "file://" + index.getAbsolutePath() : null;
    }

    public void openBaseApp(OfflineAppType type, OpenCallback callback) {
        String url = getBaseAppUrl(type);
        if (callback == null) {
            return;
        }
        if (url != null) {
            callback.onSuccess(url);
        } else {
            callback.onFail("offline app " + type + " is not on the device");
        }
    }
}
