package com.zalmevel.app.network.response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The type of the "data" of a server answer, kept by an anonymous subclass
 * (new BaseResponse&lt;List&lt;X&gt;&gt;() {}) for RequestCall.executeReturnBean.
 */
public abstract class BaseResponse<T> {

    public Type getDataType() {
        Type superclass = getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            return ((ParameterizedType) superclass).getActualTypeArguments()[0];
        }
        return Object.class;
    }
}
