package com.zalmevel.app.basekit.autoservice;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.IThemeUtilsService;
import com.zalmevel.teams.activity.MainActivity;
import com.zalmevel.teams.theme.ThemeUtils;

/**
 * The app's IThemeUtilsService: the colours and icons of the app's current theme
 * (com.zalmevel.teams.theme.ThemeUtils) for the app modules' screens.
 */
public class AppThemeUtilsService implements IThemeUtilsService {

    private static Context app() {
        return com.blankj.utilcode.util.Utils.getApp();
    }

    @Override
    public int getColorPrimary() {
        return ThemeUtils.getColorPrimary(app());
    }

    /** The colour of the top bar: white in the white theme, else the theme's primary colour. */
    @Override
    public int getBackgroundColor() {
        if (ThemeUtils.isDefaultTheme()) {
            return Color.WHITE;
        }
        return ContextCompat.getColor(app(), ThemeUtils.getCurrentTheme().getColorPrimary());
    }

    @Override
    public boolean isLightTheme() {
        return ThemeUtils.isDefaultTheme();
    }

    @Override
    public Drawable getActionBackIcon(Context context) {
        return ContextCompat.getDrawable(context, ThemeUtils.getActionBackIcon());
    }

    @Override
    public int getCloseIcon() {
        return ThemeUtils.getCloseIcon();
    }

    @Override
    public int getMenuOverflowIcon() {
        return ThemeUtils.getMenuOverflowIcon();
    }

    @Override
    public int getSettingIcon() {
        return ThemeUtils.getSettingIcon();
    }

    @Override
    public int getSaveIcon() {
        return ThemeUtils.getSaveIcon();
    }

    /** The status bar takes the top bar's colour. */
    @Override
    public int getStatusBarColor() {
        return getBackgroundColor();
    }

    @Override
    public boolean isMainActivity() {
        return AppActivityManager.getInstance().getCurrentActivity() instanceof MainActivity;
    }

    @Override
    public boolean isRichTextActivity(Activity activity) {
        return activity != null && activity.getClass().getSimpleName().contains("RichText");
    }

    /** Colours the bar as the theme does: its background, and dark or white icons and title. */
    @Override
    public void themeTopBar(Activity activity, TopBar topBar) {
        if (topBar == null) {
            return;
        }
        topBar.setBackgroundColor(getBackgroundColor());
        topBar.setColorFilterInt(isLightTheme() ? Color.BLACK : Color.WHITE);
    }
}
