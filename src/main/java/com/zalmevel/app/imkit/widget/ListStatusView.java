package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The empty or footer line of an IM list (loading, no data, no more data): the one of
 * com.zalmevel.teams.imkit.widget.
 */
public class ListStatusView extends com.zalmevel.teams.imkit.widget.ListStatusView {

    public ListStatusView(Context context) {
        super(context);
    }

    public ListStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
