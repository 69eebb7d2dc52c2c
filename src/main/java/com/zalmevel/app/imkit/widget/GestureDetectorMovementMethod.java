package com.zalmevel.app.imkit.widget;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * The links of a message text, with the message's gesture detector (taps, double taps, long
 * presses on the bubble) fed every touch too.
 */
public class GestureDetectorMovementMethod extends LinkMovementMethod {

    private final GestureDetector gestureDetector;

    public GestureDetectorMovementMethod(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        boolean handled = gestureDetector != null && gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(widget, buffer, event) || handled;
    }
}
