package com.zalmevel.app.imkit.widget.swipe;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The swipe row of the app IM kit's lists: the swipe layout of com.zalmevel.teams.imkit.widget.swipe,
 * with its listener typed on this class.
 */
public class SwipeLayout extends com.zalmevel.teams.imkit.widget.swipe.SwipeLayout {

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addSwipeListener(final SwipeListener listener) {
        addSwipeListener(new com.zalmevel.teams.imkit.widget.swipe.SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(com.zalmevel.teams.imkit.widget.swipe.SwipeLayout layout) {
                listener.onStartOpen(SwipeLayout.this);
            }

            @Override
            public void onOpen(com.zalmevel.teams.imkit.widget.swipe.SwipeLayout layout) {
                listener.onOpen(SwipeLayout.this);
            }

            @Override
            public void onStartClose(com.zalmevel.teams.imkit.widget.swipe.SwipeLayout layout) {
                listener.onStartClose(SwipeLayout.this);
            }

            @Override
            public void onClose(com.zalmevel.teams.imkit.widget.swipe.SwipeLayout layout) {
                listener.onClose(SwipeLayout.this);
            }

            @Override
            public void onUpdate(com.zalmevel.teams.imkit.widget.swipe.SwipeLayout layout, int leftOffset, int topOffset) {
                listener.onUpdate(SwipeLayout.this, leftOffset, topOffset);
            }

            @Override
            public void onHandRelease(com.zalmevel.teams.imkit.widget.swipe.SwipeLayout layout, float xvel, float yvel) {
                listener.onHandRelease(SwipeLayout.this, xvel, yvel);
            }
        });
    }
}
