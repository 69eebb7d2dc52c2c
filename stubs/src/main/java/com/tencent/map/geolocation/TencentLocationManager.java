// Stand-in for the Tencent location SDK (com.tencent.map.geolocation; the served jar needs its Android-only .so and lacks setUserAgreePrivacy / setExtraKey): the location manager. No Tencent location
// service can run here: requestLocationUpdates registers nothing and returns ERROR_NOT_AVAILABLE, and no fix is
// ever made up.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Looper;

public final class TencentLocationManager {

    public static final int COORDINATE_TYPE_WGS84 = 0;
    public static final int COORDINATE_TYPE_GCJ02 = 1;
    /** Returned by requestLocationUpdates: the location service is not available. */
    public static final int ERROR_NOT_AVAILABLE = 2;

    private static TencentLocationManager instance;
    private static boolean userAgreePrivacy;

    private int coordinateType = COORDINATE_TYPE_GCJ02;
    private boolean debuggable;

    private TencentLocationManager() {
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager();
        }
        return instance;
    }

    public static void setUserAgreePrivacy(boolean agree) {
        userAgreePrivacy = agree;
    }

    public void setCoordinateType(int coordinateType) {
        this.coordinateType = coordinateType;
    }

    public void setDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
    }

    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
        return ERROR_NOT_AVAILABLE;
    }

    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        return ERROR_NOT_AVAILABLE;
    }

    public void removeUpdates(TencentLocationListener listener) {
    }
}
