package com.zalmevel.app.businesskit.module.theme;

import android.graphics.Color;

import com.zalmevel.app.businesslib.module.theme.client.result.ThemeConfigData;

/**
 * Holds the theme in use. Until a theme is configured it is the default one: a white top bar with
 * black text and the resource primary colour (primaryColor 0).
 */
public class ThemeManager {

    private static final ThemeConfigData sThemeConfig = new ThemeConfigData();

    static {
        sThemeConfig.topBarColor = Color.WHITE;
        sThemeConfig.topBarTextColor = Color.BLACK;
    }

    private ThemeManager() {
    }

    public static ThemeConfigData getThemeConfigInstance() {
        return sThemeConfig;
    }

    /** The theme as the web pages read it (getThemeConfig). */
    public static ThemeConfigData getCachedThemeData() {
        return sThemeConfig;
    }
}
