/*
 * Static key-value cache that stores values either in a SharedPreferences file or in MMKV, chosen
 * by initCache through the shared isUseSharePref flag and cache_mpref. initCache must run before
 * any put, get, remove or clear, because the SharedPreferences path dereferences cache_mpref and
 * MMKV needs initialize. Each put and get first turns the caller's key into a scoped key through
 * CacheUniqueKey with a CacheType (defaultType unless one is given). It then routes to spPut/spGet
 * or to an MMKV instance, either the default ID or one named by the caller. Optional
 * AppEncrptyUtils encryption applies only on the SharedPreferences path, and reads decode by the
 * runtime type of the default value.
 */
package com.zalmevel.app.util.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.cache.utils.CacheUniqueKey;
import com.zalmevel.app.util.encrpty.AppEncrptyUtils;
import com.zalmevel.app.util.encrpty.EncrptyKeys;
import com.zalmevel.app.util.log.AppLog;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class AppCacheUtils {
    /**
     * Assigned only when initCache enables SharedPreferences; otherwise it stays null.
     */
    private static SharedPreferences cache_mpref;
    /**
     * Read by put, get, haveKey, remove and clearAll. Because it is static, each initCache call
     * switches the backend for every caller, and values already stored in the other backend are
     * not moved.
     */
    private static boolean isUseSharePref = false;
    /**
     * Public and mutable: changing it changes the key scope used by every overload without a
     * CacheType, including the Custom puts, getCustom and remove.
     */
    public static CacheType defaultType = CacheType.SERVER_USER_KEY;


    public static void initCache(Context ctx) {
        initCache(ctx, false, null);
    }

    public static void initCache(Context ctx, boolean isUserSharePref) {
        initCache(ctx, isUserSharePref, null);
    }

    public static void initCache(Context ctx, String fileName) {
        initCache(ctx, false, fileName);
    }

    /**
     * 初始化cache
     *
     * @param ctx           上下文
     * @param isUserSharePref 是否使用SharePref 不使用的话默认MMKV
     * @param fileName      自定义保存的文件名, 默认为null
     */
    public static void initCache(Context ctx, boolean isUserSharePref, String fileName) {
        AppLog.e("initCache","initCache");

        isUseSharePref = isUserSharePref;

        if (isUseSharePref) {
            // A non-blank fileName overwrites the static CacheKeys.SP_DEFAULT_CACHE_DATA, so that
            // name stays changed for later calls in the process.
            if (fileName != null && !(StringUtils.isTrimEmpty(fileName))) {
                CacheKeys.SP_DEFAULT_CACHE_DATA = fileName;
            }
            cache_mpref = ctx.getSharedPreferences(CacheKeys.SP_DEFAULT_CACHE_DATA, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        }

        // MMKV is initialized in both modes. With fileName "cacheA" its root becomes the app files
        // dir plus "/cacheA"; a null or blank name uses MMKV's default root.
        if (fileName != null && !(StringUtils.isTrimEmpty(fileName))) {
            MMKV.initialize(ctx.getFilesDir().getAbsolutePath() + "/" + fileName);
        } else {
            MMKV.initialize(ctx);
        }
    }

    /**
     * The Custom overloads write into the MMKV instance named by mmkvName, but on the
     * SharedPreferences path mmkvName is ignored.
     */
    public static void putIntCustom(String mmkvName, String key, int data) {
        put(data, defaultType, key, null, mmkvName);
    }

    public static void putStringCustom(String mmkvName, String key, String data) {
        put(data, defaultType, key, null, mmkvName);
    }

    public static void putBooleanCustom(String mmkvName, String key, Boolean data) {
        put(data, defaultType, key, null, mmkvName);
    }

    public static void putLongCustom(String mmkvName, String key, long data) {
        put(data, defaultType, key, null, mmkvName);
    }

    public static void putFloatCustom(String mmkvName, String key, float data) {
        put(data, defaultType, key, null, mmkvName);
    }

    public static void putDoubleCustom(String mmkvName, String key, double data) {
        put(data, defaultType, key, null, mmkvName);
    }

    public static void putBytesCustom(String mmkvName, String key, byte[] data) {
        put(data, defaultType, key, null, mmkvName);
    }

    public static void putIntCustom(String mmkvName, CacheType type, String key, int data) {
        put(data, type, key, null, mmkvName);
    }

    public static void putStringCustom(String mmkvName, CacheType type, String key, String data) {
        put(data, type, key, null, mmkvName);
    }

    public static void putBooleanCustom(String mmkvName, CacheType type, String key, Boolean data) {
        put(data, type, key, null, mmkvName);
    }

    public static void putLongCustom(String mmkvName, CacheType type, String key, long data) {
        put(data, type, key, null, mmkvName);
    }

    public static void putFloatCustom(String mmkvName, CacheType type, String key, float data) {
        put(data, type, key, null, mmkvName);
    }

    public static void putDoubleCustom(String mmkvName, CacheType type, String key, double data) {
        put(data, type, key, null, mmkvName);
    }

    public static void putBytesCustom(String mmkvName, CacheType type, String key, byte[] data) {
        put(data, type, key, null, mmkvName);
    }

    public static void putInt(String key, int data) {
        put(data, defaultType, key, null, null);
    }

    public static void putString(String key, String data) {
        put(data, defaultType, key, null, null);
    }

    public static void putBoolean(String key, Boolean data) {
        put(data, defaultType, key, null, null);
    }

    /**
     * Runs putBoolean on the RxJava io scheduler and returns at once. The empty main-thread
     * consumer only ends the chain, so callers cannot tell when the write has finished.
     */
    public static void putBooleanInThread(String key, Boolean data) {
        Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                putBoolean(key, data);
                emitter.onSuccess(true);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {

            }
        });
    }

    public static void putLong(String key, long data) {
        put(data, defaultType, key, null, null);
    }

    public static void putFloat(String key, float data) {
        put(data, defaultType, key, null, null);
    }

    public static void putDouble(String key, double data) {
        put(data, defaultType, key, null, null);
    }

    public static void putBytes(String key, byte[] data) {
        put(data, defaultType, key, null, null);
    }

    /**
     * The TransformationType only takes effect when SharedPreferences is the backend; under MMKV
     * the value is stored unencrypted.
     */
    public static <E> void put(String key, E data, EncrptyKeys.TransformationType type) {
        put(data, defaultType, key, type, null);
    }

    public static <E> void put(String key, E data) {
        put(data, defaultType, key, null, null);
    }

    public static void putInt(CacheType type, String key, int data) {
        put(data, type, key, null, null);
    }

    public static void putString(CacheType type, String key, String data) {
        put(data, type, key, null, null);
    }

    public static void putBoolean(CacheType type, String key, Boolean data) {
        put(data, type, key, null, null);
    }

    public static void putLong(CacheType type, String key, long data) {
        put(data, type, key, null, null);
    }

    public static void putFloat(CacheType type, String key, float data) {
        put(data, type, key, null, null);
    }

    public static void putDouble(CacheType type, String key, double data) {
        put(data, type, key, null, null);
    }

    public static void putBytes(CacheType type, String key, byte[] data) {
        put(data, type, key, null, null);
    }

    public static <E> void put(CacheType type, String key, E data, EncrptyKeys.TransformationType encrptyType) {
        put(data, type, key, encrptyType, null);
    }

    /**
     * Central write used by every public put; null data is dropped without touching the store.
     */
    private static <E> void put(E data, CacheType type, String key, EncrptyKeys.TransformationType encryptType, String mmkvName) {

        if (data == null)
            return;

        try {
            String uniqueKey = CacheUniqueKey.getUniqueKey(type, key);

            if (isUseSharePref) { //使用SharePref 存储  不支持自定义存储地点
                // The value is stringified with String.valueOf before encryption, so an object is
                // encrypted as its toString text rather than as Gson JSON.
                if (encryptType != null) {
                    spPut(uniqueKey, AppEncrptyUtils.setEncrpty(encryptType, String.valueOf(data)));
                } else {
                    spPut(uniqueKey, data);
                }

            } else {
                MMKV mmkv = null;

                // A null or empty mmkvName selects the default instance.
                if (!TextUtils.isEmpty(mmkvName)) {
                    mmkv = getCustomMMKVInstance(mmkvName);
                } else {

                    mmkv = getMMKVInstance();
                }

                // Dispatch is by runtime type. Anything not matched, such as a bean, is stored as
                // its String.valueOf text, unlike spPut, which serializes such objects with Gson.
                if (data instanceof String) {
                    mmkv.encode(uniqueKey, (String) data);
                } else if (data instanceof Long) {
                    mmkv.encode(uniqueKey, (Long) data);
                } else if (data instanceof Double) {
                    mmkv.encode(uniqueKey, (Double) data);
                } else if (data instanceof Integer) {
                    mmkv.encode(uniqueKey, (Integer) data);
                } else if (data instanceof Boolean) {
                    mmkv.encode(uniqueKey, (Boolean) data);
                } else if (data instanceof Float) {
                    mmkv.encode(uniqueKey, (Float) data);
                } else if (data instanceof byte[]) {
                    mmkv.encode(uniqueKey, (byte[]) data);
                } else {
                    String json = String.valueOf(data);
                    mmkv.encode(uniqueKey, json);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static <E> E getCustom(String mmkvName, String key, E defaultValue) {
        return get(defaultType, key, defaultValue, null, mmkvName);
    }

    public static <E> E get(String key, E defaultValue) {
        return get(defaultType, key, defaultValue);
    }

    public static <E> E get(CacheType type, String key, EncrptyKeys.TransformationType encrptyType, E defaultValue) {
        return get(type, key, defaultValue, encrptyType);
    }

    public static <E> E get(CacheType type, String key, E defaultValue) {
        return get(type, key, defaultValue, null);
    }

    public static <E> E get(CacheType type, String key, E defaultValue, EncrptyKeys.TransformationType encrptyType) {
        return get(type, key, defaultValue, encrptyType, null);
    }

    /**
     * Central read; every other get overload ends here with null filled in for encryption and
     * mmkvName as needed.
     */
    public static <E> E get(CacheType type, String key, E defaultValue, EncrptyKeys.TransformationType encryptType, String mmkvName) {

        try {
            E data = null;
            String uniqueKey = CacheUniqueKey.getUniqueKey(type, key);

            if (isUseSharePref) {
                // spGet already converts the stored text to defaultValue's type. With encryption,
                // that result is stringified, decrypted and converted again. For example,
                // defaultValue 0 with stored text that decrypts to "5" returns Integer 5.
                data = spGet(uniqueKey, defaultValue);
                if (encryptType != null) {
                    String encryptValue = AppEncrptyUtils.getDecrypty(encryptType, String.valueOf(data));
                    return setDataType(defaultValue, encryptValue);
                } else
                    return data;
            } else {
                // mmkvName is only consulted on the MMKV branch.
                if (!TextUtils.isEmpty(mmkvName)) {
                    data = getDataByType(defaultValue, uniqueKey, getCustomMMKVInstance(mmkvName));
                } else {
                    data = getDataByType(defaultValue, uniqueKey, getMMKVInstance());
                }

                return data;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * Picks the MMKV decode call from defaultValue's runtime type and passes defaultValue as the
     * fallback for a missing key. A null default reads as a String with "" as the fallback. Types
     * not listed, such as byte[] or beans, fall through and return defaultValue even when a value
     * is stored.
     */
    private static <E> E getDataByType(E defaultValue, String key, MMKV mmkv) {
        try {
            if (defaultValue == null) {
                return (E) String.valueOf(mmkv.decodeString(key, String.valueOf("")));
            } else if (defaultValue instanceof String) {
                return (E) String.valueOf(mmkv.decodeString(key, String.valueOf(defaultValue)));
            } else if (defaultValue instanceof Integer) {
                return (E) Integer.valueOf(mmkv.decodeInt(key, (Integer) defaultValue));
            } else if (defaultValue instanceof Boolean) {
                return (E) Boolean.valueOf(mmkv.decodeBool(key, (Boolean) defaultValue));
            } else if (defaultValue instanceof Float) {
                return (E) Float.valueOf(mmkv.decodeFloat(key, (Float) defaultValue));
            } else if (defaultValue instanceof Long) {
                return (E) Long.valueOf(mmkv.decodeLong(key, (Long) defaultValue));
            } else if (defaultValue instanceof Double) {
                return (E) Double.valueOf(mmkv.decodeDouble(key, (Double) defaultValue));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defaultValue;
    }

    /**
     * Every scalar type is saved with putString, so SharedPreferences entries are always read back
     * with getString and parsed. Other objects are saved as Gson JSON. apply writes
     * asynchronously.
     */
    private static <E> void spPut(String key, E data) {
        SharedPreferences.Editor editor = cache_mpref.edit();
        if (data instanceof String) {
            editor.putString(key, String.valueOf(data));
        } else if (data instanceof Integer) {
            editor.putString(key, String.valueOf(data));
        } else if (data instanceof Boolean) {
            editor.putString(key, String.valueOf(data));
        } else if (data instanceof Float) {
            editor.putString(key, String.valueOf(data));
        } else if (data instanceof Long) {
            editor.putString(key, String.valueOf(data));
        } else if (data instanceof Double) {
            editor.putString(key, String.valueOf(data));
        } else {
            String json = new Gson().toJson(data);
            editor.putString(key, json);
        }
        editor.apply();
    }

    private static <E> E spGet(String key, E defaultValue) {
        // The fallback is String.valueOf(defaultValue), so a missing key parses back to the
        // default. For example, default 3 becomes "3" and then 3.
        String jsonStr = cache_mpref.getString(key, String.valueOf(defaultValue));
        return setDataType(defaultValue, jsonStr);
    }

    /**
     * Parses text into defaultValue's runtime type. Boolean.valueOf yields false for anything
     * other than "true", ignoring case. Bad numeric text throws NumberFormatException, which get
     * catches. Unknown types, including a null default, return defaultValue unchanged.
     */
    private static <E> E setDataType(E defaultValue, String jsonStr) {
        if (defaultValue instanceof String) {
            return (E) jsonStr;
        } else if (defaultValue instanceof Integer) {
            return (E) Integer.valueOf(jsonStr);
        } else if (defaultValue instanceof Boolean) {
            return (E) Boolean.valueOf(jsonStr);
        } else if (defaultValue instanceof Float) {
            return (E) Float.valueOf(jsonStr);
        } else if (defaultValue instanceof Long) {
            return (E) Long.valueOf(jsonStr);
        } else if (defaultValue instanceof Double) {
            return (E) Double.valueOf(jsonStr);
        } else {
            return defaultValue;
        }
    }

    /**
     * Checks the key exactly as given, without CacheUniqueKey scoping, and under MMKV only in the
     * default instance.
     */
    public static boolean haveKey(String key) {
        if (isUseSharePref) {
            return cache_mpref.contains(key);
        } else {
            return getMMKVInstance().containsKey(key);
        }
    }

    private static void spRemove(String formatKey) {
        cache_mpref.edit().remove(formatKey).apply();
    }


    private static void spClearAll() {
        cache_mpref.edit().clear().apply();
    }


    /**
     * Opens the default MMKV ID from CacheKeys in multi-process mode; mmkvWithID is called on
     * every access rather than kept in a field.
     */
    private static MMKV getMMKVInstance() {
        return MMKV.mmkvWithID(CacheKeys.MMKV_DEFAULT_CACHE_DATA, MMKV.MULTI_PROCESS_MODE);
    }

    private static MMKV getCustomMMKVInstance(String mmkvName) {
        return MMKV.mmkvWithID(mmkvName, MMKV.MULTI_PROCESS_MODE);
    }

    /**
     * Scopes the key with defaultType and removes it only from the default store, so entries
     * written under another CacheType or a custom MMKV name remain.
     */
    public static void remove(String key) {
        try {
            String uniqueKey = CacheUniqueKey.getUniqueKey(defaultType, key);
            if (isUseSharePref) {
                spRemove(uniqueKey);
            } else {
                getMMKVInstance().remove(uniqueKey);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wipes every key in the named MMKV instance whatever the backend flag says.
     */
    public static void clearCustomMMKVCache(String mmkvName) {
        try {
            getCustomMMKVInstance(mmkvName).clearAll();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the whole default store of the active backend; named MMKV instances are not touched.
     */
    public static void clearAll() {
        if (isUseSharePref) {
            spClearAll();
        } else {
            getMMKVInstance().clearAll();
        }
    }
}
