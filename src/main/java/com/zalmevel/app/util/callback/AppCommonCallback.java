package com.zalmevel.app.util.callback;

/**
 * The work of a background task (AppRxTask): it returns the task's result or throws.
 */
public interface AppCommonCallback<T> {
    T doWork() throws Exception;
}
