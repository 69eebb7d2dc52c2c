package com.zalmevel.app.util.cache.utils;

/**
 * Gives the storage key of a cached value: a DEFAULT value is stored under its own key, a scoped
 * one under its key prefixed with its scope, so that the scopes never share an entry.
 */
public class CacheUniqueKey {

    public static String getUniqueKey(CacheType type, String key) {
        if (type == null || type == CacheType.DEFAULT) {
            return key;
        }
        return type.name() + "_" + key;
    }
}
