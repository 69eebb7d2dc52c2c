package com.mividex.algorithm.asymkey;

/**
 * The code of a crypto call and, when the code is 0, its data.
 */
public class EsResult<T> {
    private final int code;
    private final T data;

    public EsResult(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
