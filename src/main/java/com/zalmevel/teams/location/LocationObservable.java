/*
 * Wraps an AMapLocationClient as an Observable. Subscribing installs a listener and starts
 * locating, and each callback becomes onNext, or onError with LocateFailedException. The stream is
 * never completed here; it ends by error or unsubscribe. Unsubscribing detaches the listener,
 * stops the client and destroys it, so each subscription needs its own client.
 */
package com.zalmevel.teams.location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.zalmevel.teams.util.LogUtil;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;

public class LocationObservable {

    public static final String TAG = "LocationObservable";

    public static Observable<AMapLocation> create(final AMapLocationClient client) {
        return Observable.create(new Observable.OnSubscribe<AMapLocation>() {
            @Override
            public void call(Subscriber<? super AMapLocation> subscriber) {
                LogUtil.d(TAG, "----- start location -----");
                client.setLocationListener(new Listener(subscriber));
                client.startLocation();
            }
        }).doOnUnsubscribe(new Action0() {
            @Override
            public void call() {
                LogUtil.d(TAG, "----- on unsubscribe, stop location, on destroy. -----");
                client.setLocationListener(null);
                client.stopLocation();
                client.onDestroy();
            }
        });
    }

    /**
     * Bridges the SDK callback to one subscriber; it keeps no state of its own.
     */
    final static class Listener implements AMapLocationListener {

        private Subscriber<? super AMapLocation> observer;

        private Listener(Subscriber<? super AMapLocation> observer) {
            this.observer = observer;
        }

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            LogUtil.d(TAG, "----- onLocationChanged -----");
            // A null callback is skipped silently and emits nothing.
            if (aMapLocation == null) {
                LogUtil.d(TAG, "aMapLocation is null, return...");
                return;
            }
            LogUtil.d(TAG, "lat, lng: " + aMapLocation.getLatitude() + ", " + aMapLocation.getLongitude());
            LogUtil.d(TAG, "address: " + aMapLocation.getAddress());
            LogUtil.d(TAG, "provider: " + aMapLocation.getProvider());
            // The product is zero when either coordinate is exactly 0, for example lat 0 with lng
            // 116, so such fixes fail just like a non-zero error code.
            if (aMapLocation.getErrorCode() != 0
                    || aMapLocation.getLatitude() * aMapLocation.getLongitude() == 0
                    ) {
                observer.onError(new LocateFailedException(aMapLocation));
            } else {
                observer.onNext(aMapLocation);
            }
        }
    }

}
