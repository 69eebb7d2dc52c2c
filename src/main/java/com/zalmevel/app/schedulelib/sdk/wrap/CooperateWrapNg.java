/*
 * Wraps one value of any type in a public, mutable ng field.
 */
package com.zalmevel.app.schedulelib.sdk.wrap;

/**
 * Cooperate 对象包装ng
 */
public class CooperateWrapNg<T> {
    public T ng;

    public CooperateWrapNg(T ng) {
        this.ng = ng;
    }
}
