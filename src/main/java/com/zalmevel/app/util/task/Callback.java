package com.zalmevel.app.util.task;

/**
 * Hands one result back to the caller of an asynchronous task.
 */
public interface Callback<T> {

    void onCallback(T value);
}
