/*
 * Describes a navigation target. Each factory sets one of the three type constants and fills only
 * the matching public field, leaving the other two null, so callers check getNavigateType before
 * reading a field.
 */
package com.zalmevel.teams.util;

import com.zalmevel.teams.model.CommonModule;
import com.zalmevel.teams.model.Module;

public class AppNavigator {

	public static final int NAVIGATE_BY_APP_MODULE = 1;
	public static final int NAVIGATE_BY_COMMON_MODULE = 2;
	public static final int NAVIGATE_BY_URL = 3;

	public Module appModule;
	public CommonModule commonModule;
	public String url;

	/**
	 * Fixed at construction to one of the three constants, because the constructor is private and
	 * only the factories call it.
	 */
	private final int navigateType;

	private AppNavigator(int navigateType) {
		this.navigateType = navigateType;
	}

	public static AppNavigator getAppModuleNavigator(Module module) {
		AppNavigator navigator = new AppNavigator(NAVIGATE_BY_APP_MODULE);
		navigator.appModule = module;
		return navigator;
	}

	public static AppNavigator getCommonModuleNavigator(CommonModule module) {
		AppNavigator navigator = new AppNavigator(NAVIGATE_BY_COMMON_MODULE);
		navigator.commonModule = module;
		return navigator;
	}

	public static AppNavigator getUrlNavigator(String url) {
		AppNavigator navigator = new AppNavigator(NAVIGATE_BY_URL);
		navigator.url = url;
		return navigator;
	}

	public int getNavigateType() {
		return navigateType;
	}

}
