package com.zalmevel.teams.custom.refresh_header;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.zalmevel.teams.theme.ThemeUtils;

/**
 * A pull-to-refresh header: a band of the theme colour whose lower edge bulges like a drop, with
 * a radar dot circling in it while it is shown.
 */
public class BezierRadarHeader extends View {

	private final Paint mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private float mAngle;
	private ValueAnimator mAnimator;

	public BezierRadarHeader(Context context) {
		this(context, null);
	}

	public BezierRadarHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDotPaint.setColor(0xFFFFFFFF);
		setMinimumHeight((int) (60 * getResources().getDisplayMetrics().density));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mAnimator = ValueAnimator.ofFloat(0, 360);
		mAnimator.setDuration(1000);
		mAnimator.setRepeatCount(ValueAnimator.INFINITE);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mAngle = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		mWavePaint.setColor(ThemeUtils.getColorPrimary(getContext()));
		mPath.reset();
		mPath.moveTo(0, 0);
		mPath.lineTo(w, 0);
		mPath.lineTo(w, h * 0.7f);
		mPath.quadTo(w / 2f, h * 1.1f, 0, h * 0.7f);
		mPath.close();
		canvas.drawPath(mPath, mWavePaint);
		float r = h * 0.2f;
		double a = Math.toRadians(mAngle);
		canvas.drawCircle(w / 2f + (float) (r * Math.cos(a)), h * 0.4f + (float) (r * Math.sin(a)),
				3 * getResources().getDisplayMetrics().density, mDotPaint);
	}
}
