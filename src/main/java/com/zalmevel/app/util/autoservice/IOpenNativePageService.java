package com.zalmevel.app.util.autoservice;

import android.app.Activity;

/**
 * Provided by the app: opens its own screens that the app modules link to.
 */
public interface IOpenNativePageService {
    void openSettingPage(Activity activity);

    void openDraftPage(Activity activity);

    void openFootMark(Activity activity);

    void openOnlineService(Activity activity);
}
