package com.zalmevel.teams.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A row that can carry a red mark in its top right corner: a dot, or a count in a red bubble
 * (99+ above 99).
 */
public class RightPointView extends RelativeLayout {

	private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean mShowPoint;
	private int mNum;

	public RightPointView(Context context) {
		this(context, null);
	}

	public RightPointView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		mDotPaint.setColor(Color.RED);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setShowPoint(boolean show) {
		mShowPoint = show;
		invalidate();
	}

	public void setRightTopNum(int num) {
		mNum = num;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float density = getResources().getDisplayMetrics().density;
		if (mNum > 0) {
			String text = mNum > 99 ? "99+" : String.valueOf(mNum);
			float r = 9 * density;
			float w = Math.max(2 * r, mTextPaint.measureText(text) + 8 * density);
			float right = getWidth() - 8 * density;
			float top = 8 * density;
			canvas.drawRoundRect(right - w, top, right, top + 2 * r, r, r, mDotPaint);
			Paint.FontMetrics fm = mTextPaint.getFontMetrics();
			canvas.drawText(text, right - w / 2, top + r - (fm.ascent + fm.descent) / 2, mTextPaint);
		} else if (mShowPoint) {
			float r = 4 * density;
			canvas.drawCircle(getWidth() - 12 * density, 12 * density, r, mDotPaint);
		}
	}
}
