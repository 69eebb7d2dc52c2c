/*
 * Maps animation progress to a bouncing curve built from three parabolas: it rises to 1 at 0.4,
 * dips to 0.5 at 0.6, returns to 1 at 0.8, dips to 0.75 at 0.9 and ends at 1.
 */
package com.zalmevel.teams.util;

import android.animation.TimeInterpolator;
import android.view.animation.Interpolator;

/**
 * 弹跳插值器
 *
 */
public class JumpInterpolator implements TimeInterpolator, Interpolator {
    @Override
    public float getInterpolation(float input) {
        float result;
        if (input <= 4 / 10f) {
            result = (input * 5 / 2) * (input * 5 / 2);
        } else if (input <= 8 / 10f) {
            final float t = input - 6 / 10f;
            result = (25 / 2f) * t * t + 1 / 2f;
        } else {
            final float t = input - 9 / 10f;
            result = (25 * t) * t + 3 / 4f;
        }
        return result;
    }
}
