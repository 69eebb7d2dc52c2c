/*
 * Rx map step that fills a missing address on a location fix by reverse geocoding it with a range
 * of 200. It uses the overseas lookup when AMap data does not cover the point. A fix that already
 * has an address passes through unchanged. The input object itself is modified and returned. An
 * empty lookup result throws GeoFailedException carrying the fix.
 */
package com.zalmevel.teams.location;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.CoordinateConverter;

import rx.functions.Func1;

public class GeoSearchMapper implements Func1<AMapLocation, AMapLocation> {

    private LocationSearchClient searchClient;

    public GeoSearchMapper(LocationSearchClient searchClient) {
        this.searchClient = searchClient;
    }

    @Override
    public AMapLocation call(AMapLocation mapLocation) {
        if (TextUtils.isEmpty(mapLocation.getAddress())) {
            boolean useOverseas = !CoordinateConverter.isAMapDataAvailable(mapLocation.getLatitude(), mapLocation.getLongitude());
            String geoAddress = searchClient.getGeoAddress(mapLocation.getLatitude(), mapLocation.getLongitude(), 200, useOverseas);
            // Null and empty results both count as failure here.
            if (TextUtils.isEmpty(geoAddress)) {
                throw new GeoFailedException(mapLocation);
            } else {
                mapLocation.setAddress(geoAddress);
            }
        }
        return mapLocation;
    }

}
