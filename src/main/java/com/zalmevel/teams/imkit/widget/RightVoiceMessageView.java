/*
 * Outgoing voice message bubble. The superclass inflates the layout from getInflateLayout, and the
 * constructor then tints contentLayout's background with chatBubbleColor.
 */
package com.zalmevel.teams.imkit.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.zalmevel.teams.imkit.R;

public class RightVoiceMessageView extends AbstractVoiceMessageView {

    public RightVoiceMessageView(Context context) {
        this(context, null);
    }

    public RightVoiceMessageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RightVoiceMessageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Runs after super, so contentLayout already exists; SRC_IN keeps the background's shape
        // and takes the bubble colour.
        contentLayout.getBackground().setColorFilter(chatBubbleColor, PorterDuff.Mode.SRC_IN);
    }

    @Override
    protected int getInflateLayout() {
        return R.layout.et_view_voice_right_message;
    }
}
