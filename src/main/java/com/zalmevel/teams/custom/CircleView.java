package com.zalmevel.teams.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A colour dot: a filled circle of its background colour; when selected it gets a white check
 * mark inside.
 */
public class CircleView extends View {

	private final Paint mFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mMark = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mColor = Color.GRAY;

	public CircleView(Context context) {
		this(context, null);
	}

	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMark.setColor(Color.WHITE);
		mMark.setStyle(Paint.Style.STROKE);
		mMark.setStrokeCap(Paint.Cap.ROUND);
		mMark.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public void setBackgroundColor(int color) {
		mColor = color;
		invalidate();
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = Math.min(getWidth(), getHeight()) / 2f;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		mFill.setColor(mColor);
		canvas.drawCircle(cx, cy, r, mFill);
		if (isSelected()) {
			canvas.drawLine(cx - r * 0.4f, cy, cx - r * 0.1f, cy + r * 0.3f, mMark);
			canvas.drawLine(cx - r * 0.1f, cy + r * 0.3f, cx + r * 0.45f, cy - r * 0.3f, mMark);
		}
	}
}
