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
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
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

    /** The names that show on root, in the order they stand from top to bottom. */
    public static List<String> shownTopDown(View root, List<String> names) {
        List<TextView> found = new ArrayList<>();
        for (String name : names) {
            found.addAll(rows(root, name));
        }
        found.sort(Comparator.comparingInt(row -> {
            int[] at = new int[2];
            row.getLocationInWindow(at);
            return at[1];
        }));
        List<String> shown = new ArrayList<>();
        for (TextView row : found) {
            shown.add(row.getText().toString());
        }
        return shown;
    }

    /** A finger's touch on a letter bar (its count letters evenly down it) at the middle of the letter at index. */
    public static void touchLetter(View root, View bar, int index, int count) {
        assertTrue(visible(root, bar));
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        float x = at[0] + bar.getWidth() / 2f;
        float y = at[1] + bar.getHeight() * (index + 0.5f) / count;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Holds a finger on the middle of view past the long-press time, then lifts it. */
    public static void longTouch(View root, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        root.dispatchTouchEvent(down);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MotionEvent up = MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Touches the menu item that says word as a finger does: on the laid-out action bar where it shows
     * (its text, or its icon described by the word), else the overflow's three dots and then the
     * overflow's row that says word; then each row of the sub-menus that open, in turn. Fails when
     * neither shows it.
     */
    public static void menu(Activity activity, String word, String... subMenuRows) {
        View root = screen(activity);
        View item = barItem(root, word);
        if (item != null) {
            touch(root, item);
        } else {
            View dots = overflow(root);
            assertTrue(word + " is neither on the bar nor behind an overflow", dots != null);
            touch(root, dots);
            popupRow(word);
        }
        for (String row : subMenuRows) {
            popupRow(row);
        }
    }

    /** Touches the row that says word in the popup that has just opened. */
    private static void popupRow(String word) {
        View popup = lastWindow();
        popup.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        popup.layout(0, 0, popup.getMeasuredWidth(), popup.getMeasuredHeight());
        List<TextView> found = rows(popup, word);
        assertFalse(word + " is not in the open menu", found.isEmpty());
        touch(popup, found.get(0));
    }

    /** Whether the laid-out action bar shows an item that says word (text or icon description). */
    public static boolean onBar(Activity activity, String word) {
        return barItem(screen(activity), word) != null;
    }

    private static View barItem(View view, String word) {
        if (view.isShown() && view.getClass().getSimpleName().equals("ActionMenuItemView")
                && (word.contentEquals(((TextView) view).getText()) || word.contentEquals(String.valueOf(view.getContentDescription())))
                && shownPart(view.getRootView(), view) != null) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = barItem(((ViewGroup) view).getChildAt(i), word);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View overflow(View view) {
        if (view instanceof ImageView && view.isShown() && view.getClass().getSimpleName().equals("OverflowMenuButton")
                && shownPart(view.getRootView(), view) != null) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = overflow(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The root view of the window added last (a popup that has just opened). */
    @SuppressWarnings("unchecked")
    private static View lastWindow() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> roots = (List<View>) views.get(instance);
            assertFalse("no window is open", roots.isEmpty());
            return roots.get(roots.size() - 1);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A finger's quick swipe along the view's row, from the right end to the left, lifted at speed. */
    public static void swipe(View root, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1000, y, 0));
        for (int i = 1; i <= 5; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, 1000 - 160 * i, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 200, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A finger drawn slowly up the middle of the screen, from y 1500 to 500, then lifted. */
    public static void dragUp(View root) {
        long at = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 540, 1500, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(at, at + i * 20, MotionEvent.ACTION_MOVE, 540, 1500 - 100 * i, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(at, at + 400, MotionEvent.ACTION_UP, 540, 500, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
