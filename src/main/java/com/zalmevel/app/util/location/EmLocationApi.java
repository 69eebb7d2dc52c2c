package com.zalmevel.app.util.location;

import android.app.Activity;

/**
 * Provided by the map module: finds the device's position once and hands it to a listener.
 */
public interface EmLocationApi {
    EmLocationApi init(Activity activity);

    void startLocation(LocationResultListener listener);
}
