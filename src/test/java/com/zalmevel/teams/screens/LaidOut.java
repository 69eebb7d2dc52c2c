package com.zalmevel.teams.screens;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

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
        Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
        if (rect.isEmpty()) {
            return false;
        }
        while (view != root) {
            if (!(view.getParent() instanceof ViewGroup)) {
                return false;
            }
            ViewGroup parent = (ViewGroup) view.getParent();
            rect.offset(view.getLeft() + (int) view.getTranslationX() - parent.getScrollX(),
                    view.getTop() + (int) view.getTranslationY() - parent.getScrollY());
            if (!rect.intersect(0, 0, parent.getWidth(), parent.getHeight())) {
                return false;
            }
            view = parent;
        }
        return true;
    }

    public static boolean shows(View view, String text) {
        return row(view, text) != null;
    }

    /**
     * Taps the row that shows text: the list's item click, or the first view around the text that
     * listens for clicks (outside the title bar).
     */
    public static void tap(View root, String text) {
        List<TextView> found = rows(root, text);
        assertFalse(text + " is not shown", found.isEmpty());
        for (View view : found) {
            // the screen's title is no row
            while (view.getParent() instanceof View && !view.getClass().getSimpleName().endsWith("Toolbar")) {
                if (view.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) view.getParent();
                    int position = list.getPositionForView(view);
                    list.performItemClick(view, position, list.getItemIdAtPosition(position));
                    return;
                }
                if (view.hasOnClickListeners()) {
                    view.performClick();
                    return;
                }
                view = (View) view.getParent();
            }
        }
        fail(text + " is in no row that takes a tap");
    }
}
