/*
 * Wraps the Tencent location SDK as an RxJava Observable of MapLocation values. create accepts the
 * privacy terms, sets the key and coordinate type on the manager, and returns a client that holds
 * the builder. On each subscribe, rxLocate builds a request from the builder and registers one
 * listener, which emits valid fixes or errors; doFinally removes that listener. The static service
 * and locationCount are shared by all instances and are reset both when a client is made and on
 * each subscribe.
 */
package com.zalmevel.maplocation.location.client;

import android.content.Context;

import com.blankj.utilcode.util.LogUtils;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationManagerOptions;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.maplocation.location.LocateFailedException;
import com.zalmevel.maplocation.location.LocationBuilder;
import com.zalmevel.maplocation.location.pojo.MapLocation;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Action;

public class TxClient implements ILocationClient {
    /**
     * Used both to register and to remove the listener, so both calls target this same manager.
     */
    private TencentLocationManager mLocationManager;
    /**
     * Read at each subscribe rather than at create, so the request reflects the builder's values
     * at that moment.
     */
    private LocationBuilder builder;

    static IGetBusinessKitService service;
    static int locationCount;

    public TxClient(TencentLocationManager locationManager, LocationBuilder builder) {
        this.mLocationManager = locationManager;
        this.builder = builder;
        locationCount = 0;
    }

    /**
     * Sets process-wide SDK flags and the key before obtaining the manager; unlike the AMap
     * client, this never returns null.
     */
    public static ILocationClient create(Context context, LocationBuilder builder) {
        TencentLocationManager.setUserAgreePrivacy(true);
        TencentMapInitializer.setAgreePrivacy(true);
        TencentLocationManagerOptions.setExtraKey(Constants.MAP_TX_MAP_KEY);
        TencentLocationManager locationManager = TencentLocationManager.getInstance(context);
        locationManager.setCoordinateType(1);
        locationCount = 0;
        return new TxClient(locationManager, builder);
    }

    @Override
    public Observable<MapLocation> rxLocate() {
        // One listener is made per rxLocate call, outside subscribe. Subscribing the returned
        // Observable twice points this listener at the newer emitter, and either run's doFinally
        // removes it.
        final LocationListener listener = new LocationListener();

        return Observable.create(new ObservableOnSubscribe<MapLocation>() {
            @Override
            public void subscribe(final ObservableEmitter<MapLocation> emitter) {
                LogUtils.d("location", "----- start location -----");
                // 创建定位请求
                TencentLocationRequest request = TencentLocationRequest.create();
                // Unlike the AMap client, the interval is passed through unchanged, with no
                // one-shot case for short values.
                request.setInterval(builder.interval);
                request.setAllowCache(!Constants.txMapCloseCache);
                request.setAllowGPS(true);
                // 地址信息请求等级
                request.setRequestLevel(builder.needAddress ? 3 : 0);
                // 注册监听
                listener.setSubscriber(emitter);
                // Reset right before registering so that the first callback records the usage
                // count.
                locationCount = 0;
                mLocationManager.requestLocationUpdates(request, listener);
            }
        })
                .doFinally(
                        new Action() {
                            @Override
                            public void run()  {
                                LogUtils.d("location", "----- on unsubscribe, stop location, on destroy. -----");
                                mLocationManager.removeUpdates(listener);
                            }
                        });
    }

    private static class LocationListener implements TencentLocationListener {


        /**
         * Null until subscribe sets it, which is why each emit checks for null first.
         */
        private ObservableEmitter<? super MapLocation> subscriber;

        public void setSubscriber(ObservableEmitter<? super MapLocation> subscriber) {
            this.subscriber = subscriber;
        }

        @Override
        public void onLocationChanged(
                TencentLocation location, int error, String reason) {
            LogUtils.d("location", "----- onLocationChanged -----");
            // A null location is reported before the counter moves, so it neither records a usage
            // count nor uses up the first-callback slot.
            if (location == null) {
                LogUtils.e("location", "tx location is null, return...");
                if (subscriber != null) {
                    subscriber.onError(new LocateFailedException(
                            1,
                            "tx location return null!"));
                }
                return;
            }

            if (service == null) {
                service = EmobileServiceLoader.load(IGetBusinessKitService.class);
            }
            // Records usage only on the first non-null callback of a run, and only once the
            // service has been loaded.
            if (service != null && locationCount == 0) {
                service.saveFWMapCount(0, "tx");
            }
            locationCount++;

            ILocationClient.printResult(
                    location.getLatitude(), location.getLongitude(),
                    location.getAddress(), location.getProvider());

            MapLocation mapLocation = new MapLocation(location);
            // Uses the same acceptance rule as the AMap client: SDK error 0 and a non-zero product
            // of latitude and longitude. A fix at latitude 0 fails, with the SDK's reason as the
            // message.
            if (error == 0
                    && location.getLatitude() * location.getLongitude() != 0) {
                if (subscriber != null) {
                    subscriber.onNext(mapLocation);
                }
            } else {
                if (subscriber != null) {
                    subscriber.onError(
                            new LocateFailedException(transformErrorCode(error),  reason));
                }
                LogUtils.e("location", "txmap error code: " + error + ", info: " + reason);
            }
        }

        @Override
        public void onStatusUpdate(String name, int status, String desc) {
            LogUtils.d("location", "onStatusUpdate name: " + name + ", status: " + status + ", desc: " + desc);
        }
    }

    /**
     * Every SDK error maps to 1; the reason string is the only detail passed on.
     */
    private static int transformErrorCode(int errorCode) {
        return 1;
    }
}
