package com.zalmevel.teams.custom.processbutton.iml;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * A button that shows the progress of the action it started: a bar along its bottom, filled to
 * the progress (PROGRESS mode) or running back and forth (ENDLESS mode), with the loading text
 * while in progress (1 to 99) and its normal text otherwise.
 */
public class ActionProcessButton extends AppCompatButton {

	public enum Mode {
		PROGRESS, ENDLESS
	}

	private Mode mMode = Mode.PROGRESS;
	private int mProgress;
	private CharSequence mNormalText;
	private CharSequence mLoadingText;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private long mEndlessStart;

	public ActionProcessButton(Context context) {
		this(context, null);
	}

	public ActionProcessButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mNormalText = getText();
		mPaint.setColor(0xCCFFFFFF);
	}

	public void setMode(Mode mode) {
		mMode = mode;
		mEndlessStart = System.currentTimeMillis();
		invalidate();
	}

	public void setLoadingText(CharSequence text) {
		mLoadingText = text;
	}

	public void setProgress(int progress) {
		mProgress = Math.max(0, Math.min(100, progress));
		if (mProgress > 0 && mProgress < 100 && mLoadingText != null) {
			setText(mLoadingText);
		} else if (mNormalText != null) {
			setText(mNormalText);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float height = 3 * getResources().getDisplayMetrics().density;
		float top = getHeight() - height;
		if (mMode == Mode.ENDLESS && mProgress > 0) {
			float fraction = ((System.currentTimeMillis() - mEndlessStart) % 1500) / 1500f;
			float w = getWidth() / 3f;
			float left = (getWidth() + w) * fraction - w;
			canvas.drawRect(left, top, left + w, getHeight(), mPaint);
			postInvalidateOnAnimation();
		} else if (mProgress > 0 && mProgress < 100) {
			canvas.drawRect(0, top, getWidth() * mProgress / 100f, getHeight(), mPaint);
		}
	}
}
