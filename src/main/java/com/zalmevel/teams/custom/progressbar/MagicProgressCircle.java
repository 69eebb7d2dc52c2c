package com.zalmevel.teams.custom.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zalmevel.teams.theme.ThemeUtils;

/**
 * A ring filled clockwise from the top to a percent (0 to 1, animatable as "percent") in the
 * theme colour over a light grey ring.
 */
public class MagicProgressCircle extends View {

	private float mPercent;
	private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public MagicProgressCircle(Context context) {
		this(context, null);
	}

	public MagicProgressCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		float stroke = 8 * getResources().getDisplayMetrics().density;
		mTrackPaint.setStyle(Paint.Style.STROKE);
		mTrackPaint.setStrokeWidth(stroke);
		mTrackPaint.setColor(0xFFEEEEEE);
		mFillPaint.setStyle(Paint.Style.STROKE);
		mFillPaint.setStrokeWidth(stroke);
		mFillPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setPercent(float percent) {
		mPercent = Math.max(0f, Math.min(1f, percent));
		invalidate();
	}

	public float getPercent() {
		return mPercent;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float half = mTrackPaint.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight());
		mRect.set(half + (getWidth() - size) / 2, half + (getHeight() - size) / 2,
				(getWidth() + size) / 2 - half, (getHeight() + size) / 2 - half);
		canvas.drawArc(mRect, 0, 360, false, mTrackPaint);
		mFillPaint.setColor(ThemeUtils.getColorPrimary(getContext()));
		canvas.drawArc(mRect, -90, 360 * mPercent, false, mFillPaint);
	}
}
