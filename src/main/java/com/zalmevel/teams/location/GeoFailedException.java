/*
 * Unchecked exception thrown when reverse geocoding returns no address; it carries the located fix
 * with it.
 */
package com.zalmevel.teams.location;

import com.amap.api.location.AMapLocation;

public class GeoFailedException extends RuntimeException {

    private AMapLocation mapLocation;

    public GeoFailedException(AMapLocation mapLocation) {
        this.mapLocation = mapLocation;
    }

    public AMapLocation getMapLocation() {
        return mapLocation;
    }
}
