/*
 * Round capture button for a camera screen: a short tap takes a photo and a long press records
 * video with a progress ring. A down event moves IDLE to PRESS, and releasing in PRESS runs a
 * brief pulse and then calls takePictures. Holding for 500 ms moves to LONG_PRESS and asks for
 * camera permission. On grant the circles grow, the state becomes RECORDING and a ring sweeps once
 * over durationLimit seconds. Releasing or a full sweep calls stopAnimate, which returns to IDLE
 * and shrinks the circles, while the listener receives photo, start, end, zoom and error events.
 */
package com.zalmevel.teams.imkit.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imkit.utils.DensityUtils;
import com.zalmevel.teams.imkit.utils.PermissionUtils;

public class CaptureAnimateButton extends View {

    public static final String TAG = "CaptureAnimateButton";

    public static final int STATE_IDLE = 0x001; // 空闲状态
    public static final int STATE_PRESS = 0x002;    //按下状态
    public static final int STATE_LONG_PRESS = 0x003; //长按后状态
    public static final int STATE_RECORDING = 0x004; //录制状态
    private int mWidth;

    private int state = STATE_IDLE;
    /**
     * Recording limit in seconds. The ring's sweep takes durationLimit * 1000 ms, so the default
     * of 60 gives 60000 ms. The value is read when a sweep starts.
     */
    private int durationLimit = 60;
    private int centerX;
    private int centerY;
    private int progressBarWidth;

    /**
     * The start radii are the resting sizes, the animated radii are the grown recording sizes, and
     * innerRadius and outerRadius hold the values drawn now. All of them are set from the width in
     * onLayout.
     */
    private float startOuterRadius;
    private float startInnerRadius;
    private float animatedOuterRadius;
    private float animatedInnerRadius;
    private float innerRadius;
    private float outerRadius;
    private int   animationDuration;
    private float eventY; //Touch_Event_Down时候记录的Y值
    private RectF rectF;
    private Paint innerPaint;
    private Paint outerPaint;
    private Paint progressPaint;
    private CaptureListener captureListener;

    private boolean drawProgress;
    /**
     * Current ring sweep in degrees, from 0 to 360, drawn clockwise from the top.
     */
    private float drawAngle;
    private ValueAnimator progressAnimator;

    public CaptureAnimateButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CaptureAnimateButton(Context context) {
        this(context,null);
    }

    public CaptureAnimateButton(Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }



    private void init(Context context) {
        rectF = new RectF();
        progressBarWidth = DensityUtils.dp2px(4f);
        animationDuration = 300;

        innerPaint = new Paint();
        innerPaint.setColor(Color.WHITE);
        innerPaint.setStyle(Paint.Style.FILL);
        innerPaint.setAntiAlias(true);

        outerPaint = new Paint();
        outerPaint.setColor(Color.parseColor("#DEDEDA"));
        outerPaint.setStyle(Paint.Style.FILL);
        outerPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setColor(Color.parseColor("#3293E0"));
        progressPaint.setStrokeWidth(DensityUtils.dp2px(4f));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);

        // Fires 500 ms after ACTION_DOWN unless ACTION_UP removes it first. State becomes
        // LONG_PRESS before the permission result arrives; a release before the result leaves the
        // button idle, so nothing grows.
        longPressRunnable = new Runnable() {
            @Override
            public void run() {
                state = STATE_LONG_PRESS;
                PermissionUtils.permission("android.permission-group.CAMERA").callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        WLog.d(TAG, "permission on granted.");
                        if (state == STATE_LONG_PRESS) startRecordAnimation();
                    }

                    @Override
                    public void onDenied() {
                        // Denial drops back to IDLE and reports recordError to the listener, if
                        // one is set.
                        state = STATE_IDLE;
                        if (captureListener != null) {
                            captureListener.recordError();
                        }
                    }
                }).request();
            }
        };
    }

    public void setListener(CaptureListener listener) {
        this.captureListener = listener;
    }

    private Runnable longPressRunnable;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is not masked, so secondary pointer down and up events carry a pointer index
        // and fall to default. Returning true keeps this view receiving the rest of the gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                WLog.d("onTouchEvent...state = " + state);
                // A new press is ignored unless the state is IDLE. This covers recording and the
                // 100 ms photo pulse, which keeps the state at PRESS until it ends.
                if (event.getPointerCount() > 1 || state != STATE_IDLE) break;
                eventY = event.getY();
                state = STATE_PRESS;
                postDelayed(longPressRunnable, 500);
                break;

            case MotionEvent.ACTION_UP: {
                handlerUpEvent();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                // A cancel in PRESS goes straight to IDLE so handlerUpEvent takes no picture. A
                // cancel while recording still stops the recording.
                if (state == STATE_PRESS) state = STATE_IDLE;
                handlerUpEvent();
                break;
            case MotionEvent.ACTION_MOVE:
                if (captureListener != null) {
                    if (state == STATE_RECORDING || state == STATE_PRESS) {
                        // Zoom follows the upward drag from the down point in 40 px steps, so 130
                        // px up sends 3. Dragging down sends nothing.
                        float moveY = eventY - event.getY();
                        if (moveY > 0) {
                            captureListener.recordZoom((int) (moveY / 40));
                        }
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * A quick release while still in PRESS takes a picture, and a release while recording stops
     * it. A release during LONG_PRESS returns to idle, so no recording starts.
     */
    private void handlerUpEvent() {
        //根据当前状态
        removeCallbacks(longPressRunnable);
        switch (state) {
            case STATE_IDLE:
                break;
            case STATE_PRESS: {
                if (captureListener != null) {
                    startCaptureAnimation();
                } else {
                    // Without a listener, a quick tap simply returns to IDLE.
                    state = STATE_IDLE;
                }
                break;
            }
            case STATE_LONG_PRESS:
                state = STATE_IDLE;
                break;
            case STATE_RECORDING:
                stopAnimate();
                break;
            default:
                break;
        }
    }

    private void startCaptureAnimation() {
        WLog.d(TAG, "start capture anim.");
        // The inner radius scales from 1 to 0.75 and back over 100 ms, and takePictures runs only
        // after the pulse ends.
        ValueAnimator valueAnim = ValueAnimator.ofFloat(1f, 0.75f, 1f);
        //动画更新监听
        valueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                innerRadius = scale * startInnerRadius;
                postInvalidate();
            }
        });
        valueAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                captureListener.takePictures();
                state = STATE_IDLE;
            }
        });
        //动画时间
        valueAnim.setDuration(100);
        valueAnim.start();
    }

    private void startRecordAnimation() {
        WLog.d(TAG, "start record anim.");
        // Grows the outer circle and shrinks the inner one as the value goes from 0 to 1. For a
        // 200 px wide view, the outer radius goes from 64 to 100 and the inner from 46 to 34.
        ValueAnimator animatorInner = ValueAnimator.ofFloat(0f, 1f);
        //动画更新监听
        animatorInner.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                //改变尺寸
                innerRadius = startInnerRadius + (animatedInnerRadius - startInnerRadius) * value;
                outerRadius = startOuterRadius + (animatedOuterRadius - startOuterRadius) * value;
                postInvalidate();
            }
        });
        //动画插值器
        animatorInner.setInterpolator(new DecelerateInterpolator());
        //动画时间
        animatorInner.setDuration(animationDuration);
        animatorInner.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Recording starts only if the state is still LONG_PRESS after the 300 ms delay
                // plus the 300 ms grow animation. After a release meanwhile the button shrinks
                // back.
                if (state == STATE_LONG_PRESS) {
                    WLog.d(TAG, "record anim end, start recording...");
                    if (captureListener != null)
                        post(new Runnable() {
                            @Override
                            public void run() {
                                captureListener.recordStart();
                            }
                        });
                    state = STATE_RECORDING;
                    startProgressUpdate();
                } else if (state == STATE_IDLE) {
                    stopAnimate();
                }
            }
        });
        animatorInner.setStartDelay(300);
        animatorInner.start();
    }

    private void startProgressUpdate() {
        drawProgress = true;
        // The sweep waits 1000 ms before starting, so with the default limit a recording ends
        // about 61 s after the state becomes RECORDING.
        progressAnimator = ValueAnimator.ofFloat(0f, 360f);
        //动画更新监听
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                drawAngle = (float) valueAnimator.getAnimatedValue();
                postInvalidate();
                // A full sweep stops from within the update. The end listener then finds the state
                // already IDLE, so it does not stop again but still reports recordEnd.
                if (drawAngle == 360f) stopAnimate();
            }
        });
        //动画插值器
        progressAnimator.setInterpolator(new LinearInterpolator());
        //动画时间
        progressAnimator.setDuration(durationLimit * 1000);
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // This also runs when stopAnimate cancels the sweep after a release, because
                // cancel triggers onAnimationEnd. recordEnd is therefore reported both for a
                // release and for the time limit.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (state == STATE_RECORDING) stopAnimate();
                        if (captureListener != null) {
                            captureListener.recordEnd();
                        }
                    }
                });
                // Reset so that the next recording's ring starts empty.
                drawAngle = 0;
            }
        });
        progressAnimator.setStartDelay(1000);
        progressAnimator.start();
    }

    private void stopAnimate() {
        // IDLE is set first so callbacks still pending, such as the grow and sweep end listeners,
        // see the stop.
        state = STATE_IDLE;
        drawProgress = false;
        // This also catches a sweep still in its start delay, because isStarted is true from the
        // moment start() is called.
        if (progressAnimator != null && progressAnimator.isStarted()) {
            progressAnimator.cancel();
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        //动画更新监听
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                //改变尺寸
                innerRadius = (int) (animatedInnerRadius - (animatedInnerRadius - startInnerRadius) * value);
                outerRadius = (int) (animatedOuterRadius - (animatedOuterRadius - startOuterRadius) * value);
                postInvalidate();
            }
        });
        //动画插值器
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        //动画时间
        animator.setDuration(animationDuration);
        animator.start();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every layout pass recomputes the geometry and resets the drawn radii to their resting
        // sizes.
        this.mWidth = getWidth();
        // The ring's bounds are inset by half the stroke width so the whole stroke stays inside
        // the view. With a 4 dp stroke of 8 px, the inset is 4 px on each side.
        rectF.left = progressBarWidth / 2f;
        rectF.top = progressBarWidth / 2f;
        rectF.right = right - left - progressBarWidth / 2f;
        rectF.bottom = bottom - top - progressBarWidth / 2f;

        centerX = (right - left) / 2;
        centerY = (bottom - top) / 2;

        // The radii derive from the width only, while the center also uses the height. For a 200
        // px width: inner 46, outer 64, grown inner 34, and grown outer 100, which is half the
        // width.
        innerRadius = startInnerRadius = (int) (mWidth * 0.23);
        animatedInnerRadius = (int) (mWidth * 0.17);
        outerRadius = startOuterRadius = (int) (mWidth * 0.32);
        animatedOuterRadius = mWidth / 2;
        animationDuration = 300;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The outer circle is drawn first so the inner one paints over it. The arc starts at -90
        // degrees, which is the top.
        canvas.drawCircle(centerX, centerY, outerRadius, outerPaint);
        canvas.drawCircle(centerX, centerY, innerRadius, innerPaint);
        if (drawProgress)
            canvas.drawArc(rectF, -90, drawAngle, false, progressPaint);
    }

    /**
     * Takes effect at the next recording, since the sweep duration is read when the sweep starts.
     */
    public void setDurationLimit(int durationLimit) {
        this.durationLimit = durationLimit;
    }

    /**
     * Callbacks from the button: takePictures after a tap, and recordStart and recordEnd around a
     * recording. recordZoom receives whole drag steps passed as a float, and recordError fires
     * when camera permission is denied.
     */
    public interface CaptureListener {
        void takePictures();

        void recordStart();

        void recordEnd();

        void recordZoom(float zoom);

        void recordError();
    }
}
