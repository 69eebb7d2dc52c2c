package com.zalmevel.app.widget.roundimageview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A round avatar image.
 */
public class HeaderImageView extends RoundedImageView {

    public HeaderImageView(Context context) {
        super(context);
    }

    public HeaderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void buildClipPath(int width, int height) {
        cornerRadius = Math.min(width, height) / 2f;
        super.buildClipPath(width, height);
    }
}
