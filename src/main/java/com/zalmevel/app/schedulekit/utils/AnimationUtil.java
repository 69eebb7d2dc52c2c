package com.zalmevel.app.schedulekit.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 视图动画
 */
public class AnimationUtil {

    private static final AnimationUtil INSTANCE = new AnimationUtil();

    private AnimationUtil() {
    }

    public static AnimationUtil with() {
        return INSTANCE;
    }

    /**
     * Slides the view up from below its own height into the place it has in the layout.
     */
    public void bottomMoveToViewLocation(View view, long duration) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(duration);
        view.clearAnimation();
        view.startAnimation(animation);
    }
}
