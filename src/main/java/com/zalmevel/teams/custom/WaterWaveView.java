package com.zalmevel.teams.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round gauge with water waving in its lower half and a number (e.g. the data used) in its
 * centre; the water moves between startWave and stopWave.
 */
public class WaterWaveView extends View {

	private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mWaterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private String mFlowNum = "";
	private float mPhase;
	private boolean mWaving;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			mPhase += 0.1f;
			invalidate();
			if (mWaving) {
				postDelayed(this, 30);
			}
		}
	};

	public WaterWaveView(Context context) {
		this(context, null);
	}

	public WaterWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		mCirclePaint.setColor(0xFF3399FF);
		mWaterPaint.setColor(0x993399FF);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(20 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setFlowNum(String flowNum) {
		mFlowNum = flowNum == null ? "" : flowNum;
		invalidate();
	}

	public void startWave() {
		if (!mWaving) {
			mWaving = true;
			post(mTick);
		}
	}

	public void stopWave() {
		mWaving = false;
		removeCallbacks(mTick);
	}

	@Override
	protected void onDetachedFromWindow() {
		stopWave();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = Math.min(getWidth(), getHeight()) / 2f - mCirclePaint.getStrokeWidth();
		if (r <= 0) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		canvas.save();
		Path clip = new Path();
		clip.addCircle(cx, cy, r, Path.Direction.CW);
		canvas.clipPath(clip);
		mPath.reset();
		float level = cy;
		float amplitude = r / 10f;
		mPath.moveTo(cx - r, cy + r);
		for (float x = cx - r; x <= cx + r; x += 4) {
			float y = level + (float) Math.sin((x - cx) / r * Math.PI * 2 + mPhase) * amplitude;
			mPath.lineTo(x, y);
		}
		mPath.lineTo(cx + r, cy + r);
		mPath.close();
		canvas.drawPath(mPath, mWaterPaint);
		canvas.restore();
		canvas.drawCircle(cx, cy, r, mCirclePaint);
		mTextPaint.setColor(0xFF333333);
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		canvas.drawText(mFlowNum, cx, cy - r / 4 - (fm.ascent + fm.descent) / 2, mTextPaint);
	}
}
