/*
 * Obtains the device position from the Android LocationManager and reports it to a
 * LocationResultListener as a JSONObject. The constructor picks one enabled provider. getLocation
 * then starts a one-shot Timer and requests repeated fixes into the inner LocationListener. The
 * first of three things to happen decides the outcome: a fix arrives and is reverse-geocoded and
 * reported, the timer fires, or no provider exists. The isReturnData flag and cancelTimeoutTimer
 * keep the timer from reporting after a result. stopLocation ends the updates.
 */
package com.zalmevel.maplocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.text.TextUtils;

import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.location.LocationResultListener;
import com.zalmevel.app.util.log.AppLog;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 手机传感器获取定位信息（android）
 */
public class MobileLocationUtils {

    private LocationManager mLocationManager;//定位管理者
    private Timer mTimeoutTimer;//定位超时
    private Context mContext;
    private LocationResultListener mLocationResultListener;//定位结果回调
    private Handler mHandler;
    private String mProvider;//定位服务
    /**
     * Counts fixes received since construction. Only the constructor sets it to zero, so the count
     * carries over between getLocation calls.
     */
    private int locationCount = 0;
    /**
     * The default is 120000 ms. getLocation can only raise it, and a raised value stays in effect
     * for later calls.
     */
    private long mTimeOut = 2*60*1000;//定位超时
    /**
     * Set once a success or failure has been delivered, and cleared by each getLocation call.
     * While true, the timeout task reports nothing.
     */
    private boolean isReturnData = false;//是否已回调数据
    private List<String> mList;

    public MobileLocationUtils(Context context){
        if(context != null){
            locationCount = 0;
            mContext = context;
            mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            // getProviders(true) returns only enabled providers, and GPS is preferred over
            // network. If neither is enabled, or the context is null, mProvider stays null and
            // getLocation fails at once.
            mList = mLocationManager.getProviders(true);
            if (mList.contains(LocationManager.GPS_PROVIDER)) {//GPS定位
                mProvider = LocationManager.GPS_PROVIDER;
            } else if (mList.contains(LocationManager.NETWORK_PROVIDER)) {//网络定位
                mProvider = LocationManager.NETWORK_PROVIDER;
            }
        }
    }

    /**
     *  获取定位
     */
    public void getLocation(LocationResultListener listener, long timeOut){

        AppLog.i("MobileLocationUtils", "getLocation");
        mLocationResultListener = listener;
        // A shorter request is ignored: with the default 120000 ms, passing 30000 keeps 120000,
        // while passing 180000 raises it for this and later calls.
        if(timeOut >= mTimeOut){
            mTimeOut = timeOut;
        }
        // Drops any timer left from an earlier call so only one timeout can fire. Resetting the
        // flag lets the new request report again.
        cancelTimeoutTimer();
        isReturnData = false;

        mTimeoutTimer = new Timer();
        // The task runs on the Timer's own thread. It reports errCode 100011 only if no success or
        // failure was delivered first.
        mTimeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    if(!isReturnData && mLocationResultListener != null){
                        JSONObject object = new JSONObject();
                        object.put("locationType", "mobileOrigin");
                        object.put("errMsg", LanguageUtil.getTextFromId("207638", "定位失败"));
                        object.put("errCode", 100011);
                        mLocationResultListener.faile(object);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cancelTimeoutTimer();
            }
        }, mTimeOut);//定位超时时间


        AppLog.i("MobileLocationUtils", "requestLocationUpdates");
        if(mProvider != null){
            // Fixes are requested at most every 2000 ms and after at least 2 m of movement. They
            // keep arriving until stopLocation removes the listener.
            mLocationManager.requestLocationUpdates(mProvider, 2000, 2, this.listener);//获取资讯
        } else{
            // The failure is reported synchronously with the same 100011 code the timeout uses.
            // Setting the flag and cancelling the timer keep a second report from following.
            isReturnData = true;
            cancelTimeoutTimer();
            try {
                if(mLocationResultListener != null){
                    JSONObject object = new JSONObject();
                    object.put("locationType", "mobileOrigin");
                    object.put("errMsg", LanguageUtil.getTextFromId("207638", "定位失败"));
                    object.put("errCode", 100011);
                    mLocationResultListener.faile(object);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    //停止定位，每次单次定位都需要调用
    public void stopLocation(){
        cancelTimeoutTimer();
        if(mLocationManager != null){
            // Skipped when a null context left no manager.
            mLocationManager.removeUpdates(listener);//停止资讯获取
        }
    }

    private LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {

            try {
                AppLog.i("MobileLocationUtils", "onLocationChanged");

                // On the sixth fix and every later one, updates are removed. The current fix is
                // still reported below, so the listener can receive up to six success callbacks.
                locationCount++;
                if(locationCount >= 6){//减少回调的数量
                    stopLocation();
                }
                // A shared flag consumed by the first fix that sees it: updates stop and the flag
                // resets to false, but this fix is still reported.
                if(Constants.isStopLocation){
                    Constants.isStopLocation = false;
                    stopLocation();
                }

                JSONObject object = new JSONObject();
                object.put("locationType", "mobileOrigin");
                object.put("errCode", 0);
                object.put("errMsg", "get LocationAddress Success");

                if(location == null){
                    object.put("errMsg", LanguageUtil.getTextFromId("207638", "定位失败"));
                    object.put("errCode", 10009);
                    isReturnData = true;
                    cancelTimeoutTimer();
                    mLocationResultListener.faile(object);
                    return;
                }
                object.put("accuracy", location.getAccuracy());
                object.put("speed", location.getSpeed());
                object.put("latitude", location.getLatitude());//纬度
                object.put("longitude", location.getLongitude());//经度

                // Reverse geocoding runs synchronously inside the callback and asks for at most
                // one address.
                Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
                try {
                    List<Address> addrList = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if(addrList != null && !addrList.isEmpty()) {
                        Address address = addrList.get(0);
                        // Parts are joined without separators, so locality A, no sub-locality and
                        // feature name B give AB. Without a feature name, the thoroughfare and
                        // sub-thoroughfare are used instead.
                        if(!TextUtils.isEmpty(address.getFeatureName())){
                            object.put("address", nonNull(address.getLocality()) + nonNull(address.getSubLocality()) + address.getFeatureName());
                        }else{
                            object.put("address", nonNull(address.getLocality()) + nonNull(address.getSubLocality()) + nonNull(address.getThoroughfare()) + nonNull(address.getSubThoroughfare()));
                        }
                    }
                    // Success is reported even when no address was found; the object then just
                    // lacks the address key.
                    isReturnData = true;
                    cancelTimeoutTimer();
                    mLocationResultListener.success(object);
                } catch (IOException e) {
                    // An IOException turns the fix into a failure with errCode 100010, although
                    // the coordinates are already in the object.
                    object.put("errMsg", LanguageUtil.getTextFromId("207638", "定位失败"));
                    object.put("errCode", 100010);
                    isReturnData = true;
                    cancelTimeoutTimer();
                    mLocationResultListener.faile(object);
                    e.printStackTrace();
                }

            } catch (Exception e) {
                // Other exceptions are only printed and nothing is reported, so the timeout can
                // still fire.
                e.printStackTrace();
            }
        }
    };


    private static String nonNull(String s) {
        // Makes missing address parts add nothing to the concatenation instead of the text null.
        return s == null ? "" : s;
    }

    /**
     * Synchronized because the timer thread, the location callback and getLocation all call it.
     * Nulling the field makes a repeated call do nothing.
     */
    private synchronized void cancelTimeoutTimer() {

        if (mTimeoutTimer != null) {
            try {
                mTimeoutTimer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mTimeoutTimer = null;
        }
    }
}
