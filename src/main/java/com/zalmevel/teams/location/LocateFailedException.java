/*
 * Unchecked exception raised when a fix reports an error or zero coordinates; it keeps that fix.
 */
package com.zalmevel.teams.location;

import com.amap.api.location.AMapLocation;

public class LocateFailedException extends RuntimeException {

    private AMapLocation mapLocation;

    LocateFailedException(AMapLocation mapLocation){
        this.mapLocation = mapLocation;
    }

    public AMapLocation getMapLocation() {
        return mapLocation;
    }

}
