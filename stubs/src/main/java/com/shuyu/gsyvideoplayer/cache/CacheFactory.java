// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, no served artifact): picks the video cache manager; here caching is off.
package com.shuyu.gsyvideoplayer.cache;

public final class CacheFactory {
    private static final Object NO_CACHE = new NoCacheManager();

    private CacheFactory() {
    }

    public static Object getCacheManager() {
        return NO_CACHE;
    }

    /** Plays straight from the source, caching nothing. */
    public static final class NoCacheManager {
    }
}
