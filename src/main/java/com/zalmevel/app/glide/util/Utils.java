package com.zalmevel.app.glide.util;

import android.content.Context;

/**
 * Size helpers of the image module.
 */
public class Utils {

    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
