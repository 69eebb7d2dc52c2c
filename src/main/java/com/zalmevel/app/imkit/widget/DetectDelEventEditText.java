package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An input that asks its listener first about each delete key: the one of
 * com.zalmevel.teams.imkit.widget.
 */
public class DetectDelEventEditText extends com.zalmevel.teams.imkit.widget.DetectDelEventEditText {

    public DetectDelEventEditText(Context context) {
        super(context);
    }

    public DetectDelEventEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetectDelEventEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
