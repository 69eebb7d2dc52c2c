/*
 * Runs Tencent SDK location requests for callers that want either JSON results through
 * LocationResultListener or raw TencentLocation objects through TencentLocationCallBack. Both
 * location methods resolve an SDK key, create the manager lazily and register one shared listener
 * with the request built in the constructor. That listener turns each callback into a JSON success
 * or failure for mListener and forwards the raw location to mCallBack. It stops updates after the
 * third callback, when a global stop flag is set, or after the first callback when onceLocation is
 * set.
 */
package com.zalmevel.maplocation.selectlocation;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationManagerOptions;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer;
import com.zalmevel.app.basekit.base.BaseApplication;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.location.LocationResultListener;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.maplocation.FWMapUtils;

import org.json.JSONObject;

/**
 * 采用腾讯的定位功能
 */
public class TencentLocationUtils {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile TencentLocationUtils mInstance;

    private TencentLocationManager mLocationManager;

    /**
     * The activity that was current at construction; only its package name is read, to decide
     * whether the built-in key may be used. It stays null if the lookup throws.
     */
    private Activity activity;


    private TencentLocationCallBack mCallBack;
    /**
     * When true, updates stop after the first callback, whatever its outcome.
     */
    private boolean onceLocation;

    //单例
    public static TencentLocationUtils getInstance() {
        if (mInstance == null) {
            synchronized (TencentLocationUtils.class) {
                if (mInstance == null) {
                    mInstance = new TencentLocationUtils();
                }
            }
        }
        return mInstance;
    }


    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    /**
     * Accepts the SDK privacy terms, sets the configured key and builds the request that both
     * location methods reuse.
     */
    public TencentLocationUtils() {
        if (mReequest == null) {
            TencentLocationManager.setUserAgreePrivacy(true);
            TencentMapInitializer.setAgreePrivacy(true);
            TencentLocationManagerOptions.setExtraKey(Constants.MAP_TX_MAP_KEY);
            // 初始化定位请求实例
            mReequest = TencentLocationRequest.create();
            mReequest.setInterval(2000);
            mReequest.setAllowCache(!Constants.txMapCloseCache);
            mReequest.setRequestLevel(3);
        }

        try {
            activity = AppActivityManager.getInstance().getCurrentActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callbacks since the last location call; it drives both the first-callback usage record and
     * the stop after the third callback.
     */
    private int locationCount = 0;
    //腾讯定位请求
    private TencentLocationRequest mReequest;
    /**
     * The callback-based location method does not clear it, so a listener from an earlier call
     * keeps receiving JSON results.
     */
    private LocationResultListener mListener;

    IGetBusinessKitService service;

    //腾讯定位事件监听回调
    private TencentLocationListener tencentLocationListener = new TencentLocationListener() {

        @Override
        public void onLocationChanged(TencentLocation location, int error, String reason) {
            AppLog.i("WeAppWidget", "onLocationChanged");
            AppLog.i("onLocationChanged", "TencentLocationUtils-onLocationChanged");
            // Callbacks 1 and 2 continue; callback 3 sets the global flag and is stopped within
            // the same call. A flag set elsewhere stops updates at the next callback, and the flag
            // is reset before stop so it does not carry into the next run. stop only removes
            // updates, so this callback still delivers its result below.
            locationCount++;
            if (locationCount > 2) {
                Constants.isStopLocation = true;
            }
            if (Constants.isStopLocation) {
                Constants.isStopLocation = false;
                stop();
            }
            if (service == null) {
                service = EmobileServiceLoader.load(IGetBusinessKitService.class);
            }
            // Compares with 1 because the counter has already been incremented above.
            if (service != null && locationCount == 1) {
                service.saveFWMapCount(0, "tx");
            }
            if (mListener != null) {
                // A null location or a non-zero error becomes a -2 failure with localized text;
                // nothing is sent when no listener is set.
                if (location != null && error == 0) {
                    try {
                        JSONObject jsonObject = AppJsonUtils.getSuccessObject();
                        jsonObject.put("latitude", location.getLatitude());
                        jsonObject.put("longitude", location.getLongitude());
                        jsonObject.put("altitude", location.getAltitude());
                        jsonObject.put("city", location.getCity());
                        jsonObject.put("province", location.getProvince());
                        jsonObject.put("speed", location.getSpeed());
                        jsonObject.put("accuracy", location.getAccuracy());
                        try {
                            AppLog.i("onLocationChanged", "location.getAddress():" + location.getAddress());
                            // The place name is appended to the address unless it is empty or the
                            // literal text "null". For example, address "Road 5" with name "Shop"
                            // gives "Road 5Shop", with no separator.
                            if (!TextUtils.isEmpty(location.getName()) && !"null".equalsIgnoreCase(location.getName())) {
                                jsonObject.put("address", location.getAddress() + location.getName());
                            } else {
                                jsonObject.put("address", location.getAddress());
                            }
                            mListener.success(jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The fallback writes an empty string when the address itself is
                            // empty, then reports success with the fields already put.
                            if (!TextUtils.isEmpty(location.getAddress())) {
                                if (!TextUtils.isEmpty(location.getName()) && !"null".equalsIgnoreCase(location.getName())) {
                                    jsonObject.put("address", location.getAddress() + location.getName());
                                } else {
                                    jsonObject.put("address", location.getAddress());
                                }
                            } else {
                                jsonObject.put("address", "");
                            }
                            mListener.success(jsonObject);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mListener.faile(AppJsonUtils.getErrorObject(-2, LanguageUtil.getTextFromId("209041", "获取定位信息失败")));
                }
            }
            // The callback from location(TencentLocationCallBack) is cleared when a location is
            // started with a result listener.
            if (mCallBack != null) {
                try {
                    // Called on every callback, including failed ones, so the location passed here
                    // may be null.
                    mCallBack.onReturnTencentLocation(location);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs after results are delivered, so a one-shot caller still receives this callback.
            if (onceLocation) {
                stop();
            }
        }

        @Override
        public void onStatusUpdate(String name, int status, String desc) {
            // 定位状态发生变化
            LocationResultListener locationResultListener = mListener;
        }
    };

    /**
     * 开始定位
     */
    public void location(LocationResultListener listener) {
        // The listener, callback and counter are reset first, so the early returns below still
        // leave the callback cleared. The first return sends nothing to the listener; the second
        // reports errCode 500 with the map module's message.
        mListener = listener;
        mCallBack = null;
        locationCount = 0;
        if (Constants.isNewServer && TextUtils.isEmpty(Constants.MAP_TX_MAP_KEY)) {
            return;
        }
        if (!FWMapUtils.isCanUseWeaverMap) {
            try {
                JSONObject errObj = new JSONObject();
                errObj.put("errCode", 500);
                errObj.put("errMsg", FWMapUtils.errorMsg);
                listener.faile(errObj);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // The cached key wins. Only when it is empty, the activity is known, the package matches
        // one of two app ids and the server is not new does the code assemble the built-in key
        // from three pieces.
        String key = AppCacheUtils.get("map_tx_map_key", "");
        try {
            if (TextUtils.isEmpty(key)) {
                if (activity != null) {
                    String packageName = activity.getPackageName();
                    if (("com.zalmevel.teams".equalsIgnoreCase(packageName) || "com.zalmevel.emobile10".equalsIgnoreCase(packageName)) && !Constants.isNewServer) {
                        key = getadada() + getadadadkaj() + getadkjadada();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Failure is reported only if both keys are empty; whenever the key in Constants is set,
        // it is preferred over the resolved one.
        if (TextUtils.isEmpty(key) && TextUtils.isEmpty(Constants.MAP_TX_MAP_KEY)) {
            mListener.faile(AppJsonUtils.getErrorObject(-2, "tx key null"));
            return;
        } else {
            if (TextUtils.isEmpty(Constants.MAP_TX_MAP_KEY)) {
                TencentLocationManagerOptions.setExtraKey(key);
            } else {
                TencentLocationManagerOptions.setExtraKey(Constants.MAP_TX_MAP_KEY);
            }
        }
        // Created once from the application context; later calls reuse it and only register the
        // listener again.
        if (mLocationManager == null) {
            mLocationManager = TencentLocationManager.getInstance(BaseApplication.getInstance());
            mLocationManager.setDebuggable(true);
        }
        // Callbacks are delivered on the main looper; a non-zero return means registration failed
        // and is reported as -2.
        int result = mLocationManager.requestLocationUpdates(mReequest, tencentLocationListener, Looper.getMainLooper());
        if (result != 0) {
            mListener.faile(AppJsonUtils.getErrorObject(-2, LanguageUtil.getTextFromId("209042", "注册位置监听器失败")));
        }
    }

    //外部调用接口
    public void location(final TencentLocationCallBack callBack) {
        // Unlike the listener-based method, this skips the new-server and map-availability checks,
        // reports nothing when no key is found, and keeps any earlier mListener.
        locationCount = 0;
        String key = AppCacheUtils.get("map_tx_map_key", "");
        try {
            if (TextUtils.isEmpty(key)) {
                if (activity != null) {
                    String packageName = activity.getPackageName();
                    if (("com.zalmevel.teams".equalsIgnoreCase(packageName) || "com.zalmevel.emobile10".equalsIgnoreCase(packageName)) && !Constants.isNewServer) {
                        key = getadada() + getadadadkaj() + getadkjadada();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Chooses the key the same way as the other method: the Constants key first, otherwise the
        // cached or built-in key. With no key at all, the callback is not stored.
        if (!TextUtils.isEmpty(key) || !TextUtils.isEmpty(Constants.MAP_TX_MAP_KEY)) {
            if (TextUtils.isEmpty(Constants.MAP_TX_MAP_KEY)) {
                TencentLocationManagerOptions.setExtraKey(key);
            } else {
                TencentLocationManagerOptions.setExtraKey(Constants.MAP_TX_MAP_KEY);
            }
            if (mLocationManager == null) {
                mLocationManager = TencentLocationManager.getInstance(BaseApplication.getInstance());
                mLocationManager.setDebuggable(true);
            }
            mLocationManager.requestLocationUpdates(mReequest, tencentLocationListener);
            // Stored after requesting updates; it stays set until a listener-based location call.
            mCallBack = callBack;
        }
    }

    //腾讯定位停止事件
    public void stop() {
        // Does nothing if neither location method has created the manager yet.
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(tencentLocationListener);
        }
    }

    /**
     * One fixed piece of the built-in key; both location methods join the three pieces in the
     * order they are declared here.
     */
    private String getadada() {
        return "TX_KEY_PART_1";
    }

    private String getadadadkaj() {
        return "-TX_KEY_PART_2-";
    }

    private String getadkjadada() {
        return "TX_KEY_PART_3";
    }

    //回调接口
    public interface TencentLocationCallBack {
        /**
         * Receives the raw SDK location on every callback while registered, and it may be null.
         */
        void onReturnTencentLocation(TencentLocation location);
    }
}
