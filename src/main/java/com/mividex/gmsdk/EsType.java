package com.mividex.gmsdk;

/**
 * Holds one output value of an EsGMApiImpl call.
 */
public class EsType<T> {
    private T data;

    public EsType() {
    }

    public EsType(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
