/*
 * Draws a round press-to-record button with a fixed cluster of bars in its center and a travelling
 * sine wave of bars on either side, and turns touches on it into RecordListener calls. A press
 * that starts inside the button's square hit area marks the view pressed, starts an endless
 * animator that sweeps a phase from 0 to 2π each second, and reports the start. Each animator
 * frame stores the phase and redraws. Moves report will-cancel or continue from an outside-bounds
 * test, and release or cancel reports the stop, restores the idle look and ends the animator.
 */
package com.zalmevel.teams.imkit.keyboard.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.utils.ThemeUtils;

/**
 * 按住录音的声波按钮
 *
 */

public class SoundWaveView extends View {

    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_PRESSED = 2;

    /**
     * Center-bar color while idle; the pressed state uses a fixed grey instead.
     */
    private int centerColor;
    private int mBarWidth;
    private int mGapWidth;
    private int mButtonRadius;
    private int mPressStatus = STATUS_NORMAL;    //当前状态

    /**
     * Pixels taken off the circle's radius while it is pressed.
     */
    private int mShrinkSize;

    /**
     * A square around the circle, not the circle itself; it is rebuilt on every size change.
     */
    private Rect mClickBound = new Rect();
    @ColorInt
    private int mPrimaryColor;
    private Paint mPaint;

    private RecordListener mListener;
    private ValueAnimator mRenderAnimator;

    public SoundWaveView(Context context) {
        this(context, null);
    }

    public SoundWaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * Pixel sizes are dp times density, rounded to nearest. At density 2.0 the bar is 10 px wide,
     * the gap 20 * 2 / 3 = 6 px and the shrink 4 px.
     */
    private void init(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.et_SoundWaveView);
        mPrimaryColor = a.getColor(R.styleable.et_SoundWaveView_et_primaryColor, ThemeUtils.getPrimaryColor(getContext()));
        a.recycle();
        float density = getContext().getResources().getDisplayMetrics().density;
        mBarWidth = (int) ((5 * density) + 0.5);
        mGapWidth = mBarWidth * 2 / 3;

        mShrinkSize = (int) ((2 * density) + 0.5);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(mPrimaryColor);

        // The animated value is used directly as the sine phase. Linear interpolation keeps the
        // wave at a constant speed, and infinite repeat loops it until stopWeaving ends it.
        mRenderAnimator = ValueAnimator.ofFloat(0, (float) (Math.PI * 2));
        mRenderAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mRenderAnimator.setInterpolator(new LinearInterpolator());
        mRenderAnimator.setDuration(1000L);
        centerColor = Color.parseColor("#FFFFFF");

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int x0 = getWidth() / 2;
        int y0 = getHeight() / 2;
        // The radius is a fifth of the height: a 300 px tall view gets radius 60 and a 120 by 120
        // hit square centered on the view.
        mButtonRadius = h / 5;
        mClickBound.set(x0 - mButtonRadius, y0 - mButtonRadius, x0 + mButtonRadius, y0 + mButtonRadius);
    }

    public void setRecordListener(RecordListener listener) {
        mListener = listener;
    }

    public void setBarColor(int color) {
        mPrimaryColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int x0 = getWidth() / 2;
        int y0 = (getHeight() / 2);

        // While pressed, the circle shrinks by mShrinkSize and its shadow moves from a 3 px red
        // offset to a 1 px light one.
        float shrinkRadius = mButtonRadius;
        mPaint.setShadowLayer(5, 3, 3, 0xFFDC143C);
        if (mPressStatus == STATUS_PRESSED) {
            shrinkRadius = mButtonRadius - mShrinkSize;
            mPaint.setShadowLayer(5, 1, 1, 0xFFEEEEEE);
        }
        mPaint.setColor(mPrimaryColor);
        canvas.drawCircle(x0, y0, shrinkRadius, mPaint);

        //绘制状态
        mPaint.setShadowLayer(0, 1, 1, 0xEEEEEE);
        if (mPressStatus == STATUS_NORMAL) {
            mPaint.setColor(centerColor);
        } else if (mPressStatus == STATUS_PRESSED) {
            mPaint.setColor(Color.parseColor("#9E9E9E"));
        }

        // Bar heights are half-heights drawn above and below the middle. With radius 60 the center
        // bar gets 20, its neighbours 6 and the outer pair 2, each spaced mBarWidth + mGapWidth
        // apart.
        int cBarHeight = (mButtonRadius / 3);
        drawBar(x0, cBarHeight, canvas, mPaint);

        int sBarHeight = cBarHeight / 3;
        drawBar(x0 - (mBarWidth + mGapWidth), sBarHeight, canvas, mPaint);
        drawBar(x0 + (mBarWidth + mGapWidth), sBarHeight, canvas, mPaint);

        drawBar(x0 - (mBarWidth + mGapWidth) * 2, 2, canvas, mPaint);
        drawBar(x0 + (mBarWidth + mGapWidth) * 2, 2, canvas, mPaint);

        //绘制边缘声纹
        mPaint.setColor(mPrimaryColor);
        // Bars are added outward until the next slot would pass the edge. Width 400, radius 60,
        // bar 10 and gap 6 give slots 16 px apart, the first centered 11 px past the circle, and
        // eight bars per side, the last at x 17 and 383.
        int maxGap = x0 - mButtonRadius - mBarWidth * 2;
        for (int i = 1; maxGap > 0; i++) {
            int height = getBarHeightByIndex(i);
            drawBar(x0 - mButtonRadius - ((mGapWidth + mBarWidth) * i - mBarWidth / 2),
                    height, canvas, mPaint);

            drawBar(x0 + mButtonRadius
                            + ((mGapWidth + mBarWidth) * i - mBarWidth / 2),
                    height, canvas, mPaint);

            maxGap = x0 - mButtonRadius - (mBarWidth + mGapWidth) * (i + 1);
        }

    }

    /**
     * Builds a capsule mBarWidth wide centered on x: a half-circle cap at y - barHeight, a
     * straight side down to y + barHeight, a half-circle cap there, then closed. The total height
     * is 2 * barHeight + mBarWidth. The path and rect fields are reused, so drawing allocates
     * nothing per bar.
     */
    private void drawBar(int x, int barHeight, Canvas canvas, Paint paint) {
        int y = getHeight() / 2;
        mDrawPath.rewind();
        int startX = x - mBarWidth / 2;
        int startY = y - barHeight;
        int endX = x + mBarWidth / 2;
        radiusRectF.set(startX, startY - mBarWidth / 2, endX, startY + mBarWidth / 2);
        mDrawPath.moveTo(startX, startY);
        mDrawPath.addArc(radiusRectF, 180, 180);
        mDrawPath.lineTo(endX, y + barHeight);
        radiusRectF.set(startX, y + barHeight - mBarWidth / 2, endX, y + mBarWidth / 2 + barHeight);
        mDrawPath.addArc(radiusRectF, 0, 180);
        mDrawPath.lineTo(startX, startY);
        mDrawPath.close();
        canvas.drawPath(mDrawPath, paint);
    }

    private Path mDrawPath = new Path();
    private RectF radiusRectF = new RectF();
    private final static double frequency = 0.4;
    private double phase = 0;

    /**
     * Height is 2 plus height/7 times amplitude times (sin(index * 0.4 - phase) + 1.1), so the
     * wave factor runs from 0.1 to 2.1. With height 300, amplitude 0.1, index 1 and phase 0 this
     * is 2 + 4.29 * 1.49, truncated to 8. Raising phase shifts the peaks toward higher indices, so
     * the wave moves outward on both sides.
     */
    private int getBarHeightByIndex(int index) {
        double w = getHeight() / 7.0 * getCurrentAmplitude();
        int height = (int) (2 + (w * (Math.sin(index * frequency - phase) + 1.1)));
        return height;
    }

    private double minAmplitude = 0.1;
    private double lastAmplitude = 0.1;
    private double nextTargetAmplitude = 0.1;

    /**
     * Clamped to 0.1..1, so 1.5 becomes 1 and 0 becomes 0.1. The value only sets a target, which
     * getCurrentAmplitude approaches gradually.
     */
    public void setAmplitude(double amplitude) {
        nextTargetAmplitude = Math.max(Math.min(amplitude, 1), 0.1);
    }

    /**
     * Called once per side bar per frame, so it steps on every call: up by 0.0005 or down by about
     * 0.00033 until the target is met. Then the target falls back to minAmplitude and the level
     * decays to 0.1. Going from 0.1 to 0.5 takes 800 calls.
     */
    private double getCurrentAmplitude() {
        if (lastAmplitude == nextTargetAmplitude) {
            return nextTargetAmplitude;
        } else if (nextTargetAmplitude > lastAmplitude) {
            lastAmplitude = lastAmplitude + 1 / 20.0 / 100;
            if (lastAmplitude >= nextTargetAmplitude) {
                lastAmplitude = nextTargetAmplitude;
                nextTargetAmplitude = minAmplitude;
            }
            return lastAmplitude;
        } else {
            lastAmplitude = lastAmplitude - 1 / 30.0 / 100;
            if (lastAmplitude <= nextTargetAmplitude) {
                lastAmplitude = nextTargetAmplitude;
                nextTargetAmplitude = minAmplitude;
            }
            return lastAmplitude;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        // A down only counts inside mClickBound, and a down outside gets the default handling.
        // Every other action is consumed wherever it lands, so an up reports onStopRecord even
        // without a press that started here.
        if ((mClickBound.contains((int) x, (int) y)) || action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_DOWN) {
                startPressing();
            } else if (action == MotionEvent.ACTION_MOVE) {
                if (isCancelled(event)) {
                    if (mListener != null) {
                        mListener.willCancelled();
                    }
                } else {
                    if (mListener != null) {
                        mListener.continueCancelled();
                    }
                }
            } else if (action == MotionEvent.ACTION_CANCEL
                    || action == MotionEvent.ACTION_UP) {
                stopWeaving();
            }
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    private boolean isCancelled(MotionEvent event) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        // Outside on the left or right, or more than 40 px above the top, means cancel; positions
        // below the view never cancel.
        if (event.getRawX() < location[0] || event.getRawX() > location[0] + getWidth() || event.getRawY() < location[1] - 40) {
            return true;
        }

        return false;
    }

    private void startPressing() {
        mPressStatus = STATUS_PRESSED;
        startWeaving();
        if (mListener != null) {
            mListener.onStartRecord();
        }
    }

    private void startWeaving() {
        // The listener is added on each press, and stopWeaving removes all listeners, so repeated
        // press-release cycles do not stack them.
        mRenderAnimator.addUpdateListener(mAnimatorUpdateListener);
        mRenderAnimator.start();
    }

    private void stopWeaving() {
        if (mListener != null) {
            mListener.onStopRecord();
        }
        mPressStatus = STATUS_NORMAL;
        // Listeners are removed before end(), so the final jump to 2π neither overwrites phase nor
        // redraws. invalidate() then draws the idle look.
        mRenderAnimator.removeAllUpdateListeners();
        mRenderAnimator.end();
        invalidate();
    }

    private final ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener =
            new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    phase = (float) animation.getAnimatedValue();
                    invalidate();
                }
            };

    /**
     * Touches on the button produce these calls: start on a press inside it, will-cancel or
     * continue on each move, and stop on release or cancel.
     */
    public interface RecordListener {
        void onStopRecord();

        void onStartRecord();

        void willCancelled();

        void continueCancelled();
    }

}
