package com.zalmevel.teams.custom.swiperefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin indeterminate progress bar: bands of four colours sweep across it while it runs.
 */
public class SwipeProgressBar extends View {

	private static final long CYCLE = 2000;

	private final int[] mColors = { 0xB3000000, 0x80000000, 0x4d000000, 0x1a000000 };
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean mRunning;
	private long mStartTime;

	public SwipeProgressBar(Context context) {
		super(context);
	}

	public SwipeProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setColorScheme(int color1, int color2, int color3, int color4) {
		mColors[0] = color1;
		mColors[1] = color2;
		mColors[2] = color3;
		mColors[3] = color4;
		invalidate();
	}

	public void start() {
		if (!mRunning) {
			mRunning = true;
			mStartTime = System.currentTimeMillis();
			postInvalidateOnAnimation();
		}
	}

	public void stop() {
		mRunning = false;
		invalidate();
	}

	public boolean isRunning() {
		return mRunning;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!mRunning) {
			return;
		}
		float fraction = ((System.currentTimeMillis() - mStartTime) % CYCLE) / (float) CYCLE;
		int band = (int) (fraction * 4);
		float progress = fraction * 4 - band;
		mPaint.setColor(mColors[(band + 3) % 4]);
		canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
		mPaint.setColor(mColors[band]);
		float cx = getWidth() / 2f;
		float half = cx * progress;
		canvas.drawRect(cx - half, 0, cx + half, getHeight(), mPaint);
		postInvalidateOnAnimation();
	}
}
