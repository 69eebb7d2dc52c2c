/*
 * Draws a placeholder whenever no drawable is set: a stroked outline, either a circle or a full
 * rectangle, with a number centred inside it. The paints are rebuilt from the current field values
 * on every draw, so setters take effect at the next onDraw. When a drawable is present, only the
 * normal ImageView drawing happens.
 */
package com.zalmevel.teams.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("DrawAllocation")
public class CustomImageView extends ImageView {

	private boolean isOval;
	private int mTextColor = Color.WHITE;
	private int mNum;
	private Paint mBackgroundPaint;
	private Paint mTextPaint;
	private int strokeWidth = 3;
	private Paint.Style mStyle = Paint.Style.STROKE;
	private int mPaintColor = Color.WHITE;

	/**
	 * The only constructor is the two-argument one, which the layout inflater uses for XML.
	 */
	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 初始化
	private void init() {
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(mTextColor);

		mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBackgroundPaint.setStyle(mStyle);
		mBackgroundPaint.setStrokeWidth(strokeWidth);
		mBackgroundPaint.setColor(mPaintColor);
	}

	public int getLetter() {
		return mNum;
	}

	public void setLetter(int letter) {
		this.mNum = letter;
	}

	public int getTextColor() {
		return mTextColor;
	}

	public void setTextColor(int textColor) {
		this.mTextColor = textColor;
	}

	public void setOval(boolean oval) {
		isOval = oval;
	}

	public boolean isOval() {
		return isOval;
	}

	public void setStyle(Paint.Style style) {
		this.mStyle = style;
	}

	public Paint.Style getStyle() {
		return this.mStyle;
	}

	public void setStrokeWidth(int width) {
		this.strokeWidth = width;
	}

	public Integer getStrokeWidth() {
		return this.strokeWidth;
	}

	public void setPaintColor(int paintColor) {
		this.mPaintColor = paintColor;
	}

	public Integer getPaintColor() {
		return this.mPaintColor;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(getDrawable() == null){
			
			// Rebuilding here picks up any colour, style or stroke width changed since the last
			// draw.
			init();
			
			// The text fills the height minus four paddings; for example, at density 2 and height
			// 200 the padding is 16, giving a size of 136.
			mTextPaint.setTextSize(canvas.getHeight() - getTextPadding() * 4);
	
			if (isOval()) {
				// The radius is half the shorter side less 5 pixels; a 100 by 80 canvas gives 35,
				// which keeps the stroke inside the bounds.
				canvas.drawCircle(canvas.getWidth() / 2.0F,
						canvas.getHeight() / 2.0F, Math.min(canvas.getWidth(),
								canvas.getHeight()) / 2.0F - 5, mBackgroundPaint);
			} else {
				canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(),
						mBackgroundPaint);
			}
			Rect bounds = new Rect();
			// Only the first character is measured for height, so multi-digit numbers are centred
			// vertically using their first digit.
			mTextPaint.getTextBounds(String.valueOf(mNum), 0, 1, bounds);
			float textWidth = mTextPaint.measureText(String.valueOf(mNum));
			float textHeight = bounds.height();
			// Offsetting the baseline down by half the glyph height centres the text vertically.
			canvas.drawText(String.valueOf(mNum), canvas.getWidth() / 2.0F
					- textWidth / 2, canvas.getHeight() / 2.0F + textHeight / 2,
					mTextPaint);
		}
	}

	private float getTextPadding() {
		// 8dp converted to pixels.
		return 8 * getResources().getDisplayMetrics().density;
	}
	
	
}
