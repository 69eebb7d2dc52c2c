/*
 * Draws a round progress gauge: a stroked circle, two wave paths of gradient water clipped to the
 * inner circle, and centred "N%" text. A bounds change caches the rectangle, computes the water
 * level, clip circle, text size and wave count, then starts an endlessly repeating animator. Each
 * animator tick passes an offset to computeRender, which rebuilds both wave paths, and
 * invalidateSelf triggers draw. setProgress moves the water line and gradient at once, but the
 * wave paths follow only on the next tick.
 */
package com.zalmevel.teams.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.animation.LinearInterpolator;

import com.zalmevel.teams.common.Utility;

public class ProgressDrawable extends Drawable implements Animatable {

	/**
	 * Percentage of the bounds height filled with water; the code does not clamp it.
	 */
	private int mProgress;
	private int mWaveCount;
	private int mWaveLength = 300;
	private int mWaveHeight = 20;
	private Context mContext;
	private float mCircleStrokeWidth;
	/**
	 * Y coordinate of the water surface, recomputed from mProgress and the bounds.
	 */
	private int mWaveHorizon;
	private ValueAnimator mRenderAnimator;

	private static final int DEFAULT_LENGTH = 300;
	private static final int DEFAULT_HEIGHT = 20;
	private static final float DEFAULT_TEXT_SIZE = 48;
	private static final int DEFAULT_WATER_COLOR_FROM = 0xACFFFFFF;
	private static final int DEFAULT_WATER_COLOR_TO = 0xFFFFF000;

	private final Paint mCirclePaint = new Paint();
	private final Paint mTextPaint = new Paint();
	private final Paint mWaterPaint = new Paint();
	private final Path mCirclePath = new Path();
	private final Path mInnerCirclePath = new Path();
	private final Path mWavePath1 = new Path();
	private final Path mWavePath2 = new Path();
	private final RectF mWaterBounds = new RectF();
	private final Rect mBounds = new Rect();
	private final Rect mTextBounds = new Rect();
	private String mShowText = "";
	/**
	 * Runs on every animation frame: it rebuilds the paths for the new horizontal offset and
	 * requests a redraw.
	 */
	private final ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			int offset = (Integer) animation.getAnimatedValue();
			computeRender(offset);
			invalidateSelf();
		}
	};

	public ProgressDrawable(Context context) {
		this.mContext = context;
		mWaterPaint.setColor(DEFAULT_WATER_COLOR_FROM);
		mWaterPaint.setStyle(Paint.Style.FILL);
		mWaterPaint.setAntiAlias(true);
		
		mCirclePaint.setColor(Color.WHITE);
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setAntiAlias(true);
		
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setShadowLayer(5, 3, 3, 0xFFA1A1A1);
		mTextPaint.setAntiAlias(true);
		
		// Called before any bounds exist, so setProgress(0) measures against an empty rectangle;
		// onBoundsChange redoes this work later.
		setCircleStrokeWidth(1);
		setShowTextSize(DEFAULT_TEXT_SIZE);
		setProgress(0);
		
		setupAnimators();
	}

	private void setupAnimators() {
		// The offset runs from 0 to one wavelength, which is exactly the period of each wave, so
		// every repeat continues the motion without a visible jump.
		mRenderAnimator = ValueAnimator.ofInt(0, mWaveLength);
		mRenderAnimator.setRepeatCount(ValueAnimator.INFINITE);
		mRenderAnimator.setDuration(5000);
		mRenderAnimator.setInterpolator(new LinearInterpolator());
	}
	
	@Override
	public void draw(@NonNull Canvas canvas) {
		canvas.drawCircle(mBounds.centerX(), mBounds.centerY(),
				mBounds.width() / 2 - mCircleStrokeWidth,
				mCirclePaint);
		
		// Below KitKat only the circle and the text are drawn, with no water.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			// Saving and restoring limits the circular clip to the water, so the text drawn
			// afterwards is not clipped.
			int saveCount = canvas.save();
			canvas.clipPath(mInnerCirclePath);
			canvas.drawPath(mWavePath1, mWaterPaint);
			canvas.drawPath(mWavePath2, mWaterPaint);
			canvas.restoreToCount(saveCount);
		}
		// Centres the measured text bounds; the baseline sits half the text height below centre.
		canvas.drawText(mShowText,
				mBounds.centerX() - mTextBounds.width() / 2f,
				mBounds.centerY() + mTextBounds.height() / 2f, mTextPaint);
	}

	/**
	 * Path 1 starts at the bottom-left, rises to the horizon one wavelength left of the offset,
	 * and adds a trough and a crest for each wavelength. With L=300 and offset 0, the first trough
	 * has its control point at x=-225 and ends at -150, then the crest ends at 0. Path 2 mirrors
	 * this from the right edge, shifted by L/4 and moving the other way.
	 */
	private void computeRender(int offset) {
		this.mWavePath1.reset();
		this.mWavePath2.reset();
		
		this.mWavePath1.moveTo(mBounds.left, mBounds.bottom);
		this.mWavePath1.lineTo(-mWaveLength + offset, mWaveHorizon);
		this.mWavePath2.moveTo(mBounds.right, mBounds.bottom);
		this.mWavePath2.lineTo(mBounds.right + mWaveLength - offset
				+ mWaveLength / 4, mWaveHorizon);
		
		for (int i = 0; i < mWaveCount; i++) {
			this.mWavePath1.quadTo(-mWaveLength * 3 / 4 + i * mWaveLength
							+ offset,
					mWaveHorizon + mWaveHeight,
					-mWaveLength / 2 + i * mWaveLength + offset, mWaveHorizon);
			this.mWavePath1.quadTo(-mWaveLength / 4 + i * mWaveLength + offset,
					mWaveHorizon - mWaveHeight, i * mWaveLength + offset,
					mWaveHorizon);
			this.mWavePath2.quadTo(mBounds.right - offset + mWaveLength * 3 / 4
					- i * mWaveLength + mWaveLength / 4, mWaveHorizon
					+ mWaveHeight, mBounds.right - offset + mWaveLength / 2 - i
					* mWaveLength + mWaveLength / 4, mWaveHorizon);
			this.mWavePath2.quadTo(mBounds.right - offset + mWaveLength / 4 - i
					* mWaveLength + mWaveLength / 4, mWaveHorizon - mWaveHeight,
					mBounds.right - i * mWaveLength - offset + mWaveLength / 4,
					mWaveHorizon);
		}
		
		// Drops to the bottom corners and closes, so each wave fills down to the bottom of the
		// bounds.
		this.mWavePath1.lineTo(mBounds.right, mBounds.bottom);
		this.mWavePath1.close();
		// Adds one more half-wave to path 2 so it reaches past the left edge before closing.
		this.mWavePath2.quadTo(mBounds.right - offset + mWaveLength * 3 / 4
				- mWaveCount * mWaveLength + mWaveLength / 4, mWaveHorizon
				+ mWaveHeight, mBounds.right - offset + mWaveLength / 2
				- mWaveCount * mWaveLength + mWaveLength / 4, mWaveHorizon);
		this.mWavePath2.lineTo(mBounds.left, mBounds.bottom);
		this.mWavePath2.close();
	}

	public void setProgress(int progress) {
		this.mProgress = progress;
		mShowText = progress + "%";
		setupWaterBounds(mBounds);
		setupShowText();
	}

	public void setCircleStrokeWidth(int circleStrokeWidth) {
		this.mCircleStrokeWidth = Utility.dip2px(mContext,
				circleStrokeWidth);
		mCirclePaint.setStrokeWidth(mCircleStrokeWidth);
	}

	public void setShowTextSize(float textSize) {
		mTextPaint.setTextSize(textSize);
		setupShowText();
	}

	/**
	 * Only the circle and water paints take the alpha; the text keeps its own.
	 */
	@Override
	public void setAlpha(int alpha) {
		mCirclePaint.setAlpha(alpha);
		mWaterPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mCirclePaint.setColorFilter(cf);
		mWaterPaint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		mBounds.set(bounds);
		setupWaterBounds(bounds);
		setupCircle();
		setupShowText();
		// Integer division comes before the +1.5; a width of 600 with L=300 gives round(3.5)=4
		// waves, and a width of 450 gives round(2.5)=3, leaving spare waves to cover the shifted
		// start.
		mWaveCount = (int) Math.round(mBounds.width() / mWaveLength + 1.5);
		// Runs on every bounds change; the isRunning guard in start keeps the listener from being
		// added twice.
		start();
	}

	private void setupWaterBounds(Rect bounds) {
		// Integer math; with bottom 200, height 200 and progress 25 the horizon is 200-50=150.
		mWaveHorizon  = bounds.bottom  - (bounds.height()* mProgress / 100);
		mWaterBounds.set(bounds.left, mWaveHorizon, bounds.right, bounds.bottom);
		// The gradient spans only the water, from its surface down to the bottom, and is rebuilt
		// on every call.
		LinearGradient linearGradient = new LinearGradient(
				mWaterBounds.centerX(), mWaterBounds.top,
				mWaterBounds.centerX(), mWaterBounds.bottom,
				DEFAULT_WATER_COLOR_FROM, DEFAULT_WATER_COLOR_TO,
				Shader.TileMode.CLAMP);
		mWaterPaint.setShader(linearGradient);
	}

	private void setupCircle() {
		mCirclePath.reset();
		mCirclePath.addOval(new RectF(mBounds), Path.Direction.CCW);
		
		// Inset by the stroke width so the water clip stays inside the drawn outline.
		mInnerCirclePath.reset();
		RectF innerRectF = new RectF(mBounds.left + mCircleStrokeWidth,
				mBounds.top + mCircleStrokeWidth, mBounds.right
						- mCircleStrokeWidth, mBounds.bottom
						- mCircleStrokeWidth);
		mInnerCirclePath.addOval(innerRectF, Path.Direction.CCW);
	}

	private void setupShowText() {
		mTextPaint.getTextBounds(mShowText, 0, mShowText.length(), mTextBounds);
	}
	
	@Override
	public void start() {
		if (!isRunning()) {
			mRenderAnimator.addUpdateListener(mAnimatorUpdateListener);
			mRenderAnimator.start();
		}
	}

	@Override
	public void stop() {
		if (isRunning()) {
			// The listener is removed before end(), so jumping to the final value does not trigger
			// a render.
			mRenderAnimator.removeUpdateListener(mAnimatorUpdateListener);
			mRenderAnimator.end();
		}
	}

	@Override
	public boolean isRunning() {
		return  mRenderAnimator.isRunning();
	}

}
