/*
 * Lets the user drag a message row to the right to fire a reply-with-@ callback, acting as a
 * RecyclerView item-touch listener. On DOWN it picks the row under the finger, giving up on
 * screen-edge starts, voice seek bars, rows the callback rejects, and touches during a running
 * spring-back. MOVE either claims the stream as a horizontal swipe or drops it as vertical
 * scrolling. Once claimed, moves translate the row, damped past a maximum, and show a bold "@"
 * TextView in a separate container beside the row's avatar or content. On UP, the offset or
 * rightward velocity decides the trigger, and a spring animation returns the row, with the
 * callback fired only when that animation ends uncancelled.
 */
package com.zalmevel.app.imkit.widget.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imlib.domain.UIMessage;

/**
 * 消息列表右滑 @ 回复手势接管器。
 *
 * <p>基于 OnItemTouchListener 的手势状态机，负责消息列表右滑 @ 回复：
 *
 * <ul>
 *   <li>识别右滑动作后跟随手指轻微偏移内容，并在左侧探出 "@" 图标
 *   <li>达到阈值或快速右滑后触发回调，松手（或被打断）回弹归位
 * </ul>
 */
public class SwipeRefAtGestureController implements RecyclerView.OnItemTouchListener {

    /** 触发 @ 回复的最小右滑距离（dp） */
    private static final int TRIGGER_OFFSET_DP = 44;
    /** 触发 @ 回复的最小右滑速度（dp/s） */
    private static final int TRIGGER_VELOCITY_DP = 500;
    /** 最大允许右滑偏移（dp），超出部分阻尼衰减 */
    private static final int MAX_OFFSET_DP = 88;
    /** 超出阻尼部分的跟随系数 */
    private static final float OVERSCROLL_DAMPING = 0.20f;
    /** "@" 图标与锚点视图之间的间距（dp） */
    private static final int ICON_GAP_DP = 8;
    /** "@" 图标尺寸（dp） */
    private static final int ICON_SIZE_DP = 28;
    /** 回弹动画时长（ms） */
    private static final int BOUNCE_DURATION_MS = 280;
    /** 弹簧回弹阻尼比 */
    private static final float SPRING_DAMPING_RATIO = 0.82f;
    /** 跟手阶段 "@" 图标完全显现所需的偏移进度 */
    private static final float ICON_FULL_PROGRESS = 0.70f;
    /** 右滑手势会在左侧边缘误触系统返回，起手点在此宽度内时放弃识别（dp） */
    private static final int POP_EDGE_GUARD_DP = 44;

    private final RecyclerView recyclerView;
    /**
     * Parent the @ icon is added to and removed from; icon translations in updateAtIcon are
     * computed relative to its global visible rect.
     */
    private final ViewGroup iconContainer;
    private final Callback callback;
    /**
     * Pixel values converted once from the dp constants via SizeUtils, so triggerVelocity is in px
     * per second, matching readRightVelocity's units.
     */
    private final int maxOffset;
    private final int triggerOffset;
    private final int triggerVelocity;
    private final int edgeGuard;
    private final int iconSize;
    private final int iconGap;
    private final int touchSlop;

    /**
     * Finger position at DOWN in RecyclerView-local coordinates; every later dx and dy is measured
     * from here.
     */
    private float downX;
    private float downY;
    /**
     * Damped translation last applied to the row; read on UP to decide the trigger and used as the
     * spring's starting point.
     */
    private float lastOffset;
    private View targetItemView;
    private UIMessage targetMessage;
    private TextView atIconView;
    private ValueAnimator bounceAnimator;
    private VelocityTracker velocityTracker;
    /**
     * True from the claiming MOVE until springBack or a reset; while true, onInterceptTouchEvent
     * returns true so RecyclerView routes events to onTouchEvent.
     */
    private boolean swiping;
    /** 当前手势不归右滑接管（无可滑目标、落在语音进度条上或垂直滚动等），直到状态重置 */
    private boolean streamIgnored;
    /**
     * Set by the animator's cancel callback, which Android runs before onAnimationEnd, so the end
     * handler can drop the message and skip the trigger.
     */
    private boolean bounceCancelled;

    public SwipeRefAtGestureController(
            @NonNull RecyclerView recyclerView,
            @NonNull ViewGroup iconContainer,
            @NonNull Callback callback) {
        this.recyclerView = recyclerView;
        this.iconContainer = iconContainer;
        this.callback = callback;
        this.maxOffset = SizeUtils.dp2px(MAX_OFFSET_DP);
        this.triggerOffset = SizeUtils.dp2px(TRIGGER_OFFSET_DP);
        this.triggerVelocity = SizeUtils.dp2px(TRIGGER_VELOCITY_DP);
        this.edgeGuard = SizeUtils.dp2px(POP_EDGE_GUARD_DP);
        this.iconSize = SizeUtils.dp2px(ICON_SIZE_DP);
        this.iconGap = SizeUtils.dp2px(ICON_GAP_DP);
        this.touchSlop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every new stream starts from a clean state, which also releases a velocity
                // tracker left by the previous stream.
                resetTracking();
                if (bounceAnimator != null && bounceAnimator.isRunning()) {
                    // 正在回弹归位时忽略新手势，等归位动画结束
                    streamIgnored = true;
                    break;
                }
                // Raw X is screen-based, so the guard is measured from the screen's left edge
                // rather than the list's.
                if (e.getRawX() <= edgeGuard) {
                    // 起手在左侧边缘：这是系统返回手势，放弃本次右滑接管
                    streamIgnored = true;
                    break;
                }
                downX = e.getX();
                downY = e.getY();
                resolveTarget(rv, e);
                break;

            case MotionEvent.ACTION_MOVE:
                if (streamIgnored || targetItemView == null || swiping) {
                    break;
                }
                float moveDx = e.getX() - downX;
                float moveDy = e.getY() - downY;
                // Claims only a clearly rightward drag: dx must pass the slop and exceed twice
                // |dy|. For example, dx 30 with dy 12 claims, while dx 30 with dy 16 does not.
                if (moveDx > touchSlop && moveDx > Math.abs(moveDy) * 2f) {
                    swiping = true;
                    if (rv.getParent() != null) {
                        // Stops ancestor views from intercepting the rest of this stream.
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    // The claiming event only seeds the velocity tracker and applies no offset, so
                    // the row first moves on the next MOVE.
                    obtainVelocityTracker(e);
                    return true;
                }
                // Needs more vertical than horizontal travel past the slop; moves that meet
                // neither test stay undecided and are checked again on the next MOVE.
                if (Math.abs(moveDy) > touchSlop && Math.abs(moveDy) > Math.abs(moveDx)) {
                    // 垂直滚动手势，本次不再参与右滑接管
                    streamIgnored = true;
                    resetTarget();
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!swiping) {
                    resetTracking();
                }
                break;
            default:
                break;
        }
        return swiping;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!swiping || targetItemView == null) {
                    return;
                }
                obtainVelocityTracker(e);
                // dx is measured from DOWN, not from the previous event, so the row follows the
                // finger absolutely; leftward drags clamp to 0.
                applyOffset(followOffset(e.getX() - downX));
                break;

            case MotionEvent.ACTION_UP:
                if (swiping && targetItemView != null) {
                    // Either distance or flick speed is enough. Velocity must be read here, before
                    // springBack releases the tracker.
                    boolean triggered = lastOffset >= triggerOffset
                            || readRightVelocity() >= triggerVelocity;
                    springBack(triggered);
                } else {
                    resetTracking();
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                if (swiping && targetItemView != null) {
                    // A cancelled stream returns the row without firing the callback.
                    springBack(false);
                } else {
                    resetTracking();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /** 取消当前右滑并复位接管状态 */
    public void cancelSwipe() {
        // Cancelling a running bounce runs its cancel and end listeners, which finish without
        // firing the callback; the steps below also cover the case where no animation exists.
        if (bounceAnimator != null) {
            bounceAnimator.cancel();
        }
        if (targetItemView != null) {
            targetItemView.setTranslationX(0f);
        }
        hideAtIcon();
        resetTracking();
    }

    /**
     * A null view, a seek-bar hit, no adapter position, a null message or a canSwipeMessage
     * rejection each mark the stream ignored and leave the target unset.
     */
    private void resolveTarget(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        View itemView = rv.findChildViewUnder(e.getX(), e.getY());
        if (itemView == null) {
            streamIgnored = true;
            return;
        }
        if (isTouchOnVoiceSeekBar(itemView, e)) {
            // 语音气泡的进度条本身可左右拖动，手势归它
            streamIgnored = true;
            return;
        }
        int position = rv.getChildAdapterPosition(itemView);
        UIMessage message = position == RecyclerView.NO_POSITION ? null : callback.getMessage(position);
        if (message == null || !callback.canSwipeMessage(message)) {
            streamIgnored = true;
            return;
        }
        targetItemView = itemView;
        targetMessage = message;
    }

    /**
     * Compares screen coordinates on both sides: the seek bar's global visible rect against the
     * raw touch point. Only a visible seek_bar view inside the row counts.
     */
    private boolean isTouchOnVoiceSeekBar(@NonNull View itemView, @NonNull MotionEvent e) {
        View seekBar = itemView.findViewById(R.id.seek_bar);
        if (seekBar == null || seekBar.getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect rect = new Rect();
        seekBar.getGlobalVisibleRect(rect);
        return rect.contains((int) e.getRawX(), (int) e.getRawY());
    }

    /**
     * Linear up to maxOffset, then only 20% of the excess. At 3x density maxOffset is 264 px, so
     * dx 364 gives 264 + 100 × 0.2 = 284.
     */
    private float followOffset(float dx) {
        if (dx <= 0f) {
            return 0f;
        }
        if (dx <= maxOffset) {
            return dx;
        }
        // 超出最大偏移部分做阻尼，跟手更自然
        return maxOffset + (dx - maxOffset) * OVERSCROLL_DAMPING;
    }

    private void applyOffset(float offset) {
        lastOffset = offset;
        targetItemView.setTranslationX(offset);
        updateAtIcon(offset);
    }

    private void updateAtIcon(float offset) {
        View itemView = targetItemView;
        if (itemView == null) {
            return;
        }
        View avatar = itemView.findViewById(R.id.et_avatar);
        View contentLayout = itemView.findViewById(R.id.et_content_layout);
        // The avatar is preferred as the horizontal anchor, with the content layout as fallback;
        // with neither, the icon is removed.
        View anchor = avatar != null ? avatar : contentLayout;
        if (anchor == null) {
            hideAtIcon();
            return;
        }

        TextView atIcon = ensureAtIcon();
        // Full visibility at 70% of maxOffset; alpha grows with the square of progress and scale
        // runs from 0.7 to 1. At 3x density, 92.4 px over 184.8 px gives progress 0.5, alpha 0.25,
        // scale 0.85.
        float iconProgress = Math.min(1f, offset / (maxOffset * ICON_FULL_PROGRESS));
        atIcon.setAlpha(iconProgress * iconProgress);
        float scale = 0.7f + 0.3f * iconProgress;
        atIcon.setScaleX(scale);
        atIcon.setScaleY(scale);

        // 把锚点视图映射到图标容器坐标系，图标放在锚点左侧
        Rect containerRect = new Rect();
        iconContainer.getGlobalVisibleRect(containerRect);
        Rect anchorRect = new Rect();
        anchor.getGlobalVisibleRect(anchorRect);

        // Puts the icon's right edge iconGap left of the anchor, but never nearer than 4dp to the
        // container's left. An anchor 20 px in at 3x density gives 20 - 24 - 84 = -88, clamped to
        // 12.
        int translateX = Math.max(
                anchorRect.left - containerRect.left - iconGap - iconSize,
                SizeUtils.dp2px(4f));
        int centerY;
        // Vertical centre follows the content layout when present, even when the avatar is the
        // horizontal anchor.
        if (contentLayout != null) {
            Rect contentRect = new Rect();
            contentLayout.getGlobalVisibleRect(contentRect);
            centerY = contentRect.centerY() - containerRect.top;
        } else {
            centerY = anchorRect.centerY() - containerRect.top;
        }
        int translateY = centerY - iconSize / 2;

        atIcon.setTranslationX(translateX);
        atIcon.setTranslationY(translateY);
    }

    /**
     * Builds the TextView once and reuses it, re-adding it as an iconSize square whenever
     * hideAtIcon has detached it.
     */
    private TextView ensureAtIcon() {
        if (atIconView == null) {
            atIconView = new TextView(recyclerView.getContext());
            atIconView.setText("@");
            atIconView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f);
            atIconView.setTypeface(Typeface.DEFAULT_BOLD);
            atIconView.setGravity(Gravity.CENTER);
            atIconView.setTextColor(
                    ImThemeUtils.getPrimaryColor(recyclerView.getContext()));
            atIconView.setClickable(false);
            atIconView.setFocusable(false);
        }
        if (atIconView.getParent() == null) {
            iconContainer.addView(atIconView, new ViewGroup.MarginLayoutParams(iconSize, iconSize));
        }
        atIconView.setVisibility(View.VISIBLE);
        return atIconView;
    }

    private void hideAtIcon() {
        if (atIconView != null && atIconView.getParent() != null) {
            iconContainer.removeView(atIconView);
        }
    }

    private void obtainVelocityTracker(@NonNull MotionEvent e) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(e);
    }

    /**
     * computeCurrentVelocity(1000) yields pixels per second; a positive X value means rightward,
     * so a leftward flick never triggers.
     */
    private float readRightVelocity() {
        if (velocityTracker == null) {
            return 0f;
        }
        velocityTracker.computeCurrentVelocity(1000);
        return velocityTracker.getXVelocity();
    }

    /**
     * Copies the target, message and offset into locals first, because the fields are cleared
     * right after the animation starts and the listeners must still see them.
     */
    private void springBack(boolean triggered) {
        View itemView = targetItemView;
        UIMessage message = targetMessage;
        float from = lastOffset;
        releaseVelocityTracker();

        // With no offset applied there is nothing to animate: the row resets at once and the
        // callback cannot fire, even after a fast flick.
        if (itemView == null || from <= 0f) {
            finishBounce(itemView, message, triggered && from > 0f);
            return;
        }
        bounceCancelled = false;
        bounceAnimator = ValueAnimator.ofFloat(0f, 1f);
        bounceAnimator.setDuration(BOUNCE_DURATION_MS);
        bounceAnimator.setInterpolator(new LinearInterpolator());
        // The icon's alpha at release is fixed here and faded linearly to 0 over the animation,
        // while the row follows the spring.
        float iconAlpha = atIconView != null ? atIconView.getAlpha() : 0f;
        bounceAnimator.addUpdateListener(animation -> {
            float t = (float) animation.getAnimatedValue();
            float remain = springRemainFraction(t);
            itemView.setTranslationX(from * remain);
            if (atIconView != null) {
                atIconView.setAlpha(iconAlpha * (1f - t));
            }
        });
        bounceAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // On a normal end, the captured message is passed and the trigger decided on UP
                // takes effect; after a cancel, neither happens.
                finishBounce(itemView, bounceCancelled ? null : message, triggered && !bounceCancelled);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                bounceCancelled = true;
            }
        });
        bounceAnimator.start();
        // 动画接管视图后释放接管状态，允许重新滑动
        targetItemView = null;
        targetMessage = null;
        swiping = false;
        lastOffset = 0f;
    }

    /**
     * Shared end path for immediate and animated returns: snaps the row to 0, removes the icon and
     * resets state before invoking the callback.
     */
    private void finishBounce(View itemView, UIMessage message, boolean triggered) {
        if (itemView != null) {
            itemView.setTranslationX(0f);
        }
        hideAtIcon();
        resetTracking();
        if (triggered && message != null) {
            callback.onSwipeRefAtTriggered(message);
        }
    }

    /**
     * 欠阻尼弹簧的剩余偏移占比：t 从 0（起点）到 1（接近静止），其中 ζω = 4。
     * r(t) = e^(-ζωt)·(cos(ωd·t) + (ζ/√(1-ζ²))·sin(ωd·t))
     */
    private static float springRemainFraction(float t) {
        // decay is ζω; with ζ = 0.82, ω ≈ 4.878 and ωd ≈ 2.792, so decay/ωd ≈ 1.433 equals
        // ζ/√(1-ζ²). r(0) = 1, the row crosses 0 near t ≈ 0.91, and r(1) ≈ -0.008, a tiny
        // overshoot that finishBounce snaps to 0.
        double decay = 4d;
        double omega = decay / SPRING_DAMPING_RATIO;
        double omegaD = omega * Math.sqrt(1d - (double) SPRING_DAMPING_RATIO * SPRING_DAMPING_RATIO);
        double exp = Math.exp(-decay * t);
        return (float) (exp * (Math.cos(omegaD * t)
                + (decay / omegaD) * Math.sin(omegaD * t)));
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void resetTarget() {
        targetItemView = null;
        targetMessage = null;
    }

    /**
     * Clears every per-stream field, but not the animator or the icon, which their own paths
     * handle.
     */
    private void resetTracking() {
        resetTarget();
        swiping = false;
        streamIgnored = false;
        lastOffset = 0f;
        downX = 0f;
        downY = 0f;
        releaseVelocityTracker();
    }

    /**
     * getMessage may return null to exclude a row; onSwipeRefAtTriggered fires after the
     * spring-back ends, not when the threshold is crossed.
     */
    public interface Callback {
        UIMessage getMessage(int position);

        boolean canSwipeMessage(@NonNull UIMessage message);

        void onSwipeRefAtTriggered(@NonNull UIMessage message);
    }
}
