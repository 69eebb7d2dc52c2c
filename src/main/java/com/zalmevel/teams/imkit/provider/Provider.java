package com.zalmevel.teams.imkit.provider;

/**
 * Hands back a value that the host got (often from another screen), or tells it was cancelled.
 */
public interface Provider<T> {

    void onReturn(T data);

    void onCancel();
}
