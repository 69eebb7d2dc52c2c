package com.zalmevel.teams.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.AttendAddressVo;
import com.zalmevel.teams.model.AttendConfigItemVo;

import java.util.List;
import java.util.Locale;

/**
 * The checks of an attendance rule: is the device on one of the allowed Wi-Fi networks (by name
 * or by router MAC), in one of the allowed IP ranges, and within range of an allowed address.
 */
public class CheckUtils {

	private static WifiInfo wifiInfo(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wm == null ? null : wm.getConnectionInfo();
	}

	public static boolean isWifiConnect(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** The name of the Wi-Fi network, without quotes. */
	public static String getWIFISSID(Context context) {
		WifiInfo info = wifiInfo(context);
		if (info == null || info.getSSID() == null) {
			return "";
		}
		String ssid = info.getSSID();
		if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}

	/** The MAC (BSSID) of the Wi-Fi router the device is on, "" when none. */
	public static String getMacAddress(Context context) {
		WifiInfo info = wifiInfo(context);
		return info == null || info.getBSSID() == null ? "" : info.getBSSID();
	}

	public static String getIPAddress(Context context) {
		return Utility.getHostIP();
	}

	/** True when the router MAC is one of the allowed MACs (ignoring case and - or :). */
	public static boolean checkIsMacLike(String mac, List<AttendConfigItemVo> macs) {
		if (TextUtils.isEmpty(mac) || macs == null) {
			return false;
		}
		String current = normalizeMac(mac);
		for (AttendConfigItemVo item : macs) {
			if (item != null && !TextUtils.isEmpty(item.getMacAddr())
					&& normalizeMac(item.getMacAddr()).equals(current)) {
				return true;
			}
		}
		return false;
	}

	private static String normalizeMac(String mac) {
		return mac.trim().replace("-", ":").toLowerCase(Locale.ENGLISH);
	}

	/** True when the device is on one of the allowed Wi-Fi networks (same name and, if given, same BSSID). */
	public static boolean checkIsWifiLike(Context context, List<AttendConfigItemVo> wifiList) {
		if (wifiList == null || !isWifiConnect(context)) {
			return false;
		}
		String ssid = getWIFISSID(context);
		String bssid = getMacAddress(context);
		for (AttendConfigItemVo item : wifiList) {
			if (item == null || TextUtils.isEmpty(item.getWifiName())) {
				continue;
			}
			if (item.getWifiName().equals(ssid) && (TextUtils.isEmpty(item.getWifiId())
					|| normalizeMac(item.getWifiId()).equals(normalizeMac(bssid)))) {
				return true;
			}
		}
		return false;
	}

	/** True when the IP lies in one of the allowed ranges (ipStart to ipEnd, inclusive). */
	public static boolean checkIsIpLike(Context context, String ip, List<AttendConfigItemVo> ipList) {
		long value = ipToLong(ip);
		if (value < 0 || ipList == null) {
			return false;
		}
		for (AttendConfigItemVo item : ipList) {
			if (item == null) {
				continue;
			}
			long start = ipToLong(item.getIpStart());
			long end = TextUtils.isEmpty(item.getIpEnd()) ? start : ipToLong(item.getIpEnd());
			if (start >= 0 && end >= 0 && value >= Math.min(start, end) && value <= Math.max(start, end)) {
				return true;
			}
		}
		return false;
	}

	private static long ipToLong(String ip) {
		if (TextUtils.isEmpty(ip)) {
			return -1;
		}
		String[] parts = ip.trim().split("\\.");
		if (parts.length != 4) {
			return -1;
		}
		long value = 0;
		try {
			for (String part : parts) {
				int p = Integer.parseInt(part);
				if (p < 0 || p > 255) {
					return -1;
				}
				value = value * 256 + p;
			}
		} catch (NumberFormatException e) {
			return -1;
		}
		return value;
	}

	/** True when (latitude, longitude) lies within range metres of one of the addresses. */
	public static boolean checkIsAddressLike(double latitude, double longitude,
			List<AttendAddressVo> addresses, double range) {
		if (addresses == null) {
			return false;
		}
		for (AttendAddressVo address : addresses) {
			if (address != null && Utility.distanceByLongNLat(longitude, latitude,
					address.getLongitude(), address.getLatitude()) <= range) {
				return true;
			}
		}
		return false;
	}
}
