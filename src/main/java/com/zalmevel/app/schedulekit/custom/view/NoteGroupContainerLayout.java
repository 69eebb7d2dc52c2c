/*
 * Hosts a pull-down header above a scrolling content view: child 0 is the header, and the content
 * is child 1, or with more children the first visible one after the header. mHeaderTranslateY,
 * from 0 (header hidden above the top) to the header height (fully shown), is the single offset
 * onLayout applies to both, so each drag step or animation frame changes it and calls
 * requestLayout. onInterceptTouchEvent takes a vertical drag only when the header should move,
 * onTouchEvent shifts the offset by each finger delta within those bounds, and on release a partly
 * shown header snaps open or closed through showHeader or hideHeader.
 */
package com.zalmevel.app.schedulekit.custom.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Note Group Container Layout
 * <p>
 * 该类为顶部header 内容区
 */
public class NoteGroupContainerLayout extends FrameLayout {

    /**
     * 当前header是否处于动画执行中
     */
    private boolean isAnimating = false;
    /**
     * 手指按下 y 坐标
     */
    private float downY;
    /**
     * header平移量
     */
    private int mHeaderTranslateY = 0;
    /**
     * onTouch event触摸最后 记录y坐标
     */
    private float mLastY;

    /**
     * One tracker for the view's lifetime collects the events seen in onTouchEvent to measure
     * release speed.
     */
    private final VelocityTracker velocityTracker = VelocityTracker.obtain();
    /**
     * Slop and fling cap come from ViewConfiguration, scaled for the screen density.
     */
    private final int touchSlop;
    private final int maximumVelocity;
    private View mContentView;
    private View mHeaderView;

    public NoteGroupContainerLayout(@NonNull Context context) {
        this(context, null);
    }

    public NoteGroupContainerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoteGroupContainerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() > 0) {
            View childAt = getChildAt(0);
            mHeaderView = childAt;
            // The header's bottom edge sits at the offset: with measured height 300 and offset 120
            // it spans -180..120 and the content spans 120..height+120, so both move together.
            mHeaderView.layout(0, -mHeaderView.getMeasuredHeight() + mHeaderTranslateY, r - l,
                    mHeaderTranslateY);
            //布局第一个ContentView
            if (getChildCount() == 2) {
                mContentView = getChildAt(1);
                mContentView.layout(0, mHeaderTranslateY, r - l, getHeight() + mHeaderTranslateY);
            } else if (getChildCount() > 2) {
                //多个ContentView时，只布局可用的第一个
                for (int i = 1; i < getChildCount(); i++) {
                    if (getChildAt(i) != null && getChildAt(i).getVisibility() == View.VISIBLE) {
                        mContentView = getChildAt(i);
                        break;
                    }
                }
                if (mContentView != null) {
                    mContentView.layout(0, mHeaderTranslateY, r - l, getHeight() + mHeaderTranslateY);
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Until onLayout has set both children, touches fall back to plain FrameLayout handling.
        if (checkChildrenNull()) {
            return super.onTouchEvent(event);
        }

        int action = event.getAction();
        float y = event.getY();
        velocityTracker.addMovement(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.downY = y;
                this.mLastY = y;
                // Returning true on down keeps the rest of the gesture coming here.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = y - mLastY;
                //向上滚动
                if (dy < 0 && mHeaderTranslateY == 0) {
                    mContentView.onTouchEvent(event);
                    return false;
                }
                //向下 maxHeaderHeight边界控制
                else if (dy > 0 && mHeaderTranslateY + dy >= mHeaderView.getHeight()) {
                    mHeaderTranslateY = mHeaderView.getHeight();
                    requestLayout();
                    return super.onTouchEvent(event);
                }
                //向上 minHeaderHeight边界控制
                else if (dy < 0 && (mHeaderTranslateY + dy <= 0)) {
                    mHeaderTranslateY = 0;
                    requestLayout();
                    return super.onTouchEvent(event);
                }
                // int += float truncates toward zero, so a dy of 2.7 moves the header 2 pixels.
                mHeaderTranslateY += dy;
                requestLayout();
                mLastY = y;
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //速度向量 负值标识向上滑动
                final VelocityTracker velocityTracker = this.velocityTracker;
                // Pixels per second, capped at the scaled maximum fling velocity; negative means
                // upward.
                velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                float yVelocity = velocityTracker.getYVelocity();
                //处于中间位置时 回到完全显示或完全隐藏
                if (mHeaderTranslateY != 0 && mHeaderTranslateY != mHeaderView.getHeight()) {
                    //根据当前的速度回弹或是回缩
                    if (Math.abs(yVelocity) >= 800) {
                        if (yVelocity < 0) {
                            //回缩
                            hideHeader();
                        } else {
                            //回弹
                            showHeader();
                        }
                        return super.onTouchEvent(event);
                    }
                    //根据当前位置来判断
                    else {
                        if (event.getY() - downY > 0) {
                            showHeader();
                        } else {
                            hideHeader();
                        }
                    }
                }
                return super.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * 隐藏Header
     */
    public void hideHeader() {
        // Ignored while an animation runs or before layout has found both children.
        if (isAnimating || checkChildrenNull()) {
            return;
        }
        //更新矫正
        ValueAnimator valueAnimator = ValueAnimator.ofInt(mHeaderTranslateY, 0);
        valueAnimator.setDuration(350);
        valueAnimator.addUpdateListener(animation -> {
            isAnimating = true;
            mHeaderTranslateY = (int) animation.getAnimatedValue();
            requestLayout();
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isAnimating = false;
            }
        });
        valueAnimator.start();
    }

    /**
     * 显示Header
     */
    public void showHeader() {
        if (isAnimating || checkChildrenNull()) {
            return;
        }
        //更新矫正
        ValueAnimator valueAnimator = ValueAnimator.ofInt(mHeaderTranslateY, mHeaderView.getHeight());
        valueAnimator.setDuration(350);
        valueAnimator.addUpdateListener(animation -> {
            isAnimating = true;
            mHeaderTranslateY = (int) animation.getAnimatedValue();
            requestLayout();
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mHeaderTranslateY = mHeaderView.getHeight();
                isAnimating = false;
            }
        });
        valueAnimator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (checkChildrenNull()) {
            return super.onInterceptTouchEvent(ev);
        }

        int action = ev.getAction();
        float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Down is recorded here too, because when a child takes the down event this
                // layout's onTouchEvent does not see it.
                this.downY = y;
                this.mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = y - mLastY;
                //向上滚动 header处于隐藏状态  不进行事件拦截
                if (dy < 0 && mHeaderTranslateY == 0) {
                    return false;
                }
                //向下滚动, 先判断mContentView是否滚动到顶部  是则允许拦截触发内部滚动或是拦截替补事件
                else if (dy > 0 && mHeaderTranslateY == 0) {
                    return isScrollTop();
                }
                //向下边界控制
                if (Math.abs(dy) > touchSlop &&
                        ((mHeaderTranslateY > 0 && dy < 0) ||
                                (dy > 0 && mHeaderTranslateY < mHeaderView.getHeight()))) {
                    mLastY = y;
                    return true;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 判断scrollChildView是否滚动到顶部
     *
     * @return true if scrollChildView 已到达顶部
     */
    private boolean isScrollTop() {
        //scrollChild为RecyclerView时
        if (mContentView instanceof RecyclerView) {
            // A RecyclerView is at the top when its vertical scroll offset is 0.
            return ((RecyclerView) mContentView).computeVerticalScrollOffset() == 0;
        }
        //scrollChild为AbsListView（ListView,GridView）的子类时
        else if (mContentView instanceof AbsListView) {
            AbsListView listView = (AbsListView) mContentView;
            // A list is at the top when position 0 is first and its first child touches the top,
            // or when it has no children.
            if (listView.getFirstVisiblePosition() == 0) {
                View firstChildView = listView.getChildAt(0);
                return firstChildView == null || firstChildView.getTop() == 0;
            } else {
                return false;
            }
        }
        //其他情况
        else {
            // Any other view falls back to its own scrollY.
            return mContentView.getScrollY() == 0;
        }
    }

    /**
     * True until onLayout has found both a header and a content view.
     */
    private boolean checkChildrenNull() {
        return (mHeaderView == null || mContentView == null);
    }
}
