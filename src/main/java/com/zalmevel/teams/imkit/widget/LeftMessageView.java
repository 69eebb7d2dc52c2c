package com.zalmevel.teams.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zalmevel.teams.imkit.R;

/**
 * Incoming message bubble, using the left-hand layout (the message row of MessageListAdapter's
 * TYPE_LEFT items, et_list_item_left_message).
 */
public class LeftMessageView extends AbstractMessageView {

    public LeftMessageView(Context context) {
        this(context, null);
    }

    public LeftMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeftMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getInflateLayout() {
        return R.layout.et_view_left_message;
    }
}
