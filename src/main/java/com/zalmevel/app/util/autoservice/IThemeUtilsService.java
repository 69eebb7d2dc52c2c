package com.zalmevel.app.util.autoservice;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.zalmevel.app.basekit.view.TopBar;

/**
 * Provided by the app: the colours and icons of the current theme, and which screen is on top.
 */
public interface IThemeUtilsService {
    int getColorPrimary();

    int getBackgroundColor();

    boolean isLightTheme();

    Drawable getActionBackIcon(Context context);

    int getCloseIcon();

    int getMenuOverflowIcon();

    int getSettingIcon();

    int getSaveIcon();

    int getStatusBarColor();

    boolean isMainActivity();

    boolean isRichTextActivity(Activity activity);

    void themeTopBar(Activity activity, TopBar topBar);
}
