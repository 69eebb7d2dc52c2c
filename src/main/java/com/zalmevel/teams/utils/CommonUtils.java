package com.zalmevel.teams.utils;

import android.util.Log;

/**
 * Small helpers of the IM code.
 */
public class CommonUtils {

	/** The stack trace of an exception as text. */
	public static String convertException(Throwable e) {
		return Log.getStackTraceString(e);
	}

	/** Compares two longs: negative, zero or positive as x is less, equal or greater. */
	public static int compare(long x, long y) {
		return x < y ? -1 : (x == y ? 0 : 1);
	}
}
