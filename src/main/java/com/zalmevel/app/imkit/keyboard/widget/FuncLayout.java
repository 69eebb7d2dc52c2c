package com.zalmevel.app.imkit.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The panel under the input that shows one function view at a time (emoticons, more menu,
 * voice): the FuncLayout of the emoticon keyboard (sj.keyboard) under the name the app IM kit uses.
 */
public class FuncLayout extends sj.keyboard.widget.FuncLayout {

    public FuncLayout(Context context) {
        super(context);
    }

    public FuncLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
