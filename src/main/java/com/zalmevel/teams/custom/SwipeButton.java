/*
 * Button subclass whose three constructors each forward to init, passing the attribute set, or
 * null from the code-only constructor; init has an empty body, so it behaves as a plain Button.
 */
package com.zalmevel.teams.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SwipeButton extends Button {

    public SwipeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public SwipeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SwipeButton(Context context) {
        super(context);
        init(null);
    }

    private void init(AttributeSet attrs) {

    }
}
