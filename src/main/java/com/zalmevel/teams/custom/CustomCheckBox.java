package com.zalmevel.teams.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.zalmevel.teams.theme.ThemeUtils;

/**
 * A round check box: a grey ring when unchecked, a disc of the theme colour with a white tick
 * when checked (optionally animated). Tapping toggles it and tells the listener.
 */
public class CustomCheckBox extends View implements Checkable {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(CustomCheckBox checkBox, boolean isChecked);
	}

	private final Paint mRing = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTick = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean mChecked;
	private float mProgress;
	private OnCheckedChangeListener mListener;
	private ValueAnimator mAnimator;

	public CustomCheckBox(Context context) {
		this(context, null);
	}

	public CustomCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mRing.setStyle(Paint.Style.STROKE);
		mRing.setStrokeWidth(1.5f * density);
		mRing.setColor(Color.parseColor("#C8C8C8"));
		mTick.setStyle(Paint.Style.STROKE);
		mTick.setStrokeWidth(2f * density);
		mTick.setStrokeCap(Paint.Cap.ROUND);
		mTick.setColor(Color.WHITE);
		setClickable(true);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void setChecked(boolean checked) {
		setChecked(checked, false);
	}

	public void setChecked(boolean checked, boolean animate) {
		boolean changed = checked != mChecked;
		mChecked = checked;
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		if (animate && changed) {
			mAnimator = ValueAnimator.ofFloat(mProgress, checked ? 1f : 0f);
			mAnimator.setDuration(200);
			mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					mProgress = (Float) animation.getAnimatedValue();
					invalidate();
				}
			});
			mAnimator.start();
		} else {
			mProgress = checked ? 1f : 0f;
			invalidate();
		}
		if (changed && mListener != null) {
			mListener.onCheckedChanged(this, checked);
		}
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void toggle() {
		setChecked(!mChecked, true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - mRing.getStrokeWidth();
		if (r <= 0) {
			return;
		}
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		canvas.drawCircle(cx, cy, r, mRing);
		if (mProgress > 0) {
			mFill.setColor(ThemeUtils.getColorPrimary(getContext()));
			canvas.drawCircle(cx, cy, r * mProgress, mFill);
			if (mProgress > 0.5f) {
				canvas.drawLine(cx - r * 0.45f, cy, cx - r * 0.1f, cy + r * 0.35f, mTick);
				canvas.drawLine(cx - r * 0.1f, cy + r * 0.35f, cx + r * 0.5f, cy - r * 0.3f, mTick);
			}
		}
	}
}
