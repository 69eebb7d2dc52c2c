package com.lordedor.view.progress;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.lordedor.view.progress.enums.CircleStyle;

/**
 * The progress drawable of an image that is loading: a circle in the middle filled as a pie
 * slice (FAN) with the percentage, driven by the drawable level (0 to 10000) the image view sets.
 */
public class CircleProgress extends Drawable {

	public static class Builder {
		private int textColor = Color.WHITE;
		private CircleStyle style = CircleStyle.FAN;

		public Builder setTextColor(int color) {
			this.textColor = color;
			return this;
		}

		public Builder setStyle(CircleStyle style) {
			this.style = style;
			return this;
		}

		public CircleProgress build() {
			return new CircleProgress(textColor, style);
		}
	}

	private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mFanPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final CircleStyle mStyle;
	private final RectF mRect = new RectF();

	private CircleProgress(int textColor, CircleStyle style) {
		mStyle = style;
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setStrokeWidth(4);
		mCirclePaint.setColor(0xAAFFFFFF);
		mFanPaint.setColor(0x88FFFFFF);
		mTextPaint.setColor(textColor);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(32);
	}

	@Override
	protected boolean onLevelChange(int level) {
		invalidateSelf();
		return true;
	}

	@Override
	public void draw(Canvas canvas) {
		int level = getLevel();
		if (level <= 0 || level >= 10000) {
			return;
		}
		Rect b = getBounds();
		float radius = Math.min(b.width(), b.height()) / 10f;
		float cx = b.centerX();
		float cy = b.centerY();
		mRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
		canvas.drawCircle(cx, cy, radius, mCirclePaint);
		if (mStyle == CircleStyle.FAN) {
			canvas.drawArc(mRect, -90, 360f * level / 10000, true, mFanPaint);
		}
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		canvas.drawText(level / 100 + "%", cx, cy - (fm.ascent + fm.descent) / 2, mTextPaint);
	}

	@Override
	public void setAlpha(int alpha) {
		mCirclePaint.setAlpha(alpha);
		mFanPaint.setAlpha(alpha);
		mTextPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		mFanPaint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
