package com.zalmevel.app.util.callback;

/**
 * Hands the result of a job back: its value, or what made it fail.
 */
public interface CommonCallback<T, E> {
    void onSuccess(T t);

    void onFail(E e);
}
