package com.zalmevel.teams.common;

import android.content.Context;
import android.util.Log;

import com.zalmevel.teams.BuildConfig;

/**
 * App log: error always goes out, the other levels only in a debug build or once debug mode is
 * switched on (WLog.setDebug).
 */
public class WLog {

	private static final String TAG = "WLog";

	private static boolean sDebug = BuildConfig.DEBUG;

	public static void setDebug(Context context) {
		sDebug = true;
	}

	public static boolean isDebug() {
		return sDebug;
	}

	public static void v(String msg) {
		v(TAG, msg);
	}

	public static void v(String tag, String msg) {
		if (sDebug) {
			Log.v(tag, String.valueOf(msg));
		}
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (sDebug) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (sDebug) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}
}
