package com.zalmevel.app.util.push;

import android.app.Application;
import android.content.Context;

/**
 * A phone maker's push channel: it registers the device, fetches its token, and tells whether the
 * channel carries VoIP calls.
 */
public interface PushApi {
    void register(Context context);

    void getToken();

    boolean isSupportVoip(Application application);
}
