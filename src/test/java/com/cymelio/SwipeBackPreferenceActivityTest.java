package com.cymelio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** A settings screen closed by swiping from its left edge; a disabled gesture or a short swipe keeps it open. */
@RunWith(RobolectricTestRunner.class)
public class SwipeBackPreferenceActivityTest {

    @Test
    public void swipeFromEdgeClosesScreen() {
        SwipeBackPreferenceActivity activity = start();
        assertTrue(activity.getWindow().getDecorView().findViewById(android.R.id.content) != null);
        swipe(activity, 5, 60);
        assertFalse(activity.isFinishing());

        activity.setSwipeBackEnable(false);
        swipe(activity, 5, 300);
        assertFalse(activity.isFinishing());

        activity.setSwipeBackEnable(true);
        swipe(activity, 5, 300);
        assertTrue(activity.isFinishing());
    }

    private static SwipeBackPreferenceActivity start() {
        ActivityController<SwipeBackPreferenceActivity> controller =
                Robolectric.buildActivity(SwipeBackPreferenceActivity.class).setup();
        return controller.get();
    }

    private static void swipe(SwipeBackPreferenceActivity activity, float fromX, float toX) {
        View decor = activity.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, fromX + 30, 201, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, 202, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, 202, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
