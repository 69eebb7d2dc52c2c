package com.zalmevel.teams.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zalmevel.teams.theme.ThemeUtils;

/**
 * A ring that fills clockwise with the progress (0 to 100), the percentage in its middle when
 * shown. Its status draws instead a waiting mark (0: two bars) or an error mark (1: "!"); -1 is
 * the normal progress ring.
 */
public class DonutProgress extends View {

	private int mProgress;
	private boolean mShowProgress = true;
	private int mStatus = -1;
	private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public DonutProgress(Context context) {
		this(context, null);
	}

	public DonutProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mTrackPaint.setStyle(Paint.Style.STROKE);
		mTrackPaint.setStrokeWidth(3 * density);
		mTrackPaint.setColor(0xFFDDDDDD);
		mFillPaint.setStyle(Paint.Style.STROKE);
		mFillPaint.setStrokeWidth(3 * density);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public int getProgress() {
		return mProgress;
	}

	public void setProgress(int progress) {
		mProgress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	/** Sets the progress one step at a time from an animation tick (same range as setProgress). */
	public void setProgressUpdate(int progress) {
		setProgress(progress);
	}

	public void setShowProgress(boolean show) {
		mShowProgress = show;
		invalidate();
	}

	public void setStatus(int status) {
		mStatus = status;
		invalidate();
	}

	public void setTextSize(float size) {
		mTextPaint.setTextSize(size);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int color = ThemeUtils.getColorPrimary(getContext());
		float half = mTrackPaint.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight());
		float left = (getWidth() - size) / 2 + half;
		float top = (getHeight() - size) / 2 + half;
		mRect.set(left, top, left + size - 2 * half, top + size - 2 * half);
		canvas.drawArc(mRect, 0, 360, false, mTrackPaint);
		mFillPaint.setColor(color);
		mTextPaint.setColor(color);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		if (mStatus == 0) {
			float w = size / 10;
			mFillPaint.setStyle(Paint.Style.FILL);
			canvas.drawRect(cx - 2 * w, cy - 2 * w, cx - w, cy + 2 * w, mFillPaint);
			canvas.drawRect(cx + w, cy - 2 * w, cx + 2 * w, cy + 2 * w, mFillPaint);
			mFillPaint.setStyle(Paint.Style.STROKE);
			return;
		}
		if (mStatus == 1) {
			Paint.FontMetrics fm = mTextPaint.getFontMetrics();
			canvas.drawText("!", cx, cy - (fm.ascent + fm.descent) / 2, mTextPaint);
			return;
		}
		canvas.drawArc(mRect, -90, 360 * mProgress / 100f, false, mFillPaint);
		if (mShowProgress) {
			Paint.FontMetrics fm = mTextPaint.getFontMetrics();
			canvas.drawText(mProgress + "%", cx, cy - (fm.ascent + fm.descent) / 2, mTextPaint);
		}
	}
}
