package com.zalmevel.app.util.cache.utils;

/**
 * The scope a cached value belongs to: the whole app (DEFAULT), the server it came from, or the
 * user logged in to that server.
 */
public enum CacheType {
    DEFAULT, SERVER_KEY, SERVER_USER_KEY
}
