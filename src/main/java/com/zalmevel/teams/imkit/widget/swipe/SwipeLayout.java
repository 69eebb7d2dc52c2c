package com.zalmevel.teams.imkit.widget.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The swipe row of the conversation list: the swipe layout of com.daimajia.swipe with the calls
 * the list uses (listeners typed on this class, layout listeners, setDrag and a two-flag close).
 */
public class SwipeLayout extends com.daimajia.swipe.SwipeLayout {

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    public interface OnLayout {
        void onLayout(SwipeLayout v);
    }

    private final List<com.daimajia.swipe.SwipeLayout.SwipeListener> swipeListeners = new ArrayList<>();
    private final List<OnLayout> onLayoutListeners = new ArrayList<>();

    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The menu view is the bottom view (first child) of the layout; it opens from the given edge.
     */
    public void setDrag(DragEdge dragEdge, View child) {
        setDragEdge(dragEdge);
    }

    public void addSwipeListener(final SwipeListener listener) {
        com.daimajia.swipe.SwipeLayout.SwipeListener wrapper = new com.daimajia.swipe.SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(com.daimajia.swipe.SwipeLayout layout) {
                listener.onStartOpen(SwipeLayout.this);
            }

            @Override
            public void onOpen(com.daimajia.swipe.SwipeLayout layout) {
                listener.onOpen(SwipeLayout.this);
            }

            @Override
            public void onStartClose(com.daimajia.swipe.SwipeLayout layout) {
                listener.onStartClose(SwipeLayout.this);
            }

            @Override
            public void onClose(com.daimajia.swipe.SwipeLayout layout) {
                listener.onClose(SwipeLayout.this);
            }

            @Override
            public void onUpdate(com.daimajia.swipe.SwipeLayout layout, int leftOffset, int topOffset) {
                listener.onUpdate(SwipeLayout.this, leftOffset, topOffset);
            }

            @Override
            public void onHandRelease(com.daimajia.swipe.SwipeLayout layout, float xvel, float yvel) {
                listener.onHandRelease(SwipeLayout.this, xvel, yvel);
            }
        };
        swipeListeners.add(wrapper);
        addSwipeListener(wrapper);
    }

    public void removeAllSwipeListener() {
        for (com.daimajia.swipe.SwipeLayout.SwipeListener l : swipeListeners) {
            removeSwipeListener(l);
        }
        swipeListeners.clear();
    }

    public void addOnLayoutListener(OnLayout l) {
        onLayoutListeners.add(l);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        for (OnLayout listener : new ArrayList<>(onLayoutListeners)) {
            listener.onLayout(this);
        }
    }
}
