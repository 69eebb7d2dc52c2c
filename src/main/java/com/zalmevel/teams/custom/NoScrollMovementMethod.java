/*
 * Makes clickable spans in a TextView respond to taps without any scrolling or selection. A touch
 * point is converted into layout coordinates, mapped to a character offset, and any ClickableSpan
 * covering that offset is clicked when the finger lifts. One shared instance comes from
 * getInstance, and onTouchEvent reports every event as handled.
 */
package com.zalmevel.teams.custom;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class NoScrollMovementMethod extends BaseMovementMethod {

    /**
     * Lazily created shared instance, filled only by getInstance.
     */
    private static NoScrollMovementMethod NoScrollMovementMethod;

    public static NoScrollMovementMethod getInstance() {
        if (NoScrollMovementMethod == null) {
            // The second null check inside the lock stops two threads that both passed the first
            // check from each creating an instance.
            synchronized (NoScrollMovementMethod.class) {
                if (NoScrollMovementMethod == null) {
                    NoScrollMovementMethod = new NoScrollMovementMethod();
                }
            }
        }
        return NoScrollMovementMethod;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Converts view coordinates to layout coordinates by removing padding and adding
            // scroll; for example, a touch at x=50 with 10px left padding and no scroll gives
            // x=40.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // A zero-width range returns the spans that cover that offset; when several overlap,
            // only the first is clicked.
            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
            if (links.length != 0) {
                ClickableSpan link = links[0];
                // A DOWN over a link does nothing but is still consumed; the click fires only on
                // UP.
                if (action == MotionEvent.ACTION_UP) {
                    link.onClick(widget);
                }
            }
        }
        // Returning true for every action, moves included, marks all touches as handled.
        return true;
    }
}
