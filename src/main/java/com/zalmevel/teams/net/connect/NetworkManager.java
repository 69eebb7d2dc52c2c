/*
 * Watches device connectivity and reports each change to a single NetworkChangedListener, as
 * onAvailable with a numeric type code or as onLost. init chooses a strategy by API level: below
 * Lollipop, a CONNECTIVITY_ACTION receiver; on Lollipop itself, a requestNetwork callback; on any
 * later level, a device-idle receiver together with a registered network callback. All state is
 * static and shared: the context, the listener, the ConnectivityManager, and the callback and
 * receiver that uninit unregisters.
 */
package com.zalmevel.teams.net.connect;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.zalmevel.teams.common.WLog;

public class NetworkManager {

    public static final String TAG = NetworkManager.class.getSimpleName();
    private static Context sContext;

    private static NetworkChangedListener sListener;
    private static ConnectivityManager connectivityManager;
    private static ConnectivityManager.NetworkCallback networkCallback;
    private static BroadcastReceiver broadcastReceiver;


    /**
     * sListener is assigned before any receiver or callback is registered, because every handler
     * calls it without a null check.
     */
    public static void init(Context context, NetworkChangedListener listener) {
        sContext = context;

        sListener = listener;

        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            preLollipopNetworkObservingStrategy();
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            lollipopNetworkObservingStrategy();
        } else {
            marshmallowNetworkObservingStrategy();
        }
    }


    private static void preLollipopNetworkObservingStrategy() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // init sets connectivityManager before registering this receiver, so this branch
                // reports a lost connection only if the system service lookup returned null.
                if (null == connectivityManager) {
                    WLog.e(TAG, "connectivityManager null, on lost. ");
                    sListener.onLost();
                } else {
                    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                    // For example, an available active Wi-Fi network reaches the listener as
                    // onAvailable(3).
                    if (null != activeNetwork && activeNetwork.isAvailable()) {
                        WLog.e(TAG, "getActiveNetworkInfo is not null and is available. ");
                        sListener.
                                onAvailable(getNetworkType(activeNetwork));
                    } else {
                        WLog.e(TAG, "getActiveNetworkInfo is null");
                        sListener.onLost();
                    }
                }
            }
        };
        sContext.registerReceiver(broadcastReceiver, filter);
    }

    // Codes: 0 disconnected, 2 unknown, 3 wifi, 5 4G, 6 3G, 7 2G, 8 bluetooth, 10 ethernet
    private static int getNetworkType(NetworkInfo netWorkInfo) {
        if (netWorkInfo == null) {
            return 0;
        }

        // A null NetworkInfo returns 0, and so does any type not listed here, such as a VPN.
        // TYPE_MOBILE_DUN uses the same subtype mapping as TYPE_MOBILE.
        switch (netWorkInfo.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return 3;
            case ConnectivityManager.TYPE_BLUETOOTH:
                return 8;
            case ConnectivityManager.TYPE_ETHERNET:
                return 10;
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_DUN:
                switch (netWorkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_LTE: //ID: 13
                        return 5;
                    case TelephonyManager.NETWORK_TYPE_UMTS: //ID: 3
                    case TelephonyManager.NETWORK_TYPE_HSDPA: //ID: 8
                    case TelephonyManager.NETWORK_TYPE_HSPA: //ID: 10
                    case TelephonyManager.NETWORK_TYPE_HSPAP: //ID: 15
                    case TelephonyManager.NETWORK_TYPE_HSUPA: //ID: 9
                    case TelephonyManager.NETWORK_TYPE_EVDO_0: //ID: 5
                    case TelephonyManager.NETWORK_TYPE_EVDO_A: //ID: 6
                    case TelephonyManager.NETWORK_TYPE_EVDO_B: //ID: 12
                    case TelephonyManager.NETWORK_TYPE_EHRPD: //ID:14
                        return 6;
                    case TelephonyManager.NETWORK_TYPE_IDEN: //ID:11
                    case TelephonyManager.NETWORK_TYPE_1xRTT: //ID: 7
                    case TelephonyManager.NETWORK_TYPE_CDMA: //ID: 4 电信2g
                    case TelephonyManager.NETWORK_TYPE_EDGE: //ID: 2 移动和联通的2g
                    case TelephonyManager.NETWORK_TYPE_GPRS: //ID: 1 2g
                        return 7;
                }
                // Subtypes not matched above fall back to the subtype name. For example, a name of
                // "WCDMA" gives 6, while any other or empty name gives 2.
                String subtypeName = netWorkInfo.getSubtypeName();
                if ("TD-SCDMA".equalsIgnoreCase(netWorkInfo.getSubtypeName()) ||
                        "WCDMA".equalsIgnoreCase(subtypeName) ||
                        "CDMA2000".equalsIgnoreCase(subtypeName)) {
                    return 6;
                } else {
                    return 2;
                }
        }
        return 0;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void lollipopNetworkObservingStrategy() {
        // requestNetwork files a request the system tries to satisfy, in addition to reporting
        // matching networks. Later API levels use registerNetworkCallback, which only observes.
        NetworkRequest request = new NetworkRequest.Builder().build();
        networkCallback = createNetworkCallback();
        connectivityManager.requestNetwork(request, networkCallback);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static void marshmallowNetworkObservingStrategy() {
        // This receiver hears only device idle-mode changes. Ordinary network changes on these API
        // levels arrive through the callback registered below.
        IntentFilter filter = new IntentFilter(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // While the device is idle and this app is not exempt, the receiver reports a lost
                // connection even if a network is still up.
                if (NetworkManager.isIdleMode(context)) {
                    WLog.e(TAG, "isIdleMode on lost. ");
                    sListener.onLost();
                } else {
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    if (null != activeNetworkInfo && activeNetworkInfo.isAvailable()) {
                        WLog.e(TAG, "getActiveNetworkInfo is not null and is available. ");
                        sListener.
                                onAvailable(getNetworkType(activeNetworkInfo));
                    } else {
                        WLog.e(TAG, "getActiveNetworkInfo is null");
                        sListener.onLost();
                    }
                }
            }
        };
        sContext.registerReceiver(broadcastReceiver, filter);
        // Only networks with internet capability that are not restricted match, so the callback
        // ignores networks that fail either check.
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                .build();
        networkCallback = createNetworkCallback();
        connectivityManager.registerNetworkCallback(request, networkCallback);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static boolean isIdleMode(Context context) {
        String pkgName = context.getPackageName();
        // The method returns true only when PowerManager exists, the device is in idle mode, and
        // the package is not ignoring battery optimizations. If the app is exempt or PowerManager
        // is null, the result is false.
        boolean isIgnoringOptimizations = true;

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (null != powerManager && !powerManager.isIgnoringBatteryOptimizations(pkgName)) {
            isIgnoringOptimizations = false;
        }
        return null != powerManager && powerManager.isDeviceIdleMode() && !isIgnoringOptimizations;
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static ConnectivityManager.NetworkCallback createNetworkCallback() {
        ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // The code reads the active network rather than the network passed in, so the type
                // describes the system default network. If there is no active network, onAvailable
                // still fires, with type 0.
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                WLog.e(TAG, "NetworkCallback onAvailable");
                sListener.onAvailable(getNetworkType(activeNetworkInfo));


            }

            @Override
            public void onLost(Network network) {
                WLog.e(TAG, "NetworkCallback onLost");
                // This fires for each matching network that is lost, even if another matching
                // network remains.
                sListener.onLost();
            }
        };
        return networkCallback;
    }


    private static void uninit() {
        // networkCallback is set only on Lollipop and later, and the SDK check also guards this
        // Lollipop-only method. The receiver exists only under the pre-Lollipop strategy or the
        // idle-mode strategy.
        if (null != networkCallback && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
        if (null != broadcastReceiver) {
            sContext.unregisterReceiver(broadcastReceiver);
        }

    }

}
