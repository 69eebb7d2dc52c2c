package com.zalmevel.teams.logic.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Plain LoadingView: while loading it draws a turning arc in the middle of the given area (and
 * asks for the next frame), otherwise the tip of the last state change.
 */
public class SimpleLoadingView implements LoadingView {

	private final float density;
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcRect = new RectF();
	private int state = STATE_REST;
	private String tip;

	public SimpleLoadingView(Context context) {
		density = context.getResources().getDisplayMetrics().density;
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(3 * density);
		arcPaint.setColor(Color.GRAY);
		textPaint.setColor(Color.GRAY);
		textPaint.setTextSize(14 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	public int getState() {
		return state;
	}

	@Override
	public void stateChange(int newStatus, String tip) {
		state = newStatus;
		this.tip = tip;
	}

	@Override
	public boolean draw(Canvas canvas, int paddingLeft, int paddingRight, int fullWidth,
			int fullHeight) {
		float centerX = paddingLeft + (fullWidth - paddingLeft - paddingRight) / 2f;
		float centerY = fullHeight / 2f;
		if (state == STATE_LOADING) {
			float radius = 16 * density;
			arcRect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
			// One turn a second.
			float start = (SystemClock.uptimeMillis() % 1000) * 360f / 1000f;
			canvas.drawArc(arcRect, start, 270, false, arcPaint);
			return true;
		}
		if (!TextUtils.isEmpty(tip)) {
			canvas.drawText(tip, centerX, centerY, textPaint);
		}
		return false;
	}

	@Override
	public int getHeight() {
		return (int) (48 * density);
	}

	@Override
	public void toastResultInOtherWay(Context c, int status) {
		if ((status == STATE_SUCCESS || status == STATE_FAIL) && !TextUtils.isEmpty(tip)) {
			Toast.makeText(c, tip, Toast.LENGTH_SHORT).show();
		}
	}
}
