/*
 * Older single-line variant of the calendar day cell: setText stores the day number and four state
 * flags and calls invalidate, and onDraw paints a background circle, the centred number and, when
 * isHasData is set, a small dot near the bottom. The look is chosen by priority, selected before
 * today before normal day before anything else. The circle here is centred exactly and fills the
 * full height, and every colour comes from fixed resources rather than the theme.
 */
package com.zalmevel.teams.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;

@Deprecated
public class CustomDayViewForAttence extends View {

	private boolean isHasData = false;

	private boolean isNormalDay = false;

	private boolean isToday = false;

	private boolean isSelected = false;

	private String text = "";

	private static final float circle_radius = 2;

	public CustomDayViewForAttence(Context context) {
		super(context);
		init();
	}

	public CustomDayViewForAttence(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomDayViewForAttence(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void setText(String text, boolean isSelected, boolean isToday,
			boolean isHasData, boolean isNormalDay) {
		this.text = text;
		this.isSelected = isSelected;
		this.isToday = isToday;
		this.isHasData = isHasData;
		this.isNormalDay = isNormalDay;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		float textLen = 0.0f;
		float textHeight = 0.0f;
		if (isSelected) {
			paint.setColor(getContext().getResources().getColor(
					R.color.month_day_selected));
			paint.setStyle(Paint.Style.FILL);
			// Radius getHeight()/2 centred at getWidth()/2 means that on a view narrower than it
			// is tall the circle's sides run past the bounds and are clipped.
			canvas.drawCircle(getWidth() / 2, getHeight() / 2,
					getHeight() / 2, paint);
			paint.setColor(getContext().getResources().getColor(R.color.white));
			paint.setTextSize(getContext().getResources().getDimension(
					R.dimen.common_text_size_32));
			paint.getFontMetrics();
			textLen = paint.measureText(text);
			// textHeight is negative for usual fonts, so subtracting half of it moves the baseline
			// down and centres the glyphs on getHeight()/2.
			textHeight = paint.ascent() + paint.descent();
			canvas.drawText(text, getWidth() / 2 - textLen / 2, getHeight() / 2
					- textHeight / 2, paint);
			// The dot is white here so it shows against the selected fill; its centre sits
			// dip2px(5) above the bottom.
			if (isHasData) {
				paint.setColor(getContext().getResources().getColor(R.color.white));
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(
						getWidth() / 2,
						getHeight() - Utility.dip2px(getContext(), 5),
						Utility.dip2px(getContext(), circle_radius), paint);
			}
		} else if (isToday) {
			paint.setColor(getContext().getResources().getColor(
					R.color.month_day_selected));
			paint.setStyle(Paint.Style.STROKE);
			// A 2 px stroke is centred on the path, so radius getHeight()/2 - 1 keeps the outer
			// edge inside the view: on an 80 px tall view the 39 px radius plus 1 px of stroke
			// reaches exactly 40.
			paint.setStrokeWidth(2);
			canvas.drawCircle(getWidth() / 2, getHeight() / 2,
					getHeight() / 2 - 1, paint);
			paint.setColor(getContext().getResources().getColor(
					R.color.month_day_normal_text));
			// Width and style are reset before the text, since a STROKE paint would draw hollow
			// glyphs.
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(getContext().getResources().getDimension(
					R.dimen.common_text_size_32));
			paint.getFontMetrics();
			textLen = paint.measureText(text);
			textHeight = paint.ascent() + paint.descent();
			canvas.drawText(text, getWidth() / 2 - textLen / 2, getHeight() / 2
					- textHeight / 2, paint);
			if (isHasData) {
				paint.setColor(getContext().getResources().getColor(
						R.color.month_day_selected));
				paint.setStyle(Paint.Style.FILL);
				// For today the dot's centre is dip2px(6) above the bottom instead of dip2px(5).
				canvas.drawCircle(
						getWidth() / 2,
						getHeight() - Utility.dip2px(getContext(), 6),
						Utility.dip2px(getContext(), circle_radius), paint);
			}
		} else if (isNormalDay) {
			paint.setColor(getContext().getResources().getColor(R.color.white));
			paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(getWidth() / 2, getHeight() / 2,
					getHeight() / 2, paint);
			paint.setColor(getContext().getResources().getColor(
					R.color.month_day_normal_text));
			paint.setTextSize(getContext().getResources().getDimension(
					R.dimen.common_text_size_32));
			paint.getFontMetrics();
			textLen = paint.measureText(text);
			textHeight = paint.ascent() + paint.descent();
			canvas.drawText(text, getWidth() / 2 - textLen / 2, getHeight() / 2
					- textHeight / 2, paint);
			if (isHasData) {
				paint.setColor(getContext().getResources().getColor(
						R.color.month_day_selected));
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(
						getWidth() / 2,
						getHeight() - Utility.dip2px(getContext(), 5),
						Utility.dip2px(getContext(), circle_radius), paint);
			}
		} else {
			// Fallback for any day not matched above: the same white fill as a normal day but the
			// month_day_no_normal_text colour.
			paint.setColor(getContext().getResources().getColor(R.color.white));
			paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(getWidth() / 2, getHeight() / 2,
					getHeight() / 2, paint);
			paint.setColor(getContext().getResources().getColor(
					R.color.month_day_no_normal_text));
			paint.setTextSize(getContext().getResources().getDimension(
					R.dimen.common_text_size_32));
			paint.getFontMetrics();
			textLen = paint.measureText(text);
			textHeight = paint.ascent() + paint.descent();
			canvas.drawText(text, getWidth() / 2 - textLen / 2, getHeight() / 2
					- textHeight / 2, paint);
			if (isHasData) {
				paint.setColor(getContext().getResources().getColor(
						R.color.month_day_selected));
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(
						getWidth() / 2,
						getHeight() - Utility.dip2px(getContext(), 5),
						Utility.dip2px(getContext(), circle_radius), paint);
			}
		}
	}

	/**
	 * Empty; each of the three constructors calls it.
	 */
	private void init() {
	}
}
