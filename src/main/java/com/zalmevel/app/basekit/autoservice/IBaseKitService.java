package com.zalmevel.app.basekit.autoservice;

import android.content.Context;

/**
 * Provided by the app: facts about the screen that the base pages lay out by.
 */
public interface IBaseKitService {
    int getScreenWidth(Context context);
}
