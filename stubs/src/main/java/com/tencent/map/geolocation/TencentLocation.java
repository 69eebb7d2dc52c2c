// Stand-in for the Tencent location SDK (com.tencent.map.geolocation; the served jar needs its Android-only .so and lacks setUserAgreePrivacy / setExtraKey): a location fix.
package com.tencent.map.geolocation;

public interface TencentLocation {
    double getLatitude();

    double getLongitude();

    double getAltitude();

    float getAccuracy();

    float getSpeed();

    String getProvider();

    String getName();

    String getAddress();

    String getProvince();

    String getCity();
}
