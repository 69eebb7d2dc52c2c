// Stand-in for the vendor date-dialog module (com.custom.date.dialog.wheelview): the activity's display size.
package com.custom.date.dialog.wheelview;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenInfo {
    private final int width;
    private final int height;
    private final float density;

    public ScreenInfo(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        density = metrics.density;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getDensity() {
        return density;
    }
}
