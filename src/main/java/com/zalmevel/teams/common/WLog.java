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

	/** Formatted forms: the message is String.format(format, args) (a bad format logs it unformatted). */
	public static void v(String format, Object... args) {
		v(TAG, format(format, args));
	}

	public static void d(String format, Object... args) {
		d(TAG, format(format, args));
	}

	public static void i(String format, Object... args) {
		i(TAG, format(format, args));
	}

	public static void e(String format, Object... args) {
		e(TAG, format(format, args));
	}

	private static String format(String format, Object... args) {
		if (format == null || args == null || args.length == 0) {
			return String.valueOf(format);
		}
		try {
			return String.format(java.util.Locale.ENGLISH, format, args);
		} catch (java.util.IllegalFormatException e) {
			return format + " " + java.util.Arrays.toString(args);
		}
	}
}
