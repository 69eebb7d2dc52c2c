package com.zalmevel.app.basekit.util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Facts about the screen that decide the layout: tablet, or an unfolded foldable.
 */
public class ScreenViewHelper {

    /** Whether the device is a tablet by its smallest width (600dp and more). */
    public static boolean isBasePad(Context context) {
        return context != null && context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** Whether the screen is laid out as a tablet now: a tablet, or a large screen in landscape. */
    public static boolean isPad(Context context) {
        if (context == null) {
            return false;
        }
        Configuration configuration = context.getResources().getConfiguration();
        return isBasePad(context) || (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Whether a foldable is open: a wide screen (600dp and more) on a phone-sized device. */
    public static boolean isFoldOpen(Context context) {
        return context != null && context.getResources().getConfiguration().screenWidthDp >= 600
                && !isBasePad(context);
    }
}
