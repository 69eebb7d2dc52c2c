// Stand-in for the SlidingMenu library: a layout attached to an Activity that keeps the activity's content "above"
// and a left and/or right menu "behind"; showMenu / showSecondaryMenu slide the content aside (leaving the behind
// offset of it visible), showContent slides it back, a tap on the pushed-aside content closes the menu, and the
// opened/closed listeners are told. Swipe-to-open gestures are not provided (touch mode is only kept).
package com.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int LEFT_RIGHT = 2;

    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    private static final long ANIM_MS = 250;

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    private final FrameLayout behindLeft;
    private final FrameLayout behindRight;
    private final FrameLayout above;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int behindOffset;
    private float behindScrollScale = 0.33f;
    private boolean fadeEnabled = true;
    private float fadeDegree = 0.33f;
    private Drawable shadowDrawable;
    private int shadowWidth;
    private Drawable selectorDrawable;
    private OnOpenedListener onOpenedListener;
    private OnClosedListener onClosedListener;
    /** 0: content shown, -1: left menu shown, 1: right (secondary) menu shown. */
    private int showing;
    private boolean isAnimating;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        behindLeft = new FrameLayout(context);
        behindRight = new FrameLayout(context);
        above = new FrameLayout(context);
        addView(behindLeft, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(behindRight, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        behindLeft.setVisibility(INVISIBLE);
        behindRight.setVisibility(INVISIBLE);
        setWillNotDraw(false);
    }

    public SlidingMenu(Activity activity, int slideStyle) {
        this(activity, (AttributeSet) null);
        attachToActivity(activity, slideStyle);
    }

    /** Moves the activity's content (SLIDING_CONTENT) or whole window content (SLIDING_WINDOW) above the menus. */
    public void attachToActivity(Activity activity, int slideStyle) {
        if (getParent() != null) {
            throw new IllegalStateException("SlidingMenu is already attached");
        }
        ViewGroup host;
        if (slideStyle == SLIDING_WINDOW) {
            host = (ViewGroup) activity.getWindow().getDecorView();
        } else {
            host = activity.findViewById(android.R.id.content);
        }
        while (host.getChildCount() > 0) {
            View child = host.getChildAt(0);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            host.removeViewAt(0);
            above.addView(child, lp != null ? lp : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (above.getBackground() == null) {
            above.setBackgroundColor(0xFFFFFFFF);
        }
        host.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setContent(View view) {
        above.removeAllViews();
        above.addView(view);
    }

    public View getContent() {
        return above.getChildCount() == 0 ? null : above.getChildAt(0);
    }

    public void setMenu(int layoutRes) {
        setMenu(LayoutInflater.from(getContext()).inflate(layoutRes, behindLeft, false));
    }

    public void setMenu(View view) {
        behindLeft.removeAllViews();
        behindLeft.addView(view);
    }

    public View getMenu() {
        return behindLeft.getChildCount() == 0 ? null : behindLeft.getChildAt(0);
    }

    public void setSecondaryMenu(int layoutRes) {
        setSecondaryMenu(LayoutInflater.from(getContext()).inflate(layoutRes, behindRight, false));
    }

    public void setSecondaryMenu(View view) {
        behindRight.removeAllViews();
        behindRight.addView(view);
    }

    public View getSecondaryMenu() {
        return behindRight.getChildCount() == 0 ? null : behindRight.getChildAt(0);
    }

    public void setMode(int mode) {
        if (mode != LEFT && mode != RIGHT && mode != LEFT_RIGHT) {
            throw new IllegalStateException("SlidingMenu mode must be LEFT, RIGHT, or LEFT_RIGHT");
        }
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    public int getTouchModeAbove() {
        return touchModeAbove;
    }

    public void setBehindOffset(int offset) {
        this.behindOffset = offset;
        requestLayout();
    }

    public void setBehindOffsetRes(int resId) {
        setBehindOffset((int) getResources().getDimension(resId));
    }

    public void setBehindScrollScale(float scale) {
        this.behindScrollScale = scale;
    }

    public void setFadeEnabled(boolean enabled) {
        this.fadeEnabled = enabled;
    }

    public void setFadeDegree(float degree) {
        this.fadeDegree = degree;
    }

    /** Share of the fade while the menu opens (kept with the fade degree). */
    public void setOffsetFadeDegree(float degree) {
        this.fadeDegree = degree;
    }

    public void setShadowDrawable(int resId) {
        setShadowDrawable(getResources().getDrawable(resId, getContext().getTheme()));
    }

    public void setShadowDrawable(Drawable drawable) {
        this.shadowDrawable = drawable;
        invalidate();
    }

    public void setShadowWidthRes(int resId) {
        setShadowWidth((int) getResources().getDimension(resId));
    }

    public void setShadowWidth(int width) {
        this.shadowWidth = width;
        invalidate();
    }

    public void setSelectorDrawable(int resId) {
        this.selectorDrawable = getResources().getDrawable(resId, getContext().getTheme());
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        this.onOpenedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        this.onClosedListener = listener;
    }

    public boolean isMenuShowing() {
        return showing != 0;
    }

    public boolean isSecondaryMenuShowing() {
        return showing == 1;
    }

    public void showMenu() {
        showMenu(true);
    }

    public void showMenu(boolean animate) {
        if (mode == RIGHT) {
            showSecondaryMenu(animate);
            return;
        }
        slideTo(-1, animate);
    }

    public void showSecondaryMenu() {
        showSecondaryMenu(true);
    }

    public void showSecondaryMenu(boolean animate) {
        if (mode == LEFT) {
            slideTo(-1, animate);
            return;
        }
        slideTo(1, animate);
    }

    public void showContent() {
        showContent(true);
    }

    public void showContent(boolean animate) {
        slideTo(0, animate);
    }

    public void toggle() {
        toggle(true);
    }

    public void toggle(boolean animate) {
        if (isMenuShowing()) {
            showContent(animate);
        } else {
            showMenu(animate);
        }
    }

    private int menuWidth() {
        return Math.max(0, getWidth() - behindOffset);
    }

    private void slideTo(final int target, boolean animate) {
        if (target == showing && above.getTranslationX() == targetX(target)) {
            return;
        }
        final int previous = showing;
        showing = target;
        if (target == -1) {
            behindLeft.setVisibility(VISIBLE);
            behindRight.setVisibility(INVISIBLE);
        } else if (target == 1) {
            behindRight.setVisibility(menuOnRight() ? INVISIBLE : VISIBLE);
            behindLeft.setVisibility(menuOnRight() ? VISIBLE : INVISIBLE);
        }
        Runnable end = new Runnable() {
            @Override
            public void run() {
                if (showing != target) {
                    return;
                }
                if (target == 0) {
                    behindLeft.setVisibility(INVISIBLE);
                    behindRight.setVisibility(INVISIBLE);
                    if (previous != 0 && onClosedListener != null) {
                        onClosedListener.onClosed();
                    }
                } else if (onOpenedListener != null) {
                    onOpenedListener.onOpened();
                }
            }
        };
        above.animate().cancel();
        if (animate && isLaidOut()) {
            isAnimating = true;
            final Runnable finish = end;
            above.animate().translationX(targetX(target)).setDuration(ANIM_MS).withEndAction(new Runnable() {
                @Override
                public void run() {
                    isAnimating = false;
                    finish.run();
                }
            }).start();
        } else {
            isAnimating = false;
            above.setTranslationX(targetX(target));
            end.run();
        }
        invalidate();
    }

    /** In RIGHT mode the menu (setMenu) shows on the right, unless a secondary menu covers it there. */
    private boolean menuOnRight() {
        return mode == RIGHT && behindRight.getChildCount() == 0;
    }

    private float targetX(int target) {
        if (target == -1) {
            return menuWidth();
        }
        if (target == 1) {
            return -menuWidth();
        }
        return 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int menuWidth = Math.max(0, getMeasuredWidth() - behindOffset);
        int heightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        int widthSpec = MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY);
        behindLeft.measure(widthSpec, heightSpec);
        behindRight.measure(widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = menuWidth();
        behindLeft.layout(menuOnRight() ? right - left - width : 0, 0, menuOnRight() ? right - left : width, bottom - top);
        behindRight.layout(right - left - width, 0, right - left, bottom - top);
        if (showing != 0 && !isAnimating) {
            above.setTranslationX(targetX(showing));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // while a menu shows, a touch on the pushed-aside content only closes it
        if (showing != 0 && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float x = ev.getX();
            float aboveLeft = above.getLeft() + above.getTranslationX();
            if (x >= aboveLeft && x <= aboveLeft + above.getWidth()) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (showing != 0) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                showContent();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float tx = above.getTranslationX();
        if (shadowDrawable != null && shadowWidth > 0 && tx != 0) {
            int edge = (int) (above.getLeft() + tx + (tx > 0 ? 0 : above.getWidth()));
            int l = tx > 0 ? edge - shadowWidth : edge;
            shadowDrawable.setBounds(l, 0, l + shadowWidth, getHeight());
            shadowDrawable.draw(canvas);
        }
        if (fadeEnabled && tx != 0 && menuWidth() > 0) {
            // darken the menu that is still partly covered
            float open = Math.min(1f, Math.abs(tx) / menuWidth());
            int alpha = (int) (fadeDegree * (1f - open) * 255);
            if (alpha > 0) {
                int save = canvas.save();
                if (tx > 0) {
                    canvas.clipRect(0, 0, above.getLeft() + tx, getHeight());
                } else {
                    canvas.clipRect(above.getLeft() + tx + above.getWidth(), 0, getWidth(), getHeight());
                }
                canvas.drawColor(alpha << 24);
                canvas.restoreToCount(save);
            }
        }
    }
}
