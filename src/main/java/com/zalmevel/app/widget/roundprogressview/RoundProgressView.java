package com.zalmevel.app.widget.roundprogressview;

import android.content.Context;
import android.util.AttributeSet;

import com.zalmevel.app.widget.circleprogress.CircleProgressView;

/**
 * The round progress of a download shown over a picture.
 */
public class RoundProgressView extends CircleProgressView {

    public RoundProgressView(Context context) {
        super(context);
    }

    public RoundProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
