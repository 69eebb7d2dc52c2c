package com.zalmevel.teams.imkit.widget;

import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable part of a message text that shows a light background while it is pressed (see
 * TextMovementMethod).
 */
public abstract class TextClickSpan extends ClickableSpan {

    private static final int PRESSED_BACKGROUND = 0x33000000;
    private boolean pressed;

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        ds.bgColor = pressed ? PRESSED_BACKGROUND : 0;
    }
}
