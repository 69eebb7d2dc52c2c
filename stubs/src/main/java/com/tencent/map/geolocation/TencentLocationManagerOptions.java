// Stand-in for the Tencent location SDK (com.tencent.map.geolocation; the served jar needs its Android-only .so and lacks setUserAgreePrivacy / setExtraKey): global options (the API key).
package com.tencent.map.geolocation;

public final class TencentLocationManagerOptions {
    private static String key;

    private TencentLocationManagerOptions() {
    }

    public static void setExtraKey(String extraKey) {
        key = extraKey;
    }
}
