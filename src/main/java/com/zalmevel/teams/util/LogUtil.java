package com.zalmevel.teams.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.zalmevel.teams.common.WLog;

/**
 * Log helper: v/d/i/w follow the app's debug switch (see WLog), e always logs.
 */
public class LogUtil {

	public static void v(String tag, String msg) {
		if (WLog.isDebug()) {
			Log.v(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (WLog.isDebug()) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (WLog.isDebug()) {
			Log.d(tag, String.valueOf(msg), tr);
		}
	}

	public static void i(String tag, String msg) {
		if (WLog.isDebug()) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void w(String tag, String msg) {
		if (WLog.isDebug()) {
			Log.w(tag, String.valueOf(msg));
		}
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (WLog.isDebug()) {
			Log.w(tag, String.valueOf(msg), tr);
		}
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}

	public static void toast(Context context, String msg) {
		if (context != null && msg != null) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
