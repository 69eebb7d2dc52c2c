/*
 * Keeps the device's inner and outer IP addresses in the default app cache so they can be written
 * into the IM auth JSON. reportAppIp is the switch. When enabled, it stores the local address at
 * once and starts one asynchronous request to the IM server for the outer address. When disabled,
 * it blanks both cache entries. fillAuthIpFields reads whatever is cached at that moment, so an
 * auth packet built before the request answers carries only innerIp. Two static flags, shared with
 * the network callback, stop overlapping requests and keep a late reply from refilling the cache
 * after reporting was turned off.
 */
package com.zalmevel.app.imlib.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.utils.Utils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * IM IP上报能力统一入口。
 */
public final class ImIpReportHelper {

    private static final String TAG = "ImIpReportHelper";

    /**
     * Set while an outer-IP request is pending. compareAndSet in requestOuterIp lets only one
     * caller start a request, and every exit of that request (skip, response, error, exception)
     * clears it again.
     */
    private static final AtomicBoolean sRequestingOuterIp = new AtomicBoolean(false);

    /**
     * Holds the last value passed to reportAppIp. It is volatile so the HTTP callback sees the
     * latest state and drops replies that arrive after reporting was disabled.
     */
    private static volatile boolean sReportEnabled;

    private ImIpReportHelper() {}

    /**
     * 缓存 IP，供 WS auth 包填充。
     */
    public static void reportAppIp(boolean isReportIpOpen) {
        // Recorded before anything else, so a request already in flight sees the new state when
        // its reply arrives.
        sReportEnabled = isReportIpOpen;
        // Disabling wipes both cached addresses, so later auth packets drop innerIp and outerIp.
        // It also resets the in-flight flag, so the next enable can start a new request even if an
        // old one has not returned.
        if (!isReportIpOpen) {
            clearReportIpCache();
            sRequestingOuterIp.set(false);
            LogUtils.d(TAG, "reportIp != 1, clear inner/outer ip cache");
            return;
        }

        // The inner IP is stored synchronously, while the outer IP is stored later by the
        // callback.
        cacheLocalIp();
        requestOuterIp();
    }

    /**
     * 向 JSONObject 填充 IP 相关字段。
     */
    public static void fillAuthIpFields(JSONObject sourceJSON) {
        if (sourceJSON == null) {
            return;
        }

        // An empty cache value removes the key rather than writing an empty string, so a reused
        // JSON object never keeps an address from an earlier fill. devType is written after both
        // addresses.
        try {
            String cachedInnerIp = getCachedInnerIp();
            if (!TextUtils.isEmpty(cachedInnerIp)) {
                sourceJSON.put("innerIp", cachedInnerIp);
            } else {
                sourceJSON.remove("innerIp");
            }

            String cachedOuterIp = getCachedOuterIp();
            if (!TextUtils.isEmpty(cachedOuterIp)) {
                sourceJSON.put("outerIp", cachedOuterIp);
            } else {
                sourceJSON.remove("outerIp");
            }

            sourceJSON.put("devType", Utils.getDevType());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 向 cn.hutool.json.JSONObject 填充 IP 相关字段。
     */
    public static void fillAuthIpFields(cn.hutool.json.JSONObject sourceJSON) {
        if (sourceJSON == null) {
            return;
        }

        // Same steps as the org.json overload, applied to a hutool JSONObject.
        try {
            String cachedInnerIp = getCachedInnerIp();
            if (!TextUtils.isEmpty(cachedInnerIp)) {
                sourceJSON.put("innerIp", cachedInnerIp);
            } else {
                sourceJSON.remove("innerIp");
            }

            String cachedOuterIp = getCachedOuterIp();
            if (!TextUtils.isEmpty(cachedOuterIp)) {
                sourceJSON.put("outerIp", cachedOuterIp);
            } else {
                sourceJSON.remove("outerIp");
            }

            sourceJSON.put("devType", Utils.getDevType());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 缓存本机 IP。
     */
    private static void cacheLocalIp() {
        Context context = WeaverIMClient.getContext();
        // Without a context no address can be read, so the previous inner-IP cache is left
        // unchanged.
        if (context == null) {
            return;
        }

        String localIp = Utils.getIPAddress(context);
        if (!isValidIp(localIp)) {
            LogUtils.d(TAG, "local ip invalid, keep previous innerIp cache");
            return;
        }

        saveCachedInnerIp(localIp);
        LogUtils.d(TAG, "cache innerIp: " + localIp);
    }

    /**
     * 请求外网 IP 并缓存。
     */
    private static void requestOuterIp() {
        // If the flag is already true, a request is pending and this call returns without starting
        // a second one.
        if (!sRequestingOuterIp.compareAndSet(false, true)) {
            return;
        }

        requestImServerIp();
    }

    /**
     * 查询 IM 服务端识别到的真实外网 IP。
     */
    private static void requestImServerIp() {
        try {
            IGetBusinessKitService kitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
            // A missing service or a null value is treated as empty. Empty or "0" skips the
            // request and releases the flag.
            String ipSec = kitService != null ? kitService.getIpSec() : "";
            if (ipSec == null) {
                ipSec = "";
            }

            if (TextUtils.isEmpty(ipSec) || "0".equals(ipSec)) {
                sRequestingOuterIp.set(false);
                LogUtils.d(TAG, "ipSec empty or 0, skip getImServerIP");
                return;
            }

            // ipSec is sent as the dbg query parameter, and the outer address is read from data.ip
            // in the JSON reply.
            EmOkHttp.get()
                    .url(NewAPIConst.getImServerIP)
                    .addParams("dbg", ipSec)
                    .build()
                    .enqueue(new JSONCallback() {
                        @Override
                        public void onResponse(JSONObject response, int id) {
                            // The flag is released first, so a new request can start however this
                            // reply is handled.
                            sRequestingOuterIp.set(false);

                            if (!sReportEnabled) {
                                return;
                            }

                            // A null response or a missing data or ip field yields an empty
                            // string. isValidIp rejects it, leaving any earlier outer IP in the
                            // cache.
                            JSONObject dataJSON = response == null ? null : response.optJSONObject("data");
                            String outerIp = dataJSON == null ? "" : dataJSON.optString("ip");
                            if (isValidIp(outerIp)) {
                                saveCachedOuterIp(outerIp);
                                LogUtils.d(TAG, "cache outerIp: " + outerIp);
                            }
                        }

                        @Override
                        public void onError(NetException e) {
                            sRequestingOuterIp.set(false);
                            LogUtils.d(TAG, "getImServerIP error: " + e.getMessage());
                        }
                    });
        } catch (Exception e) {
            // If building or enqueuing the request throws, the flag is released so later calls are
            // not blocked.
            sRequestingOuterIp.set(false);
            e.printStackTrace();
        }
    }

    private static String getCachedInnerIp() {
        return AppCacheUtils.get(CacheType.DEFAULT, "KEY_REPORT_INNER_IP", "");
    }

    private static void saveCachedInnerIp(String innerIp) {
        AppCacheUtils.putString(CacheType.DEFAULT, "KEY_REPORT_INNER_IP", innerIp);
    }

    private static String getCachedOuterIp() {
        return AppCacheUtils.get(CacheType.DEFAULT, "KEY_REPORT_OUTER_IP", "");
    }

    private static void saveCachedOuterIp(String outerIp) {
        AppCacheUtils.putString(CacheType.DEFAULT, "KEY_REPORT_OUTER_IP", outerIp);
    }

    /**
     * Empty strings are stored instead of deleting the keys; the getters read them back the same
     * as their "" default.
     */
    private static void clearReportIpCache() {
        AppCacheUtils.putString(CacheType.DEFAULT, "KEY_REPORT_INNER_IP", "");
        AppCacheUtils.putString(CacheType.DEFAULT, "KEY_REPORT_OUTER_IP", "");
    }

    private static boolean isValidIp(String ip) {
        return !TextUtils.isEmpty(ip) && !"0.0.0.0".equals(ip) && !"127.0.0.1".equals(ip);
    }
}
