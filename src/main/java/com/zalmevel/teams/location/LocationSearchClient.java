/*
 * Reverse and forward geocoding on top of AMap's GeocodeSearch, with an overseas reverse lookup
 * through EmployeeManage. Reverse lookup can use AMap, the overseas service, or both. The overseas
 * path first converts the point with gcj02toWgs84. The synchronous getGeoAddress does the work and
 * returns an empty string rather than throwing when a lookup fails. rxGetGeoAddress wraps it and
 * picks the overseas service when AMap data does not cover the point.
 */
package com.zalmevel.teams.location;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.zalmevel.teams.logic.EmployeeManage;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class LocationSearchClient {

    private GeocodeSearch mGeocodeSearch;
    private EmployeeManage mEmployeeManage;

    public LocationSearchClient(Context context) {
        mGeocodeSearch = new GeocodeSearch(context);
        mEmployeeManage = EmployeeManage.getInstance(context);
    }

    public String getGeoAddress(double lat, double lng, int range, boolean useOverseas) {
        return getGeoAddress(lat, lng, range, useOverseas, false);
    }

    /**
     * Choice of lookups: with allQuery false only one service runs, overseas when useOverseas is
     * set and AMap otherwise. With allQuery true both run and the preferred one wins, with the
     * other as fallback. Example: allQuery true, useOverseas false, AMap yields "" → the overseas
     * address is returned. When both fail the result is "".
     */
    public String getGeoAddress(double lat, double lng, int range, boolean useOverseas, boolean allQuery) {
        String mapAddress = "";
        String overseaAddress = "";
        if(useOverseas || allQuery){
            // 海外查询
            double[] latLng = CoordinateTransformUtil.gcj02toWgs84(lng, lat);
            overseaAddress = mEmployeeManage.syncOverseaAddress(latLng[1], latLng[0]);
        }

        if(!useOverseas || allQuery){
            // 高德查询
            RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(lat, lng), range, GeocodeSearch.AMAP);
            // An AMapException is swallowed, leaving mapAddress empty, so callers see failure only
            // as an empty result.
            try {
                mapAddress = mGeocodeSearch.getFromLocation(query).getFormatAddress();
            } catch (AMapException e) {
                e.printStackTrace();
            }
        }

        if(allQuery){
            // 如果海外优先，优先获取海外地址
            if(useOverseas){
                return !TextUtils.isEmpty(overseaAddress) ? overseaAddress : mapAddress;
            }else{
                // 国内优先，优先获取高德地址
                return TextUtils.isEmpty(mapAddress) ? overseaAddress : mapAddress;
            }
        }else{
            // 如果不是全局查询，则返回查询到的结果
            return useOverseas ? overseaAddress : mapAddress;
        }
    }

    /**
     * Runs only the single service chosen by coverage.
     */
    public Observable<String> rxGetGeoAddress(final double lat, final double lng, final int range) {
        return rxGetGeoAddress(lat, lng, range, false);
    }

    /**
     * The lookup runs on the subscribing thread, so callers choose the thread with subscribeOn. It
     * emits exactly one string, which may be empty, then completes. A failed AMap lookup shows up
     * as an empty string, not as onError.
     */
    public Observable<String> rxGetGeoAddress(final double lat, final double lng, final int range, final boolean allQuery) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                boolean useOverseas = !CoordinateConverter.isAMapDataAvailable(lat, lng);
                String address = getGeoAddress(lat, lng, range, useOverseas, allQuery);
                subscriber.onNext(address);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Forward geocodes on the subscribing thread and emits the matched list. An AMap exception
     * goes to onError.
     */
    public Observable<List<GeocodeAddress>> geoSearch(final String address, final String city) {
        return Observable.create(new Observable.OnSubscribe<List<GeocodeAddress>>() {
            @Override
            public void call(Subscriber<? super List<GeocodeAddress>> subscriber) {
                GeocodeQuery query = new GeocodeQuery(address, city);
                try {
                    List<GeocodeAddress> list = mGeocodeSearch.getFromLocationName(query);
                    subscriber.onNext(list);
                } catch (AMapException e) {
                    subscriber.onError(e);
                    // Returning here stops onCompleted from following onError.
                    return;
                }
                subscriber.onCompleted();
            }
        });
    }

}
