/*
 * Lets one bound FloatingActionButton be dragged around inside this layout after a long press,
 * while taps still reach the button. bindFab attaches a gesture detector to the button whose
 * long-press callback sets tryDraggingFab, and onDown, onSingleTapUp and the button's touch
 * listener clear it. The layout feeds its touch events to a ViewDragHelper that captures only that
 * button and clamps it inside the padding, and onTouchEvent reports tryDraggingFab as its consumed
 * result.
 */
package com.zalmevel.app.schedulekit.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Fab点击和拖动事件处理
 */
public class FabLayout extends RelativeLayout implements GestureDetector.OnGestureListener {

    private ViewDragHelper mViewDragHelper;


    private int mWidth;
    private int mHeight;

    private FloatingActionButton mFab;
    private GestureDetectorCompat mGestureDetectorCompat;
    private boolean tryDraggingFab;

    public FabLayout(Context context) {
        super(context);
        init(null);
    }

    public FabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public FabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        mViewDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                //是否去捕获需要拖拽的对象
                return child == mFab;
            }

            @Override
            public void onViewDragStateChanged(int state) {
                super.onViewDragStateChanged(state);
            }

            // ViewDragHelper uses these ranges when checking touch slop for the captured button;
            // they return the size cached in onLayout, so both are zero before the first layout.
            @Override
            public int getViewHorizontalDragRange(@NonNull View child) {
                return mWidth;
            }

            @Override
            public int getViewVerticalDragRange(@NonNull View child) {
                return mHeight;
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                if (mFab == null) {
                    return left;
                }

                // Keeps the button between the left padding and the same distance from the right
                // edge: with width 1080, button 168 and padding 24 its left edge stays within
                // 24..888.
                final int leftBound = getPaddingLeft();
                final int rightBound = getWidth() - mFab.getWidth() - leftBound;

                return Math.min(Math.max(left, leftBound), rightBound);
            }

            @Override
            public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
                if (mFab == null) {
                    return top;
                }

                // Same clamp vertically, using the top padding at both ends.
                final int topBound = getPaddingTop();
                final int bottomBound = getHeight() - mFab.getHeight() - topBound;

                return Math.min(Math.max(top, topBound), bottomBound);
            }
        });

        mGestureDetectorCompat = new GestureDetectorCompat(getContext(), this);
    }

    public void bindFab(FloatingActionButton fab) {
        mFab = fab;

        // Each touch on the button goes to the gesture detector first; when the detector reports
        // it unconsumed, dragging is cleared and returning false lets the button's own click
        // handling run.
        mFab.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //由手势处理对象处理
                if (mGestureDetectorCompat.onTouchEvent(event)) {
                    return true;
                }
                //非拖动 不消耗onTouch事件
                tryDraggingFab = false;
                return tryDraggingFab;
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Cached for the drag-range callbacks.
        mWidth = getWidth();
        mHeight = getHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Interception is left to the helper, which can only capture the bound button because
        // tryCaptureView matches nothing else.
        return mViewDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Exceptions from the helper are printed and swallowed, and the result follows
            // tryDraggingFab rather than the helper.
            mViewDragHelper.processTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tryDraggingFab;
    }

    @Override
    public void computeScroll() {
        // Advances any settle animation of the helper one frame and schedules the next while it
        // continues.
        if (mViewDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        tryDraggingFab = false;
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        tryDraggingFab = false;
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // The only place tryDraggingFab becomes true.
        tryDraggingFab = true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
