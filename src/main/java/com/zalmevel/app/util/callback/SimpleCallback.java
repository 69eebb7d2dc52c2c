package com.zalmevel.app.util.callback;

/**
 * Told that something has happened.
 */
public interface SimpleCallback {
    void onCallback();
}
