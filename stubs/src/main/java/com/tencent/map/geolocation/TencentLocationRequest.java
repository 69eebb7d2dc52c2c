// Stand-in for the Tencent location SDK (com.tencent.map.geolocation; the served jar needs its Android-only .so and lacks setUserAgreePrivacy / setExtraKey): the settings of a location request.
package com.tencent.map.geolocation;

public final class TencentLocationRequest {
    private long interval = 5000;
    private int requestLevel;
    private boolean allowCache = true;
    private boolean allowGPS = true;

    private TencentLocationRequest() {
    }

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public TencentLocationRequest setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
        return this;
    }

    public TencentLocationRequest setAllowCache(boolean allowCache) {
        this.allowCache = allowCache;
        return this;
    }

    public TencentLocationRequest setAllowGPS(boolean allowGPS) {
        this.allowGPS = allowGPS;
        return this;
    }
}
