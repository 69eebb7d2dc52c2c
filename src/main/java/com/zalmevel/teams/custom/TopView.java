/*
 * Custom View that fills its area red and strokes two black arcs at fixed pixel positions, leaving
 * measurement to View's defaults.
 */
package com.zalmevel.teams.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class TopView extends View {

	private Paint linePaint;
	private Context mContext;

	public TopView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(mContext);
	}

	public TopView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		init(mContext);
	}

	public TopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(mContext);
	}

	public TopView(Context context) {
		super(context);
		init(mContext);
	}

	private void init(Context mContext) {
		this.mContext = mContext;
		// One Paint is created here and reconfigured on each draw rather than allocated inside
		// onDraw.
		linePaint = new Paint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		linePaint.setAntiAlias(true);
		linePaint.setColor(Color.BLACK);
		canvas.drawColor(Color.RED);
		linePaint.setStrokeWidth(1);
		linePaint.setStyle(Style.STROKE);
		RectF oval = new RectF();
		oval.left = 100f;
		oval.top = 100f;
		oval.right = 400f;
		oval.bottom = 300f;
		// Angles run clockwise from 3 o'clock, so 225° to 315° traces the top of the 300x200 oval;
		// useCenter false leaves the arc open.
		canvas.drawArc(oval, 225f, 90f, false, linePaint);
		oval.left = 100f;
		oval.top = 400f;
		oval.right = 400f;
		oval.bottom = 700f;
		// Here useCenter true closes the 200° to 335° arc with lines to the oval's center at (250,
		// 550), drawing a wedge.
		canvas.drawArc(oval, 200f, 135f, true, linePaint);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
