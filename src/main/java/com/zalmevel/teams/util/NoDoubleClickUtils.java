package com.zalmevel.teams.util;

/**
 * True for a click that comes less than half a second after the previous one.
 */
public class NoDoubleClickUtils {

	private static final long INTERVAL = 500;

	private static long sLastClickTime = 0;

	public static synchronized boolean isDoubleClick() {
		long now = System.currentTimeMillis();
		boolean doubleClick = now - sLastClickTime < INTERVAL;
		sLastClickTime = now;
		return doubleClick;
	}
}
