package com.zalmevel.teams.application;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.github.moduth.blockcanary.BlockCanaryContext;
import com.zalmevel.teams.BuildConfig;
import com.zalmevel.teams.util.SharedPreferencesUtil;

/**
 * Settings of the BlockCanary UI-block detector installed by ETeamsApplication.initBlockCanary():
 * the app version as qualifier, the logged-in user as uid, a 1 s block threshold, and the
 * notification shown only in debug builds.
 */
public class AppBlockCanaryContext extends BlockCanaryContext {

	private static final int BLOCK_THRESHOLD_MS = 1000;

	@Override
	public String provideQualifier() {
		Context context = ETeamsApplication.getInstance();
		if (context == null) {
			return "unknown";
		}
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return info.versionName + "_" + info.versionCode;
		} catch (Exception e) {
			return "unknown";
		}
	}

	@Override
	public String provideUid() {
		Context context = ETeamsApplication.getInstance();
		if (context == null) {
			return "uid";
		}
		String userId = SharedPreferencesUtil.getLoginUserId(context);
		return userId == null ? "uid" : userId;
	}

	@Override
	public String provideNetworkType() {
		return "unknown";
	}

	@Override
	public int provideBlockThreshold() {
		return BLOCK_THRESHOLD_MS;
	}

	@Override
	public String providePath() {
		return "/blockcanary/";
	}

	@Override
	public boolean displayNotification() {
		return BuildConfig.DEBUG;
	}
}
