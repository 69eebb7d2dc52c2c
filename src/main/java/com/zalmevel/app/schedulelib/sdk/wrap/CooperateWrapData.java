/*
 * Wraps one value of any type in a public, mutable data field.
 */
package com.zalmevel.app.schedulelib.sdk.wrap;

/**
 * Cooperate对象简单包装
 *
 */
public class CooperateWrapData<T> {
    public T data;
    public CooperateWrapData(T data) {
        this.data = data;
    }
}
