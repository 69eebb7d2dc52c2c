// Stand-in for the vendor module com.customswipe's SwipeItemLayout: a FrameLayout row whose last child is the
// content and whose other children are menus; a menu with layout_gravity left/start lies on the left and is
// revealed by dragging the content right (when left swipe is enabled), any other menu lies on the right and is
// revealed by dragging left. Listeners hear opens, closes and the revealed fraction.
package com.customswipe;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeItemLayout extends FrameLayout {

    public static final int DIRECTION_LEFT_MENU = 1;
    public static final int DIRECTION_RIGHT_MENU = 2;

    public interface SwipeListener {
        /** open: true when a menu became fully open, false when the row went back closed. */
        void onSwipeOpen(SwipeItemLayout layout, boolean open);

        default void onSwipeClose(SwipeItemLayout layout) {
        }
    }

    public interface OnRevealListener {
        void onReveal(View child, float fraction, int direction);
    }

    private final ViewDragHelper dragHelper;
    private final int touchSlop;
    private SwipeListener swipeListener;
    private OnRevealListener revealListener;
    private boolean swipeEnable = true;
    private boolean leftSwipeEnable = true;
    private boolean open;
    private float downX;
    private float downY;
    private boolean dragging;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void setSwipeListener(SwipeListener listener) {
        this.swipeListener = listener;
    }

    public void setOnRevealListener(OnRevealListener listener) {
        this.revealListener = listener;
    }

    public void setSwipeEnable(boolean enable) {
        this.swipeEnable = enable;
    }

    public void setLeftSwipeEnable(boolean enable) {
        this.leftSwipeEnable = enable;
    }

    public boolean isOpen() {
        return open;
    }

    public void close() {
        View content = getContent();
        if (content == null) {
            return;
        }
        if (content.getLeft() != getPaddingLeft() && isLaidOut()
                && dragHelper.smoothSlideViewTo(content, getPaddingLeft(), content.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            content.offsetLeftAndRight(getPaddingLeft() - content.getLeft());
            settled(content);
        }
    }

    private View getContent() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private boolean isLeftMenu(View child) {
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        return gravity != -1 && horizontal == Gravity.LEFT;
    }

    private View menu(boolean left) {
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE && isLeftMenu(child) == left) {
                return child;
            }
        }
        return null;
    }

    private int menuWidth(boolean left) {
        View m = menu(left);
        return m == null ? 0 : m.getMeasuredWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View content = getContent();
        int offset = content == null ? 0 : content.getLeft() - getPaddingLeft();
        super.onLayout(changed, left, top, right, bottom);
        if (content != null && offset != 0) {
            content.offsetLeftAndRight(offset);
        }
        // menus stay under the content at their own edge
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int l = isLeftMenu(child) ? getPaddingLeft() : right - left - getPaddingRight() - w;
            child.layout(l, child.getTop(), l + w, child.getTop() + child.getMeasuredHeight());
        }
    }

    private void settled(View content) {
        int offset = content.getLeft() - getPaddingLeft();
        boolean nowOpen = offset != 0 && (offset == menuWidth(true) || offset == -menuWidth(false));
        if (offset == 0 && open) {
            open = false;
            if (swipeListener != null) {
                swipeListener.onSwipeOpen(this, false);
                swipeListener.onSwipeClose(this);
            }
        } else if (nowOpen && !open) {
            open = true;
            if (swipeListener != null) {
                swipeListener.onSwipeOpen(this, true);
            }
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return swipeEnable && child == getContent();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return Math.max(menuWidth(true), menuWidth(false));
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int min = getPaddingLeft() - menuWidth(false);
            int max = getPaddingLeft() + (leftSwipeEnable ? menuWidth(true) : 0);
            return Math.max(min, Math.min(max, left));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            int offset = left - getPaddingLeft();
            if (revealListener != null && offset != 0) {
                boolean leftSide = offset > 0;
                int width = menuWidth(leftSide);
                if (width > 0) {
                    revealListener.onReveal(SwipeItemLayout.this, Math.min(1f, Math.abs(offset) / (float) width),
                            leftSide ? DIRECTION_LEFT_MENU : DIRECTION_RIGHT_MENU);
                }
            }
            if (dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
                settled(changedView);
            }
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            View content = getContent();
            if (state == ViewDragHelper.STATE_IDLE && content != null) {
                settled(content);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int offset = releasedChild.getLeft() - getPaddingLeft();
            int target = getPaddingLeft();
            if (offset > 0) {
                int w = menuWidth(true);
                if (xvel > 0 || (xvel == 0 && offset > w / 2)) {
                    target += w;
                }
            } else if (offset < 0) {
                int w = menuWidth(false);
                if (xvel < 0 || (xvel == 0 && -offset > w / 2)) {
                    target -= w;
                }
            }
            if (dragHelper.settleCapturedViewAt(target, releasedChild.getTop())) {
                ViewCompat.postInvalidateOnAnimation(SwipeItemLayout.this);
            }
        }
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                dragHelper.processTouchEvent(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return true;
                }
                dragHelper.processTouchEvent(ev);
                return false;
            default:
                dragHelper.processTouchEvent(ev);
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnable) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && !dragging && open) {
            close();
        }
        return true;
    }
}
