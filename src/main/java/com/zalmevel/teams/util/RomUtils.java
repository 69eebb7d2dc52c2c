package com.zalmevel.teams.util;

import android.os.Build;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * The vendor system the phone runs: "miui", "coloros", "Flyme", "emui", "funtouch", or the
 * manufacturer name.
 */
public class RomUtils {

	public static String getRomInfo() {
		if (!isEmpty(getProp("ro.miui.ui.version.name"))) {
			return "miui";
		}
		if (!isEmpty(getProp("ro.build.version.opporom"))) {
			return "coloros";
		}
		if (!isEmpty(getProp("ro.build.version.emui"))) {
			return "emui";
		}
		if (!isEmpty(getProp("ro.vivo.os.version"))) {
			return "funtouch";
		}
		String display = Build.DISPLAY == null ? "" : Build.DISPLAY;
		if (display.toLowerCase(Locale.ENGLISH).contains("flyme")) {
			return "Flyme";
		}
		return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	private static String getProp(String name) {
		BufferedReader reader = null;
		try {
			Process p = Runtime.getRuntime().exec("getprop " + name);
			reader = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
			return reader.readLine();
		} catch (Exception e) {
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception ignored) {
				}
			}
		}
	}
}
