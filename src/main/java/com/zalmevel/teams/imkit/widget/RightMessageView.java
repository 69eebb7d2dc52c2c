/*
 * Outgoing message bubble. It inflates the right-side layout through getInflateLayout, then
 * recolours the backgrounds the superclass set up: the text bubble takes chatBubbleColor, while
 * the entity, chat-record, file and location cards are tinted white.
 */
package com.zalmevel.teams.imkit.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import com.zalmevel.teams.imkit.R;

public class RightMessageView extends AbstractMessageView {

    public RightMessageView(Context context) {
        this(context, null);
    }

    public RightMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RightMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //静态设置主题色
        tvLayout.getBackground().setColorFilter(chatBubbleColor, PorterDuff.Mode.SRC_IN);
        // With SRC_IN, each card's background keeps its shape but is filled solid white.
        entityContent.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        chatRecordContent.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        fileContent.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        locationContent.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
    }

    @Override
    protected int getInflateLayout() {
        return R.layout.et_view_right_message;
    }
}
