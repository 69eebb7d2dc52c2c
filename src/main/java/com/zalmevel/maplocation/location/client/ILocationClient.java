package com.zalmevel.maplocation.location.client;

import com.blankj.utilcode.util.LogUtils;
import com.zalmevel.maplocation.location.pojo.MapLocation;

import io.reactivex.Observable;

/**
 * A location client of one map SDK (AMap, Tencent): its fixes as an Observable that stops the
 * client when disposed.
 */
public interface ILocationClient {

    Observable<MapLocation> rxLocate();

    /** Logs a fix that a client received. */
    static void printResult(double latitude, double longitude, String address, String provider) {
        LogUtils.d("location", "latitude: " + latitude + ", longitude: " + longitude
                + ", address: " + address + ", provider: " + provider);
    }
}
