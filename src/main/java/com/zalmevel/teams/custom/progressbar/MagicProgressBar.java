package com.zalmevel.teams.custom.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zalmevel.teams.theme.ThemeUtils;

/**
 * A rounded horizontal bar filled to a percent (0 to 1, animatable as "percent") in the theme
 * colour over a light grey track.
 */
public class MagicProgressBar extends View {

	private float mPercent;
	private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public MagicProgressBar(Context context) {
		this(context, null);
	}

	public MagicProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTrackPaint.setColor(0xFFEEEEEE);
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
		float radius = getHeight() / 2f;
		mRect.set(0, 0, getWidth(), getHeight());
		canvas.drawRoundRect(mRect, radius, radius, mTrackPaint);
		if (mPercent > 0) {
			mFillPaint.setColor(ThemeUtils.getColorPrimary(getContext()));
			mRect.set(0, 0, Math.max(getHeight(), getWidth() * mPercent), getHeight());
			canvas.drawRoundRect(mRect, radius, radius, mFillPaint);
		}
	}
}
