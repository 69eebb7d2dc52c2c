package com.zalmevel.maplocation.location.pojo;

import com.amap.api.location.AMapLocation;
import com.tencent.map.geolocation.TencentLocation;

/**
 * A position fix, the same for each map SDK.
 */
public class MapLocation {

    private double latitude;
    private double longitude;
    private String address;
    private String provider;
    private boolean mock;

    public MapLocation(AMapLocation location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        address = location.getAddress();
        provider = location.getProvider();
        mock = location.isMock();
    }

    public MapLocation(TencentLocation location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        address = location.getAddress();
        provider = location.getProvider();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public String getProvider() {
        return provider;
    }

    public boolean isMock() {
        return mock;
    }
}
