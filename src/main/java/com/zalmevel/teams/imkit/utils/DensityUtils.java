package com.zalmevel.teams.imkit.utils;

import android.content.Context;
import android.content.res.Resources;

public class DensityUtils {

    private static float density = Resources.getSystem().getDisplayMetrics().density;

    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static int dp2px(float dp) {
        return (int) (dp * density + 0.5f);
    }
}
