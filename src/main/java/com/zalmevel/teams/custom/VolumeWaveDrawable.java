package com.zalmevel.teams.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Voice input animation: a few sine waves in the given colours across the bounds, moving while
 * started; their height follows the volume (setAmplitude, 0 to 1, never below the minimum).
 */
public class VolumeWaveDrawable extends Drawable implements Animatable {

	public static class Builder {
		private int[] colors = { 0xFF3399FF };
		private double minAmplitude = 0.1;

		public Builder colors(int[] colors) {
			this.colors = colors;
			return this;
		}

		public Builder minAmplitude(double minAmplitude) {
			this.minAmplitude = minAmplitude;
			return this;
		}

		public VolumeWaveDrawable Build(Context context) {
			return new VolumeWaveDrawable(context, colors, minAmplitude);
		}
	}

	private final int[] mColors;
	private final double mMinAmplitude;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private double mAmplitude;
	private boolean mRunning;
	private float mPhase;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			mPhase += 0.15f;
			invalidateSelf();
			if (mRunning) {
				scheduleSelf(this, SystemClock.uptimeMillis() + 16);
			}
		}
	};

	private VolumeWaveDrawable(Context context, int[] colors, double minAmplitude) {
		mColors = colors;
		mMinAmplitude = minAmplitude;
		mAmplitude = minAmplitude;
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
	}

	public void setAmplitude(double amplitude) {
		mAmplitude = Math.max(mMinAmplitude, Math.min(1.0, amplitude));
	}

	@Override
	public void start() {
		if (!mRunning) {
			mRunning = true;
			scheduleSelf(mTick, SystemClock.uptimeMillis() + 16);
		}
	}

	@Override
	public void stop() {
		mRunning = false;
		unscheduleSelf(mTick);
		mAmplitude = mMinAmplitude;
		invalidateSelf();
	}

	@Override
	public boolean isRunning() {
		return mRunning;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		if (b.width() <= 0 || b.height() <= 0) {
			return;
		}
		float mid = b.centerY();
		float maxHeight = b.height() / 2f * (float) mAmplitude;
		for (int i = 0; i < mColors.length; i++) {
			mPaint.setColor(mColors[i]);
			mPath.reset();
			float phase = mPhase + i * 0.8f;
			float frequency = 1.5f + i * 0.3f;
			float scale = 1f - i * 0.15f;
			for (int x = b.left; x <= b.right; x += 4) {
				float t = (float) (x - b.left) / b.width();
				float attenuation = (float) Math.sin(Math.PI * t);
				float y = mid + (float) Math.sin(2 * Math.PI * frequency * t + phase) * maxHeight * scale * attenuation;
				if (x == b.left) {
					mPath.moveTo(x, y);
				} else {
					mPath.lineTo(x, y);
				}
			}
			canvas.drawPath(mPath, mPaint);
		}
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		mPaint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
