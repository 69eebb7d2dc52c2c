// Stand-in for the ImmersionBarUtils helper that sits next to ImmersionBar (not in the served 3.2.2 AAR): sets the
// status bar colour through ImmersionBar and picks dark status bar icons when the colour is light.
package com.gyf.immersionbar;

import android.app.Activity;
import android.graphics.Color;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;

public final class ImmersionBarUtils {

    private ImmersionBarUtils() {
    }

    /** A colour counts as light when its relative luminance is above one half. */
    public static boolean isLightTheme(int colorInt) {
        return ColorUtils.calculateLuminance(colorInt | 0xFF000000) > 0.5;
    }

    /** color: a colour string such as "#FFFFFF". */
    public static void setStatusBarColor(Fragment fragment, String color) {
        int colorInt = Color.parseColor(color);
        ImmersionBar.with(fragment).statusBarColorInt(colorInt).statusBarDarkFont(isLightTheme(colorInt)).init();
    }

    /** colorRes: a colour resource. */
    public static void setStatusBarColor(Fragment fragment, int colorRes) {
        int colorInt = ContextCompat.getColor(fragment.requireContext(), colorRes);
        ImmersionBar.with(fragment).statusBarColorInt(colorInt).statusBarDarkFont(isLightTheme(colorInt)).init();
    }

    public static void setStatusBarColorInt(Activity activity, int colorInt) {
        if (activity == null) {
            return;
        }
        ImmersionBar.with(activity).statusBarColorInt(colorInt).statusBarDarkFont(isLightTheme(colorInt)).init();
    }

    /** Status bar in colorInt with dark icons, keeping the input field above the soft keyboard. */
    public static void statusBarDarkFontWithKeyboardEnable(Fragment fragment, int colorInt) {
        ImmersionBar.with(fragment).statusBarColorInt(colorInt).statusBarDarkFont(true).keyboardEnable(true).init();
    }
}
