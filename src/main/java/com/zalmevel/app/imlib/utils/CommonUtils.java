package com.zalmevel.app.imlib.utils;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/**
 * The app version of the IM library names this helper here; it is the same helper as
 * com.zalmevel.teams.utils.CommonUtils, plus whether the current language is written right to
 * left.
 */
public class CommonUtils extends com.zalmevel.teams.utils.CommonUtils {

    public static boolean isRtlLayout() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
