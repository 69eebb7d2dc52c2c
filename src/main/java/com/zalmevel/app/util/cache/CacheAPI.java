package com.zalmevel.app.util.cache;

import android.app.Activity;
import android.text.TextUtils;

import com.zalmevel.app.util.cache.utils.CacheRespCallback;
import com.zalmevel.app.util.cache.utils.CacheType;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Keeps beans in the app cache (AppCacheUtils) as JSON: by their class name for save/getSyn, or
 * under a key read back through a callback.
 */
public class CacheAPI {

    /** Keeps the bean under its class name, in the default scope. */
    public static void save(Object bean) {
        if (bean == null) {
            return;
        }
        AppCacheUtils.put(AppCacheUtils.defaultType, bean.getClass().getName(), GsonUtil.toJson(bean), null);
    }

    /** The bean of that class kept by save; null when none is kept. */
    public static <T> T getSyn(Class<T> cls) {
        String json = AppCacheUtils.get(AppCacheUtils.defaultType, cls.getName(), "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GsonUtil.getGson().fromJson(json, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Reads the JSON kept under key off the main thread and hands the bean (or null) to the callback. */
    public static <T> void get(final CacheType type, final String key, final CacheRespCallback<T> callback) {
        Single.fromCallable(() -> AppCacheUtils.get(type, key, ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(json -> {
                    Activity activity = callback.getActivity();
                    if (activity != null && activity.isFinishing()) {
                        return;
                    }
                    T value = null;
                    if (!TextUtils.isEmpty(json)) {
                        try {
                            value = GsonUtil.getGson().fromJson(json, callback.getType());
                        } catch (RuntimeException ignored) {
                        }
                    }
                    callback.onResponse(value);
                }, e -> callback.onError(String.valueOf(e.getMessage())));
    }
}
