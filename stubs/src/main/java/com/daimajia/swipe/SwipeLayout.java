// Stand-in for AndroidSwipeLayout's SwipeLayout: a FrameLayout whose last child (the surface) can be dragged
// sideways to reveal the first child (the bottom menu) at the drag edge; reports its state to SwipeListeners and
// the revealed share to OnRevealListeners. Left and Right edges, LayDown and PullOut modes.
package com.daimajia.swipe;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    public enum DragEdge {Left, Right, Top, Bottom}

    public enum ShowMode {LayDown, PullOut}

    public enum Status {Middle, Open, Close}

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    public interface OnRevealListener {
        void onReveal(View child, DragEdge edge, float fraction, int distance);
    }

    private final ViewDragHelper dragHelper;
    private final int touchSlop;
    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private final List<int[]> revealIds = new ArrayList<>();
    private final List<OnRevealListener> revealListeners = new ArrayList<>();
    private DragEdge dragEdge = DragEdge.Right;
    private ShowMode showMode = ShowMode.PullOut;
    private boolean swipeEnabled = true;
    private Status lastStatus = Status.Close;
    private float downX;
    private float downY;
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // ---- public API ----

    public void setDragEdge(DragEdge dragEdge) {
        this.dragEdge = dragEdge;
        requestLayout();
    }

    public DragEdge getDragEdge() {
        return dragEdge;
    }

    public void setShowMode(ShowMode showMode) {
        this.showMode = showMode;
        requestLayout();
    }

    public ShowMode getShowMode() {
        return showMode;
    }

    public void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void removeSwipeListener(SwipeListener listener) {
        swipeListeners.remove(listener);
    }

    public void addRevealListener(int childId, OnRevealListener listener) {
        revealIds.add(new int[]{childId});
        revealListeners.add(listener);
    }

    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    public View getBottomView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    public Status getOpenStatus() {
        View surface = getSurfaceView();
        if (surface == null) {
            return Status.Close;
        }
        int left = surface.getLeft();
        if (left == getPaddingLeft()) {
            return Status.Close;
        }
        if (left == openLeft()) {
            return Status.Open;
        }
        return Status.Middle;
    }

    public void open() {
        open(true);
    }

    public void open(boolean smooth) {
        open(smooth, true);
    }

    /** With notify false the surface is put open without telling the listeners (a row put back as it was). */
    public void open(boolean smooth, boolean notify) {
        moveSurfaceTo(openLeft(), smooth, notify);
    }

    public void close() {
        close(true);
    }

    public void close(boolean smooth) {
        close(smooth, true);
    }

    public void close(boolean smooth, boolean notify) {
        moveSurfaceTo(getPaddingLeft(), smooth, notify);
    }

    public void toggle() {
        toggle(true);
    }

    public void toggle(boolean smooth) {
        if (getOpenStatus() == Status.Open) {
            close(smooth);
        } else if (getOpenStatus() == Status.Close) {
            open(smooth);
        }
    }

    // ---- geometry ----

    private int bottomWidth() {
        View bottom = getBottomView();
        return bottom == null ? 0 : bottom.getMeasuredWidth();
    }

    private int openLeft() {
        return dragEdge == DragEdge.Left ? getPaddingLeft() + bottomWidth() : getPaddingLeft() - bottomWidth();
    }

    private int clampLeft(int left) {
        int closed = getPaddingLeft();
        int open = openLeft();
        return Math.max(Math.min(closed, open), Math.min(Math.max(closed, open), left));
    }

    private void moveSurfaceTo(int left, boolean smooth, boolean notify) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        if (smooth && isLaidOut()) {
            if (dragHelper.smoothSlideViewTo(surface, left, getPaddingTop())) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            surface.offsetLeftAndRight(left - surface.getLeft());
            layoutBottom();
            if (notify) {
                dispatchSwipeEvent();
            } else {
                lastStatus = getOpenStatus();
            }
            invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View surface = getSurfaceView();
        int keep = surface == null ? 0 : surface.getLeft() - getPaddingLeft();
        super.onLayout(changed, l, t, r, b);
        if (surface != null && keep != 0) {
            surface.offsetLeftAndRight(clampLeft(getPaddingLeft() + keep) - surface.getLeft());
        }
        layoutBottom();
    }

    private void layoutBottom() {
        View surface = getSurfaceView();
        View bottom = getBottomView();
        if (surface == null || bottom == null) {
            return;
        }
        int w = bottom.getMeasuredWidth();
        int top = bottom.getTop();
        int bottomEdge = top + bottom.getMeasuredHeight();
        int left;
        if (showMode == ShowMode.PullOut) {
            left = dragEdge == DragEdge.Left ? surface.getLeft() - w : surface.getRight();
        } else {
            left = dragEdge == DragEdge.Left ? getPaddingLeft() : getWidth() - getPaddingRight() - w;
        }
        bottom.layout(left, top, left + w, bottomEdge);
    }

    // ---- events ----

    private void dispatchSwipeEvent() {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        Status status = getOpenStatus();
        int offset = surface.getLeft() - getPaddingLeft();
        if (status == Status.Middle && lastStatus != Status.Middle) {
            for (SwipeListener l : new ArrayList<>(swipeListeners)) {
                if (lastStatus == Status.Close) {
                    l.onStartOpen(this);
                } else {
                    l.onStartClose(this);
                }
            }
        }
        for (SwipeListener l : new ArrayList<>(swipeListeners)) {
            l.onUpdate(this, offset, 0);
        }
        if (status != lastStatus && status != Status.Middle) {
            if (lastStatus != Status.Middle) {
                // jumped straight across: report the start too
                for (SwipeListener l : new ArrayList<>(swipeListeners)) {
                    if (status == Status.Open) {
                        l.onStartOpen(this);
                    } else {
                        l.onStartClose(this);
                    }
                }
            }
            for (SwipeListener l : new ArrayList<>(swipeListeners)) {
                if (status == Status.Open) {
                    l.onOpen(this);
                } else {
                    l.onClose(this);
                }
            }
        }
        lastStatus = status;
        dispatchReveal(Math.abs(offset));
    }

    private void dispatchReveal(int distance) {
        int width = bottomWidth();
        float fraction = width == 0 ? 0f : Math.min(1f, distance / (float) width);
        for (int i = 0; i < revealListeners.size(); i++) {
            View child = findViewById(revealIds.get(i)[0]);
            if (child != null) {
                revealListeners.get(i).onReveal(child, dragEdge, fraction, distance);
            }
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return swipeEnabled && child == getSurfaceView() && getBottomView() != null;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return bottomWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return clampLeft(left);
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            layoutBottom();
            dispatchSwipeEvent();
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            for (SwipeListener l : new ArrayList<>(swipeListeners)) {
                l.onHandRelease(SwipeLayout.this, xvel, yvel);
            }
            int width = bottomWidth();
            int opened = Math.abs(releasedChild.getLeft() - getPaddingLeft());
            float towardOpen = dragEdge == DragEdge.Left ? xvel : -xvel;
            boolean open = towardOpen > 0 || (towardOpen == 0 && opened > width / 2);
            int target = open ? openLeft() : getPaddingLeft();
            if (dragHelper.settleCapturedViewAt(target, getPaddingTop())) {
                ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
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
        if (!swipeEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                dragHelper.processTouchEvent(ev);
                // a tap on the surface of an open layout closes it
                return getOpenStatus() == Status.Open && isOnSurface(ev);
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                if (dx > touchSlop && dx > dy) {
                    dragging = true;
                    disallowParentIntercept();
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
        if (!swipeEnabled) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            dragging = false;
        } else if (action == MotionEvent.ACTION_MOVE && !dragging) {
            float dx = Math.abs(event.getX() - downX);
            if (dx > touchSlop && dx > Math.abs(event.getY() - downY)) {
                dragging = true;
                disallowParentIntercept();
            }
        }
        dragHelper.processTouchEvent(event);
        if (action == MotionEvent.ACTION_UP && !dragging) {
            if (getOpenStatus() == Status.Open && isOnSurface(event)) {
                close();
            } else if (getOpenStatus() == Status.Close) {
                performAdapterViewItemClick();
            }
        }
        return true;
    }

    private boolean isOnSurface(MotionEvent ev) {
        View surface = getSurfaceView();
        if (surface == null) {
            return false;
        }
        Rect rect = new Rect();
        surface.getHitRect(rect);
        return rect.contains((int) ev.getX(), (int) ev.getY());
    }

    private void disallowParentIntercept() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    /** A plain tap on a closed row inside a ListView still counts as the list's item click. */
    private void performAdapterViewItemClick() {
        View child = this;
        ViewParent parent = getParent();
        while (parent instanceof ViewGroup && !(parent instanceof AdapterView)) {
            child = (View) parent;
            parent = parent.getParent();
        }
        if (parent instanceof AdapterView) {
            AdapterView<?> view = (AdapterView<?>) parent;
            int position = view.getPositionForView(child);
            if (position != AdapterView.INVALID_POSITION) {
                view.performItemClick(child, position, view.getAdapter().getItemId(position));
            }
        }
    }
}
