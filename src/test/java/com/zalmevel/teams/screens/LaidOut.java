package com.zalmevel.teams.screens;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TextView;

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

    /** The shown TextView whose text holds text and that has a visible height, or null. */
    public static TextView row(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)
                && view.getHeight() > 0 && view.getGlobalVisibleRect(new Rect())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = row(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static boolean shows(View view, String text) {
        return row(view, text) != null;
    }

    /** Taps the row that shows text: the list's item click, or the first view around it that listens for clicks. */
    public static void tap(View root, String text) {
        View view = row(root, text);
        assertNotNull(text + " is not shown", view);
        while (true) {
            ViewParent parent = view.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            if (view.hasOnClickListeners()) {
                view.performClick();
                return;
            }
            view = (View) parent;
        }
    }
}
