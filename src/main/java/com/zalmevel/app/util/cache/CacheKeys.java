package com.zalmevel.app.util.cache;

/**
 * Names of the stores that AppCacheUtils keeps its values in; initCache may rename the
 * SharedPreferences file.
 */
public class CacheKeys {

    public static String SP_DEFAULT_CACHE_DATA = "app_default_cache_data";

    public static String MMKV_DEFAULT_CACHE_DATA = "app_default_mmkv_cache_data";
}
