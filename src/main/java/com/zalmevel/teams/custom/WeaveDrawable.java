/*
 * Animates a band of waves along the bottom of its bounds. A repeating linear ValueAnimator feeds
 * a phase to computeRender, which rebuilds a closed, sine-edged path, and invalidateSelf then
 * triggers draw. draw fills the area above the band with the upper color and clips to the band. It
 * then draws the path once in the upper color and twice more in the translucent lower color,
 * shifted down and mirrored horizontally. Each bounds change restarts the animation.
 */
package com.zalmevel.teams.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

public class WeaveDrawable extends Drawable implements  Animatable{

    /**
     * Milliseconds for one sweep of the phase from -PI2 to PI2.
     */
    private static final long ANIMATION_DURATION = 1_000_000;
    private static final double PI2 = 565.4866776461628;
    private static final double DEFAULT_HZ = 0.01;
    /**
     * Horizontal step, in pixels, between sampled wave points.
     */
    private static final float X_SPACE = 20;
    /**
     * Wave amplitude in pixels; the band layout in draw and computeRender is expressed in
     * multiples of it.
     */
    private static final int DEFAULT_HEIGHT = 20;
    // Animator
    private ValueAnimator mRenderAnimator;

    private Path mAboveWavePath = new Path();
    private Path mMiddleWavePath = new Path();
    private Path mBelowWavePath = new Path();
    private Paint mAboveWavePaint = new Paint();
    private Paint mBelowWavePaint = new Paint();
    private long mDuration = ANIMATION_DURATION;


    private int mAboveWaveColor = Color.parseColor("#FF12BCEF");
    private int mBelowWaveColor = Color.parseColor("#6600B7EE");
    private int mWaveHeight = DEFAULT_HEIGHT;
    private RectF mBounds = new RectF();
    private double mWaveHz = DEFAULT_HZ;

    private final ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener
            = new ValueAnimator.AnimatorUpdateListener() {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float animatedValue = (float) animation.getAnimatedValue();
            computeRender(animatedValue);
            invalidateSelf();
        }
    };

    private final Animator.AnimatorListener mAnimatorListener
            = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            super.onAnimationRepeat(animation);
        }
    };

    public WeaveDrawable() {
        initAnimator();
        initPainters();
        initWaveSize();
    }

    private void initAnimator() {
        mRenderAnimator = ValueAnimator.ofFloat(
                (float) (-PI2), (float) PI2);
        mRenderAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mRenderAnimator.setRepeatMode(ValueAnimator.RESTART);
        mRenderAnimator.setDuration(mDuration);
        mRenderAnimator.setInterpolator(new LinearInterpolator());
        mRenderAnimator.addUpdateListener(mAnimatorUpdateListener);
        mRenderAnimator.addListener(mAnimatorListener);
    }

    private void initPainters(){
        mAboveWavePaint.setColor(mAboveWaveColor);
        mAboveWavePaint.setStyle(Paint.Style.FILL);
        mAboveWavePaint.setAntiAlias(true);

        mBelowWavePaint.setColor(mBelowWaveColor);
        mBelowWavePaint.setStyle(Paint.Style.FILL);
        // Setting alpha after the color overrides the color's own alpha; setBelowWaveColor and
        // setAlpha later replace it again.
        mBelowWavePaint.setAlpha(40);
        mBelowWavePaint.setAntiAlias(true);
    }

    public void setAboveWaveColor(int color) {
        this.mAboveWaveColor = color;
        mAboveWavePaint.setColor(mAboveWaveColor);
    }

    public void setBelowWaveColor(int color){
        this.mBelowWaveColor = color;
        mBelowWavePaint.setColor(mBelowWaveColor);
    }

    private void initWaveSize(){
    }

    @Override
    public void start() {
        // Removing before adding keeps a single copy of the update listener, so repeated calls,
        // including one per bounds change, do not rebuild the path twice per frame.
        mRenderAnimator.removeUpdateListener(mAnimatorUpdateListener);
        mRenderAnimator.addUpdateListener(mAnimatorUpdateListener);
        // Repeat count and duration are restored here because stop sets both to 0.
        mRenderAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mRenderAnimator.setDuration(mDuration);
        mRenderAnimator.start();
    }

    @Override
    public void stop() {
        // With the update listener removed, ending the animator does not rebuild the path, so the
        // last drawn shape stays.
        mRenderAnimator.removeUpdateListener(mAnimatorUpdateListener);
        mRenderAnimator.setRepeatCount(0);
        mRenderAnimator.setDuration(0);
        mRenderAnimator.end();
    }

    @Override
    public boolean isRunning() {
        return mRenderAnimator.isRunning();
    }

    @Override
    public int getIntrinsicHeight() {
        return super.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return super.getIntrinsicWidth();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        mBounds.set(bounds);
        // Restarts the animation so the following frames are computed for the new size.
        start();
    }

    @Override
    public void draw(Canvas canvas) {
        int saveCount = canvas.save();
        // With mWaveHeight 20 and bottom 400, yPos is 320. Everything above it is a solid fill,
        // and the clip keeps only the part of the path between 320 and the sine edge, which swings
        // between 320 and 360.
        float yPos = mBounds.bottom - mWaveHeight * 4;
        canvas.drawRect(0, 0, mBounds.right, yPos, mAboveWavePaint);
        canvas.clipRect(0, yPos, mBounds.right, mBounds.bottom);
        canvas.drawPath(mAboveWavePath, mAboveWavePaint);
        // The second copy moves down by two amplitudes and uses the lower paint.
        canvas.translate(0, mWaveHeight * 2);
        canvas.drawPath(mAboveWavePath, mBelowWavePaint);

        // Scaling x by -1 and then shifting by the right edge maps x to right − x, so the third
        // copy is the second one mirrored and stays shifted down.
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1);
        matrix.postTranslate(mBounds.right, 0);
        canvas.concat(matrix);
        canvas.drawPath(mAboveWavePath, mBelowWavePaint);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void setAlpha(int alpha) {
        mAboveWavePaint.setAlpha(alpha);
        mBelowWavePaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mAboveWavePaint.setColorFilter(colorFilter);
        mBelowWavePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    private void computeRender(float renderProgress) {
        mAboveWavePath.reset();
        mMiddleWavePath.reset();
        mBelowWavePath.reset();

        // Middle sits three amplitudes above the bottom and top four above that: bottom 400 and
        // height 20 give 340 and 260. The path starts at the top left, follows middle +
        // 20·sin(0.01·x + phase) every 20 px, returns to the top right and closes, so it fills
        // from the wave edge up to top.
        float middleYPosition = mBounds.bottom - mWaveHeight * 3;
        float topYPosition = middleYPosition - mWaveHeight * 4;
        // At the very beginning of the cycle
        mAboveWavePath.moveTo(0, topYPosition);

        // The current offset of x
        float currentXOffsetOfPx = 0;
        // The loop includes x equal to right. When right is not a multiple of X_SPACE, the last
        // sample falls short of it, and the closing line runs from there to the top right corner.
        while (currentXOffsetOfPx <= mBounds.right){
            float xValue = currentXOffsetOfPx;
            double sin_y = mWaveHeight * Math.sin(mWaveHz * xValue + renderProgress);
            mAboveWavePath.lineTo(currentXOffsetOfPx, (float) (middleYPosition + sin_y));

            currentXOffsetOfPx += X_SPACE;
        }
        // Back to right-top
        mAboveWavePath.lineTo(mBounds.right, topYPosition);
        mAboveWavePath.close();
    }
}
