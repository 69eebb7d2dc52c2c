package com.zalmevel.teams.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Device and app facts sent with the IM login.
 */
public class DeviceUtils {

	/** The app's version name, "" when it can't be read. */
	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
