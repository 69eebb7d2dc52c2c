/*
 * A SeekBar that separates four gestures: a long press, a horizontal drag, a vertical scroll and a
 * tap. ACTION_DOWN is consumed without reaching SeekBar, and a long-press callback is scheduled.
 * The first move past touch slop picks a direction: horizontal starts seeking, and vertical hands
 * the gesture back to the parent. SeekBar sees the touch only when startSeekTouch sends it a
 * synthetic DOWN at the original point, either for a drag or for a tap on release. The flags are
 * reset at each DOWN and describe only the current gesture.
 */
package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.SeekBar;

/**
 * 自定义SeekBar
 * 支持长按事件：长按时调用 performLongClick()
 * 支持拖拽移动进度
 */
public class CustomSeekBar extends SeekBar {

    /**
     * The original touch point, used for the slop test and as the position of the synthetic DOWN.
     */
    private float downX;
    private float downY;
    private int touchSlop;
    private boolean isDragging;
    private boolean longPressTriggered;
    /**
     * Guards against sending more than one synthetic DOWN to SeekBar in a single gesture.
     */
    private boolean seekTouchStarted;
    /**
     * Set by a vertical swipe, so that the release does not count as a tap.
     */
    private boolean isScrolling;

    /**
     * Fires after the long-press timeout unless a move past slop or a release removes it first.
     * Once it is handled, the later MOVE and UP events are consumed without seeking.
     */
    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (isLongClickable() && performLongClick()) {
                longPressTriggered = true;
                setPressed(false);
            }
        }
    };

    public CustomSeekBar(Context context) {
        super(context);
        init();
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        setLongClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false for every event, so the touch goes to other views.
        if (!isEnabled()) {
            return false;
        }

        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                isDragging = false;
                longPressTriggered = false;
                seekTouchStarted = false;
                isScrolling = false;
                // The DOWN is not passed to super, so progress does not change until a drag or a
                // tap is confirmed; returning true keeps the rest of the gesture coming here.
                setPressed(true);
                // 延迟触发长按
                postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                return true;

            case MotionEvent.ACTION_MOVE:
                if (longPressTriggered) {
                    return true;
                }

                float dx = Math.abs(event.getX() - downX);
                float dy = Math.abs(event.getY() - downY);
                // The direction is decided only once, on the first move past slop; dx >= dy favors
                // the drag, so with a slop of 16, dx = 20 and dy = 20 start seeking.
                if (!isDragging && (dx > touchSlop || dy > touchSlop)) {
                    removeCallbacks(longPressRunnable);
                    if (dx >= dy) {
                        isDragging = true;
                        startSeekTouch(event);
                    } else {
                        // Vertical movement: let the parent intercept for scrolling.
                        isScrolling = true;
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                // Before a drag starts, or after a vertical swipe, moves are consumed but ignored.
                return isDragging ? super.onTouchEvent(event) : true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPressRunnable);
                setPressed(false);
                boolean cancelled = event.getActionMasked() == MotionEvent.ACTION_CANCEL;
                if (longPressTriggered) {
                    longPressTriggered = false;
                    isDragging = false;
                    seekTouchStarted = false;
                    return true;
                }

                // During a drag, super receives the real UP or CANCEL so that SeekBar ends its
                // tracking.
                if (isDragging || seekTouchStarted) {
                    isDragging = false;
                    seekTouchStarted = false;
                    return super.onTouchEvent(event);
                }

                // A plain tap seeks to the tap point through a synthetic DOWN followed by the real
                // UP. A cancel or a vertical swipe without a drag changes nothing.
                if (!cancelled && !isScrolling) {
                    startSeekTouch(event);
                    boolean handled = super.onTouchEvent(event);
                    seekTouchStarted = false;
                    return handled;
                }
                // A cancel, or a vertical swipe that never dragged, is consumed with no progress
                // change.
                return true;

            default:
                // Any other action, such as a second pointer, goes straight to SeekBar.
                return super.onTouchEvent(event);
        }
    }

    /**
     * Stops the parent from intercepting, then gives SeekBar a DOWN at the stored start point with
     * the gesture's down time, so tracking starts where the finger first touched. The obtained
     * event is recycled once SeekBar has handled it.
     */
    private void startSeekTouch(MotionEvent event) {
        if (seekTouchStarted) {
            return;
        }
        seekTouchStarted = true;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        MotionEvent downEvent = MotionEvent.obtain(
                event.getDownTime(),
                event.getEventTime(),
                MotionEvent.ACTION_DOWN,
                downX,
                downY,
                event.getMetaState()
        );
        super.onTouchEvent(downEvent);
        downEvent.recycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes a pending long press so it cannot fire after the view has left the window.
        removeCallbacks(longPressRunnable);
        super.onDetachedFromWindow();
    }
}
