package com.zalmevel.teams.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A container that answers a touch with a ripple: a translucent circle growing from the touch
 * point over the whole view.
 */
public class RippleView extends RelativeLayout {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mX;
	private float mY;
	private float mRadius;
	private ValueAnimator mAnimator;

	public RippleView(Context context) {
		this(context, null);
	}

	public RippleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		mPaint.setColor(0x33000000);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			startRipple(ev.getX(), ev.getY());
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && !isClickable()) {
			startRipple(event.getX(), event.getY());
		}
		return super.onTouchEvent(event);
	}

	private void startRipple(float x, float y) {
		mX = x;
		mY = y;
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		float max = (float) Math.hypot(Math.max(x, getWidth() - x), Math.max(y, getHeight() - y));
		mAnimator = ValueAnimator.ofFloat(0, max);
		mAnimator.setDuration(300);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mRadius = (Float) animation.getAnimatedValue();
				if (animation.getAnimatedFraction() >= 1f) {
					mRadius = 0;
				}
				invalidate();
			}
		});
		mAnimator.start();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mRadius > 0) {
			canvas.drawCircle(mX, mY, mRadius, mPaint);
		}
	}
}
