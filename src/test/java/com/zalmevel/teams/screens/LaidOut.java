package com.zalmevel.teams.screens;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A screen laid out at 1080x1920 as a phone shows it, and the texts it shows: a text counts only
 * when it and every view around it have a height on the laid-out screen.
 */
public final class LaidOut {

    private LaidOut() {
    }

    public static View screen(Activity activity) {
        return screen(activity.getWindow().getDecorView());
    }

    public static View screen(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    /** The first shown TextView that says text and that has a visible height, or null. */
    public static TextView row(View root, String text) {
        List<TextView> found = rows(root, text);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Every shown TextView that says text and that has a visible height. */
    public static List<TextView> rows(View root, String text) {
        List<TextView> found = new ArrayList<>();
        collect(root, root, text, found);
        return found;
    }

    private static void collect(View root, View view, String text, List<TextView> found) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())
                && visible(root, view)) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(root, ((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /** Whether some of the view lies inside each view around it, up to root. */
    public static boolean visible(View root, View view) {
        return shownPart(root, view) != null;
    }

    /** The part of the view that lies inside each view around it, in root's coordinates, or null. */
    private static Rect shownPart(View root, View view) {
        Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
        if (rect.isEmpty()) {
            return null;
        }
        while (view != root) {
            if (!(view.getParent() instanceof ViewGroup)) {
                return null;
            }
            ViewGroup parent = (ViewGroup) view.getParent();
            rect.offset(view.getLeft() + (int) view.getTranslationX() - parent.getScrollX(),
                    view.getTop() + (int) view.getTranslationY() - parent.getScrollY());
            if (!rect.intersect(0, 0, parent.getWidth(), parent.getHeight())) {
                return null;
            }
            view = parent;
        }
        return rect;
    }

    public static boolean shows(View view, String text) {
        return row(view, text) != null;
    }

    /** Taps the first shown text outside the title bar as a finger does: at the middle of where it shows. */
    public static void tap(View root, String text) {
        List<TextView> found = rows(root, text);
        assertFalse(text + " is not shown", found.isEmpty());
        for (View view : found) {
            View around = view;
            while (around.getParent() instanceof View && !around.getClass().getSimpleName().endsWith("Toolbar")) {
                around = (View) around.getParent();
            }
            if (!(around.getParent() instanceof View)) {
                touch(root, view);
                return;
            }
        }
        touch(root, found.get(0));
    }

    /**
     * Touches the middle of the shown part of view as a finger does: down and up at that point of
     * root, taken by whatever view lies there, then lets the main looper run the tap it posts.
     */
    public static void touch(View root, View view) {
        Rect part = shownPart(root, view);
        assertTrue(view + " has no shown part to touch", part != null);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, part.exactCenterX(), part.exactCenterY(), 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, part.exactCenterX(), part.exactCenterY(), 0);
        boolean taken = root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        assertTrue(view + " is in nothing that takes a touch", taken);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
