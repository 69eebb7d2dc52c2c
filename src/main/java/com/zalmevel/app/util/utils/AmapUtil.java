package com.zalmevel.app.util.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Route navigation in the map apps of the phone (Gaode, Baidu, Tencent, Google), through the
 * route addresses that these apps open.
 */
public class AmapUtil {

    /** Whether the app with that package is installed. */
    public static boolean isInstallByRead(String packageName) {
        try {
            Utils.getApp().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void open(Activity activity, String uri, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(packageName);
        activity.startActivity(intent);
    }

    /**
     * Gaode (AutoNavi) route from start to end; dev says whether the points are already in
     * Gaode's coordinates and t is the way to travel. routeType and style are route options that
     * this address form does not carry.
     */
    public static void goToGaodeNaviActivity(Activity activity, String sourceApplication, String slat, String slon,
                                             String sname, String dlat, String dlon, String dname, String dev,
                                             String t, String routeType, String style) {
        String uri = "amapuri://route/plan/?sourceApplication=" + Uri.encode(sourceApplication)
                + "&slat=" + slat + "&slon=" + slon + "&sname=" + Uri.encode(sname)
                + "&dlat=" + dlat + "&dlon=" + dlon + "&dname=" + Uri.encode(dname)
                + "&dev=" + dev + "&t=" + t;
        open(activity, uri, "com.autonavi.minimap");
    }

    /** Baidu route from start to end; mode is driving, walking, riding or transit. */
    public static void goToBaiduNaviActivity(Activity activity, double slat, double slon, String sname,
                                             double dlat, double dlon, String dname, String mode) {
        String uri = "baidumap://map/direction?origin=latlng:" + slat + "," + slon + "|name:" + Uri.encode(sname)
                + "&destination=latlng:" + dlat + "," + dlon + "|name:" + Uri.encode(dname)
                + "&mode=" + mode + "&coord_type=gcj02";
        open(activity, uri, "com.baidu.BaiduMap");
    }

    /** Tencent route from start to end; type is drive, walk, bus or bike. */
    public static void goToTenCentNaviActivity(Activity activity, String type, String sname, double slat, double slon,
                                               String dname, double dlat, double dlon) {
        String uri = "qqmap://map/routeplan?type=" + type
                + "&from=" + Uri.encode(sname) + "&fromcoord=" + slat + "," + slon
                + "&to=" + Uri.encode(dname) + "&tocoord=" + dlat + "," + dlon;
        open(activity, uri, "com.tencent.map");
    }

    /** Google Maps navigation to the end point. */
    public static void goToGoogleNaviActivity(Activity activity, double dlat, double dlon) {
        open(activity, "google.navigation:q=" + dlat + "," + dlon, "com.google.android.apps.maps");
    }
}
