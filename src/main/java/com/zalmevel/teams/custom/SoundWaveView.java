/*
 * Draws a press-and-hold record button: a filled circle with five short bars in its centre, and a
 * row of rounded bars on both sides whose heights follow a moving sine wave. A touch down inside
 * the circle's square bound marks the view pressed, starts a repeating animator that feeds the
 * wave's phase, and calls the listener's start hook. Moves report whether the finger has strayed,
 * and up or cancel stop the animator and report stop. setAmplitude sets a target that the height
 * calculation eases toward, one small step per side bar drawn. onSizeChanged must run before any
 * draw or touch, because it sizes the circle and its hit box.
 */
package com.zalmevel.teams.custom;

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
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.zalmevel.teams.R;

public class SoundWaveView extends View {

    /**
     * Sizes are in pixels; the bar and gap widths come from init and the radius from
     * onSizeChanged.
     */
    private int mBarWidth, mGapWidth, mButtonRadius;
    private RecordListener mListener;

    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_PRESSED = 2;
    /**
     * Radians of sine added per side-bar index, so neighbouring bars are offset along the wave.
     */
    private static final double frequency = 0.4;
    private Paint mPaint;
    private int mPressStatus = STATUS_NORMAL;
    private @ColorInt
    int mPrimaryColor;
    private Rect mClickBound = new Rect();
    private ValueAnimator mRenderAnimator;
    /**
     * Written only by the animator, ranging over 0 to 2π.
     */
    private double phase = 0.0;
    private double minAmplitude = 0.1;
    private int centerColor;
    /**
     * lastAmplitude is the value being drawn and nextTargetAmplitude is what it eases toward; once
     * the target is reached it resets to the minimum, so each setAmplitude call gives a rise
     * followed by a decay.
     */
    private double lastAmplitude = minAmplitude;
    private double nextTargetAmplitude = minAmplitude;

    private Path mDrawPath = new Path();
    private RectF radiusRectF = new RectF();
    private int mShrinkSize;

    private final ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener =
            new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // ofFloat yields a Float, which is widened into phase; invalidate then
                    // schedules an onDraw that reads it.
                    phase = (float) animation.getAnimatedValue();
                    invalidate();
                }
            };

    public SoundWaveView(Context context) {
        this(context, null);
    }

    public SoundWaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.sound_wave_view);
        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        // Reads the first styleable attribute and falls back to the theme's colorPrimary resolved
        // just above.
        mPrimaryColor = array.getColor(0, typedValue.data);
        array.recycle();

        float scale = getContext().getResources().getDisplayMetrics().density;
        // Converts dp to pixels with rounding; for example, density 2 gives a 10 px bar, a 6 px
        // gap (20/3) and a 4 px shrink.
        mBarWidth = (int) (5 * scale + 0.5);
        mGapWidth = (mBarWidth * 2) / 3;
        mShrinkSize = (int) (2 * scale + 0.5);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(mPrimaryColor);
        // Linear and repeating forever, so the phase sweeps one full sine cycle each second.
        mRenderAnimator = ValueAnimator.ofFloat(0, (float) (2 * Math.PI));
        mRenderAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mRenderAnimator.setInterpolator(new LinearInterpolator());
        mRenderAnimator.setDuration(1000);
        centerColor = 0xFFFFFFFF;
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        final int centerX = getWidth() / 2;
        final int centerY = getHeight() / 2;
        // For example, h = 200 gives a radius of 40; the hit box is the square around the circle,
        // so its corners also count as hits.
        mButtonRadius = h / 5;
        mClickBound.set(centerX - mButtonRadius, centerY - mButtonRadius,
                centerX + mButtonRadius, centerY + mButtonRadius);
    }

    public void setRecordListener(RecordListener recordListener) {
        this.mListener = recordListener;
    }

    public void setBarColor(int color) {
        // Only stores the colour, which onDraw applies on its next pass.
        mPrimaryColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int centerX = getWidth() / 2;
        final int centerY = getHeight() / 2;

        float radius = mButtonRadius;
        mPaint.setShadowLayer(5, 3, 3, 0xFFDC143C);

        if (mPressStatus == STATUS_PRESSED) {
            //when pressed, button shrink
            radius = mButtonRadius - mShrinkSize;
            mPaint.setShadowLayer(5, 1, 1, 0xFFEEEEEE);
        }
        mPaint.setColor(mPrimaryColor);
        canvas.drawCircle(centerX, centerY, radius, mPaint);

        // A zero radius removes the shadow layer, so the bars are drawn without a shadow.
        mPaint.setShadowLayer(0, 1, 1, 0xEEEEEE);

        if (mPressStatus == STATUS_NORMAL) {
            mPaint.setColor(centerColor);
        } else if (mPressStatus == STATUS_PRESSED) {
            mPaint.setColor(Color.parseColor("#9E9E9E"));
        }

        // The heights are half-lengths, because drawBar extends each bar the same distance above
        // and below the centre line; the outermost centre bars stay at 2 px.
        final int middleHeight = mButtonRadius / 3;
        drawBar(centerX, middleHeight, canvas, mPaint);
        drawBar(centerX - (mBarWidth + mGapWidth), middleHeight / 3, canvas, mPaint);
        drawBar(centerX + mBarWidth + mGapWidth, middleHeight / 3, canvas, mPaint);
        drawBar(centerX - (mBarWidth + mGapWidth) * 2, 2, canvas, mPaint);
        drawBar(centerX + (mBarWidth + mGapWidth) * 2, 2, canvas, mPaint);

        mPaint.setColor(mPrimaryColor);
        // Side bars are added in mirrored pairs while the next slot's left edge stays right of x =
        // 0; for example, with centreX 540, radius 40, bar 10 and gap 6, the first pair is centred
        // at 489 and 591.
        int left = centerX - mButtonRadius - mBarWidth * 2;
        int i = 1;
        while (left > 0) {
            // The height is computed once per index so both mirrored bars match, and this also
            // advances the amplitude easing once per pair.
            int barHeight = getBarHeightByIndex(i);
            drawBar(centerX - mButtonRadius - ((mBarWidth + mGapWidth) * i - mBarWidth / 2),
                    barHeight, canvas, mPaint);
            drawBar(centerX + mButtonRadius + ((mBarWidth + mGapWidth) * i - mBarWidth / 2),
                    barHeight, canvas, mPaint);
            i++;
            left = centerX - mButtonRadius - (mBarWidth + mGapWidth) * i;
        }
    }


    /**
     * Builds a capsule of width mBarWidth spanning centreY ± height, with semicircular caps; the
     * shared path is rewound so it can be reused without allocating.
     */
    private void drawBar(int centerX, int height, Canvas canvas, Paint paint) {
        int centerY = getHeight() / 2;
        mDrawPath.rewind();
        int halfRect = mBarWidth / 2;
        radiusRectF.set(centerX - halfRect, centerY - height - halfRect,
                centerX + halfRect, centerY - height + halfRect);
        mDrawPath.moveTo(centerX - halfRect, centerY - height);
        mDrawPath.addArc(radiusRectF, 180, 180);
        mDrawPath.lineTo(centerX + halfRect, centerY + height);
        radiusRectF.set(centerX - halfRect, centerY + height - halfRect,
                centerX + halfRect, centerY + height + halfRect);
        mDrawPath.addArc(radiusRectF, 0, 180);
        mDrawPath.lineTo(centerX - halfRect, centerY - height);
        mDrawPath.close();
        canvas.drawPath(mDrawPath, paint);
    }

    /**
     * 根据距离中心的位置计算音波高度
     */
    private int getBarHeightByIndex(int index) {
        // sin + 1.1 stays between 0.1 and 2.1, so bars never vanish; for example, h = 200,
        // amplitude 0.5 and sin 0 give 200/7 × 0.5 × 1.1 + 2 ≈ 17.7, truncated to 17.
        double y = (getHeight() / 7.0) * getCurrentAmplitude() * (Math.sin(frequency * index - phase) + 1.1) + 2;
        return (int) y;
    }


    public void setAmplitude(double amplitude) {
        // Clamps to [minAmplitude, 1]; for example, 1.7 becomes 1.0 and −0.3 becomes 0.1.
        nextTargetAmplitude = Math.max(Math.min(amplitude, 1.0), minAmplitude);
    }

    private double getCurrentAmplitude() {
        // Exact equality holds once the target is reached, because that branch assigns the target
        // directly to lastAmplitude.
        if (lastAmplitude == nextTargetAmplitude) {
            return nextTargetAmplitude;
        }
        double result;
        if (nextTargetAmplitude > lastAmplitude) {
            // Rises 0.0005 per call but falls only 0.00033, so decay is slower than attack; going
            // from 0.1 to 1.0 takes 1800 calls.
            lastAmplitude += 0.0005;
            if (lastAmplitude >= nextTargetAmplitude) {
                result = lastAmplitude = nextTargetAmplitude;
                nextTargetAmplitude = minAmplitude;
            } else {
                result = lastAmplitude;
            }
        } else {
            lastAmplitude -= 0.0005 / 1.5;
            if (lastAmplitude <= nextTargetAmplitude) {
                result = lastAmplitude = nextTargetAmplitude;
                nextTargetAmplitude = minAmplitude;
            } else {
                result = lastAmplitude;
            }
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        // Only ACTION_DOWN is checked against the circle; once a gesture has started here, moves,
        // ups and cancels are handled wherever they land.
        if (!mClickBound.contains((int) x, (int) y) && action == MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(event);
        }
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
        } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            stopWeaving();
        }

        // Returning true consumes the gesture, so the later move and up events are delivered here.
        return true;
    }

    /**
     * @return true if touch is cancelled, false when keep on
     */
    private boolean isCancelled(MotionEvent event) {
        int[] location = new int[2];
        this.getLocationOnScreen(location);
        // Uses screen coordinates; the touch counts as cancelled when the finger leaves the view's
        // horizontal span or rises more than 40 px above its top, and moving below the view does
        // not count.
        if (event.getRawX() < location[0] || event.getRawX() > location[0] + getWidth()
                || event.getRawY() < location[1] - 40) {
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
        // The listener is added on each start, and stopWeaving removes it.
        mRenderAnimator.addUpdateListener(mAnimatorUpdateListener);
        mRenderAnimator.start();
    }

    private void stopWeaving() {
        if (mListener != null) {
            mListener.onStopRecord();
        }
        mPressStatus = STATUS_NORMAL;
        // Listeners are removed before end(), so the jump to the final value does not overwrite
        // phase; invalidate then redraws the unpressed state.
        mRenderAnimator.removeAllUpdateListeners();
        mRenderAnimator.end();
        invalidate();
    }

    /**
     * willCancelled and continueCancelled fire on every move event, not just when the finger
     * crosses the boundary.
     */
    public interface RecordListener {
        void onStartRecord();

        void willCancelled();

        void continueCancelled();

        void onStopRecord();
    }

}
