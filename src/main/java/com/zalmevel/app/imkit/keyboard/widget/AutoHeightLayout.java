package com.zalmevel.app.imkit.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The keyboard root that follows the soft keyboard's height: the AutoHeightLayout of the emoticon
 * keyboard (sj.keyboard) under the name the app IM kit uses.
 */
public abstract class AutoHeightLayout extends sj.keyboard.widget.AutoHeightLayout {

    public AutoHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
