package com.zalmevel.app.util.cache.utils;

import android.app.Activity;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Handed a cached value (CacheAPI.get) on the main thread while the activity is alive; the type
 * argument of the anonymous subclass is the type that the value is read as.
 */
public abstract class CacheRespCallback<T> {

    private final Activity activity;

    public CacheRespCallback(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public Type getType() {
        Type superclass = getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            return ((ParameterizedType) superclass).getActualTypeArguments()[0];
        }
        return Object.class;
    }

    public abstract void onResponse(T t);

    /** The value could not be read; handed on like onResponse. */
    public void onError(String errorinfo) {
    }
}
