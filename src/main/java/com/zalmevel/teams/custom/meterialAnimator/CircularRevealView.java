package com.zalmevel.teams.custom.meterialAnimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Fills itself with a colour that spreads as a circle from a point (reveal) or shrinks back into
 * it (hide).
 */
public class CircularRevealView extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mCenterX;
	private float mCenterY;
	private float mRadius;
	private ValueAnimator mAnimator;

	public CircularRevealView(Context context) {
		super(context);
	}

	public CircularRevealView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularRevealView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/** Grows a circle of the colour from startRadius at (x, y) until it covers the view. */
	public void reveal(int x, int y, int color, int startRadius, long duration,
			Animator.AnimatorListener listener) {
		setBackgroundColor(Color.TRANSPARENT);
		mPaint.setColor(color);
		mCenterX = x;
		mCenterY = y;
		animateRadius(startRadius, maxRadius(x, y), duration, listener, false, color);
	}

	/** Shrinks the circle of the colour at (x, y) down to endRadius, leaving the view clear. */
	public void hide(int x, int y, int color, int endRadius, long duration,
			Animator.AnimatorListener listener) {
		setBackgroundColor(Color.TRANSPARENT);
		mPaint.setColor(color);
		mCenterX = x;
		mCenterY = y;
		animateRadius(maxRadius(x, y), endRadius, duration, listener, true, color);
	}

	/** Stops any animation and fills the view with the colour at once. */
	public void hide(int color) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mRadius = 0;
		setBackgroundColor(color);
		invalidate();
	}

	private float maxRadius(int x, int y) {
		float w = Math.max(x, getWidth() - x);
		float h = Math.max(y, getHeight() - y);
		return (float) Math.sqrt(w * w + h * h);
	}

	private void animateRadius(float from, float to, long duration,
			Animator.AnimatorListener listener, final boolean clearAtEnd, final int color) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofFloat(from, to);
		mAnimator.setDuration(duration);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mRadius = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			private boolean mCancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				mCancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (mCancelled) {
					return;
				}
				if (clearAtEnd) {
					mRadius = 0;
				} else {
					setBackgroundColor(color);
				}
				invalidate();
			}
		});
		if (listener != null) {
			mAnimator.addListener(listener);
		}
		mAnimator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mRadius > 0) {
			canvas.drawCircle(mCenterX, mCenterY, mRadius, mPaint);
		}
	}
}
