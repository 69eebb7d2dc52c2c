/*
 * Wraps the AMap SDK location client as an RxJava Observable of MapLocation values. create turns a
 * LocationBuilder into SDK options and returns null if any step throws. On each subscribe,
 * rxLocate registers a listener and starts locating, and it tears the SDK client down when the
 * stream ends or is disposed. Results flow from the SDK into AMapListener, which emits valid fixes
 * and turns failures into LocateFailedException errors. The static service and locationCount are
 * shared by every instance, so a usage count is recorded once per started subscription.
 */
package com.zalmevel.maplocation.location.client;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.blankj.utilcode.util.LogUtils;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.maplocation.location.LocateFailedException;
import com.zalmevel.maplocation.location.LocationBuilder;
import com.zalmevel.maplocation.location.MapLocationMode;
import com.zalmevel.maplocation.location.MapLocationPurpose;
import com.zalmevel.maplocation.location.pojo.MapLocation;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Action;

public class AMapClient implements ILocationClient {
    /**
     * The SDK client this wrapper drives; every subscribe starts this same client and doFinally
     * destroys it.
     */
    private AMapLocationClient client;

    /**
     * Loaded lazily by the listener; while it is null, each callback tries the loader again.
     */
    static IGetBusinessKitService service;
    /**
     * Number of callbacks since the last subscribe; zero marks the first callback, which is the
     * only one that records a usage count.
     */
    static int locationCount;

    public AMapClient(AMapLocationClient client) {
        this.client = client;
    }

    /**
     * Returns null instead of throwing when the SDK client cannot be built or a mode or purpose
     * maps to no case, so callers must check for null.
     */
    public static ILocationClient create(Context context, LocationBuilder builder) {
        try {
            AMapLocationClient client = new AMapLocationClient(context.getApplicationContext());
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(from(builder.mode));

            // Intervals below one second mean a single fix: 500 gives one-shot locating, while
            // 2000 sets a two-second repeat interval.
            if (builder.interval < 1000) {
                option.setOnceLocation(true);
            } else {
                option.setInterval(builder.interval);
            }

            option.setNeedAddress(builder.needAddress);
            option.setMockEnable(builder.mockEnable);
            option.setWifiScan(builder.wifiScan);
            option.setHttpTimeOut(builder.timeout);
            option.setLocationCacheEnable(builder.cache);
            option.setOnceLocationLatest(builder.onceLocationLatest);

            // GPS is preferred for every client, whatever the builder says.
            option.setGpsFirst(true);

            // 场景模式不为空的时候再设置定位场景，否则使用高德自带定位场景
            if (builder.purpose != null) {
                option.setLocationPurpose(from(builder.purpose));
            }

            // Options must be set here, because rxLocate only starts and stops the client and
            // never changes them.
            client.setLocationOption(option);
            return new AMapClient(client);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Maps the module's mode enum onto the SDK's; any other value throws, and create catches that
     * and returns a null client.
     */
    private static AMapLocationClientOption.AMapLocationMode from(MapLocationMode mode) {
        switch (mode) {
            case Battery_Saving:
                return AMapLocationClientOption.AMapLocationMode.Battery_Saving;
            case Device_Sensors:
                return AMapLocationClientOption.AMapLocationMode.Device_Sensors;
            case High_Accuracy:
                return AMapLocationClientOption
                        .AMapLocationMode.Hight_Accuracy; // internal typo.
            default:
                throw new IllegalArgumentException("Illegal this mode : " + mode);
        }
    }

    /**
     * The same mapping for purposes; it is only called when the builder has a purpose set.
     */
    private static AMapLocationClientOption.AMapLocationPurpose from(MapLocationPurpose purpose) {
        switch (purpose) {
            case SignIn:
                return AMapLocationClientOption.AMapLocationPurpose.SignIn;
            case Transport:
                return AMapLocationClientOption.AMapLocationPurpose.Transport;
            case Sport:
                return AMapLocationClientOption.AMapLocationPurpose.Sport;
            default:
            throw new IllegalArgumentException("Illegal this purpose : " + purpose);
        }
    }

    /**
     * Each subscription replaces the client's listener with one bound to its own emitter and
     * resets the shared counter before starting. doFinally runs on error, completion or disposal,
     * and it detaches the listener before stopping and destroying the client, so the finished
     * emitter is no longer called.
     */
    @Override
    public Observable<MapLocation> rxLocate() {
        return Observable
                .create(new ObservableOnSubscribe<MapLocation>() {
                    @Override
                    public void subscribe(ObservableEmitter<MapLocation> emitter) {
                        LogUtils.d("location", "----- start location -----");
                        client.setLocationListener(new AMapListener(emitter));
                        // Reset before startLocation so that the first callback of this run sees
                        // zero.
                        locationCount = 0;
                        client.startLocation();
                    }
                })
                .doFinally(
                        new Action() {
                            @Override
                            public void run()  {
                                LogUtils.d("location", "----- on unsubscribe, stop location, on destroy. -----");
                                client.setLocationListener(null);
                                client.stopLocation();
                                client.onDestroy();
                            }
                        });
    }

    /**
     * Bridges SDK callbacks to a single emitter and holds no other state of its own.
     */
    static final class AMapListener implements AMapLocationListener {
        private ObservableEmitter<? super MapLocation> observer;

        private AMapListener(ObservableEmitter<? super MapLocation> observer) {
            this.observer = observer;
        }

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (service == null) {
                service = EmobileServiceLoader.load(IGetBusinessKitService.class);
            }
            // Only the first callback after a subscribe records a usage count, and only once the
            // service has been found.
            if (service != null && locationCount == 0) {
                service.saveFWMapCount(0, "gd");
            }
            locationCount++;

            LogUtils.d("location", "----- onLocationChanged -----");
            // A null result ends the stream with an error whose code is 1.
            if (aMapLocation == null) {
                LogUtils.e("location", "aMapLocation is null, return...");
                observer.onError(new LocateFailedException(1, "locate result null!"));
                return;
            }

            ILocationClient.printResult(
                    aMapLocation.getLatitude(),
                    aMapLocation.getLongitude(),
                    aMapLocation.getAddress(),
                    aMapLocation.getProvider());

            MapLocation mapLocation = new MapLocation(aMapLocation);


            // A fix is accepted only if the SDK reports error code 0 and neither coordinate is
            // exactly zero. For example, latitude 0 with longitude 116.4 gives a product of 0 and
            // is treated as a failure. Valid fixes leave the stream open, so periodic updates keep
            // flowing.
            if (aMapLocation.getErrorCode() == 0
                    && aMapLocation.getLatitude() * aMapLocation.getLongitude() != 0) {

                observer.onNext(mapLocation);
            } else if (!observer.isDisposed()) {
                //定位失败
                observer.onError(
                        new LocateFailedException(
                                transformErrorCode(aMapLocation.getErrorCode()),
                                aMapLocation.getErrorInfo()));

                // Logged after onError, so the raw SDK code and message still reach the log even
                // though the exception carries the mapped code.
                LogUtils.e("location", "amap error code: " + aMapLocation.getErrorCode() + ", error info: " + aMapLocation.getErrorInfo());
            }
        }
    }

    /**
     * Every SDK error code maps to 1, so callers cannot tell causes apart by code; the SDK's error
     * info travels as the message instead.
     */
    private static int transformErrorCode(int amapErrorCode) {
        return 1;
    }
}
