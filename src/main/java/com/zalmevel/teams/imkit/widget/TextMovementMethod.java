/*
 * Finds the TextClickSpan under the finger, marks it pressed and selects its range on down, and
 * cancels it if the finger moves onto other text. On up or any other action it clears the state
 * and hands the event to LinkMovementMethod only for presses shorter than 500 ms. The span and
 * press start time are kept in fields between events, so each instance tracks one gesture at a
 * time.
 */
package com.zalmevel.teams.imkit.widget;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class TextMovementMethod extends LinkMovementMethod {

    private TextClickSpan mTextClickSpan;
    private long mStartTime;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mStartTime = System.currentTimeMillis();
            mTextClickSpan = getTextSpan(widget, buffer, event);
            if (mTextClickSpan != null) {
                mTextClickSpan.setPressed(true);
                Selection.setSelection(buffer,
                        buffer.getSpanStart(mTextClickSpan),
                        buffer.getSpanEnd(mTextClickSpan));
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            TextClickSpan textClickSpan = getTextSpan(widget, buffer, event);
            // Leaving the span cancels the press for the rest of the gesture, since only a down
            // sets it again.
            if (mTextClickSpan != null && textClickSpan != mTextClickSpan) {
                mTextClickSpan.setPressed(false);
                mTextClickSpan = null;
                Selection.removeSelection(buffer);
            }
        } else {
            if (mTextClickSpan != null) {
                mTextClickSpan.setPressed(false);
                mTextClickSpan = null;
                Selection.removeSelection(buffer);
                long time = System.currentTimeMillis() - mStartTime;
                // A 600 ms hold releases without firing the click.
                if (time < 500) {
                    super.onTouchEvent(widget, buffer, event);
                }
            }
        }
        // Consumes every event, even when no span is under the finger.
        return true;
    }

    private TextClickSpan getTextSpan(TextView textView, Spannable spannable, MotionEvent event) {

        int x = (int) event.getX();
        int y = (int) event.getY();

        // Turns view coordinates into layout coordinates by removing padding and adding the scroll
        // offset.
        x -= textView.getTotalPaddingLeft();
        y -= textView.getTotalPaddingTop();

        x += textView.getScrollX();
        y += textView.getScrollY();

        Layout layout = textView.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        // The zero-width query at off returns spans covering that character, and the first one is
        // used.
        TextClickSpan[] links = spannable.getSpans(off, off, TextClickSpan.class);
        TextClickSpan textClickSpan = null;
        if (links.length > 0) {
            textClickSpan = links[0];
        }
        return textClickSpan;
    }
}
