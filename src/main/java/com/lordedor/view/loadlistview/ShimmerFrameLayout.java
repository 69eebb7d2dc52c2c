package com.lordedor.view.loadlistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A placeholder row that shimmers: a light band sweeps across its content again and again.
 */
public class ShimmerFrameLayout extends FrameLayout {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ValueAnimator mAnimator;
	private float mFraction = -1;
	private boolean mAutoStart = true;

	public ShimmerFrameLayout(Context context) {
		this(context, null);
	}

	public ShimmerFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public void setAutoStart(boolean autoStart) {
		mAutoStart = autoStart;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoStart) {
			startShimmerAnimation();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
		super.onDetachedFromWindow();
	}

	public void startShimmerAnimation() {
		if (mAnimator != null && mAnimator.isRunning()) {
			return;
		}
		mAnimator = ValueAnimator.ofFloat(0f, 1f);
		mAnimator.setDuration(1200);
		mAnimator.setRepeatCount(ValueAnimator.INFINITE);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mFraction = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.start();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mFraction < 0 || getWidth() == 0) {
			return;
		}
		float band = getWidth() / 3f;
		float x = -band + (getWidth() + band) * mFraction;
		mPaint.setShader(new LinearGradient(x, 0, x + band, 0,
				new int[] { 0x00FFFFFF, 0x99FFFFFF, 0x00FFFFFF }, null, Shader.TileMode.CLAMP));
		canvas.drawRect(x, 0, x + band, getHeight(), mPaint);
	}
}
