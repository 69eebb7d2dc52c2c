/*
 * Draws a horizontal divider line inside a TextView, styled by the type string of an optional
 * DividingLine model. The constructors store the model, if any, and call init, which caches the
 * default line color and tags the view with the model's field id. On each draw, onDraw picks one
 * helper by type. Each helper builds a fresh Paint and Path that run from x = 0 to the display
 * width at the view's vertical middle. Without a model the view falls back to the dashed style.
 */
package com.zalmevel.teams.custom.form;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.form.DividingLine;

public class DividingLineView extends TextView {

	/**
	 * Default stroke color read from resources in init; every helper uses it when the model's
	 * color string is empty.
	 */
	private int LINE_COLOR;

	private DividingLine dividingLine;

	private boolean isdottedLine = false;

	public DividingLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	public DividingLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public DividingLineView(Context context, DividingLine data) {
		super(context);
		// The model is assigned before init so that init can tag the view with its field id; the
		// other constructors leave it null, so no tag is set.
		dividingLine = data;
		init(null);
	}

	public DividingLineView(Context context) {
		super(context);
		init(null);
	}

	private void init(AttributeSet attrs) {
		LINE_COLOR = getResources().getColor(R.color.common_text_content);
		if (dividingLine != null)
			this.setTag(dividingLine.getFieldId());
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (dividingLine != null) {
			// Types match exactly and are case-sensitive; a type matching none of the branches
			// draws no line, but the custom background below still applies.
			if (dividingLine.getType().equals("dashed")) {
				this.drawDashed(canvas);
			} else if (dividingLine.getType().equals("solid")) {
				this.drawSolid(canvas, dividingLine);
			} else if (dividingLine.getType().equals(
					"thicksolid")) {
				this.drawThicksolid(canvas, dividingLine);
			} else if (dividingLine.getType().equals(
					"thickdashed")) {
				this.drawThickdashed(canvas, dividingLine);
			} else if (dividingLine.getType().equals(
					"solid-double")) {
				this.drawSoliddouble(canvas, dividingLine);
			} else if (dividingLine.getType().equals(
					"thicksolid-double")) {
				this.drawThicksoliddouble(canvas, dividingLine);
			}

			// Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a
			// malformed color fails the draw rather than being ignored.
			if (!TextUtils.isEmpty(dividingLine.getCustomBgColor())) {
				setBackgroundColor(Color.parseColor(dividingLine
						.getCustomBgColor()));
			}
		} else {
			// With no model there is no color or type to read, so the dashed style in the default
			// color is used.
			this.drawDashed(canvas);
		}
	}

	@Override
	public void setId(int id) {
		super.setId(id);
	}

	private void drawSolid(Canvas canvas, DividingLine data) {
		Paint paint = new Paint();
		paint.setStyle(Style.STROKE);
		if (!TextUtils.isEmpty(data.getColor())) {
			paint.setColor(Color.parseColor(data.getColor()));
		} else {
			paint.setColor(LINE_COLOR);
		}

		Path path = new Path();
		// getHeight() / 2 is integer division, so a 21-pixel-high view puts the line at y = 10.
		path.moveTo(0, getHeight() / 2);
		// The end point is the display width rather than the view width, so the path reaches at
		// least across the whole screen and the canvas clips any excess.
		path.lineTo(Utility.getDisplayInfo(getContext()).getWidthPixel(),
				getHeight() / 2);
		// Intervals of 5 on and 0 off leave no gaps, so the dash effect still renders a continuous
		// line; the phase of 1 only shifts where the pattern starts.
		paint.setPathEffect(new DashPathEffect(new float[] { 5, 0, 5, 0 }, 1));

		canvas.drawPath(path, paint);
	}

	private void drawDashed(Canvas canvas) {
		Paint paint = new Paint();
		paint.setStyle(Style.STROKE);
		paint.setColor(LINE_COLOR);

		Path path = new Path();
		path.moveTo(0, getHeight() / 2);
		path.lineTo(Utility.getDisplayInfo(getContext()).getWidthPixel(),
				getHeight() / 2);

		// Five pixels drawn, then five skipped, repeating; this gives the visible dashes, using
		// the default color only.
		paint.setPathEffect(new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1));

		canvas.drawPath(path, paint);
	}

	private void drawThicksolid(Canvas canvas, DividingLine data) {
		Paint paint = new Paint();
		paint.setStyle(Style.STROKE);
		// Converts 2 dp to pixels for the stroke width; the non-thick helpers keep the Paint
		// default width of 0, which draws a one-pixel hairline.
		paint.setStrokeWidth(Utility.dip2px(getContext(), 2));
		if (!TextUtils.isEmpty(data.getColor())) {
			paint.setColor(Color.parseColor(data.getColor()));
		} else {
			paint.setColor(LINE_COLOR);
		}

		Path path = new Path();
		path.moveTo(0, getHeight() / 2);
		path.lineTo(Utility.getDisplayInfo(getContext()).getWidthPixel(),
				getHeight() / 2);
		paint.setPathEffect(new DashPathEffect(new float[] { 5, 0, 5, 0 }, 1));
		canvas.drawPath(path, paint);
	}

	private void drawThickdashed(Canvas canvas, DividingLine data) {

		Paint paint = new Paint();
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(Utility.dip2px(getContext(), 2));
		if (!TextUtils.isEmpty(data.getColor())) {
			paint.setColor(Color.parseColor(data.getColor()));
		} else {
			paint.setColor(LINE_COLOR);
		}

		Path path = new Path();
		path.moveTo(0, getHeight() / 2);
		path.lineTo(Utility.getDisplayInfo(getContext()).getWidthPixel(),
				getHeight() / 2);

		// Longer 10-on, 10-off intervals give wider dashes to match the thicker stroke.
		paint.setPathEffect(new DashPathEffect(
				new float[] { 10, 10, 10, 10 }, 1));
		canvas.drawPath(path, paint);
	}

	private void drawSoliddouble(Canvas canvas, DividingLine data) {
		Paint paint = new Paint();
		paint.setStyle(Style.STROKE);
		if (!TextUtils.isEmpty(data.getColor())) {
			paint.setColor(Color.parseColor(data.getColor()));
		} else {
			paint.setColor(LINE_COLOR);
		}

		Path path = new Path();
		// The two lines sit 3 pixels above and 2 pixels below the middle; for a height of 20 they
		// fall at y = 7 and y = 12, five pixels apart.
		path.moveTo(0, getHeight() / 2 - 3);
		path.lineTo(Utility.getDisplayInfo(getContext()).getWidthPixel(),
				getHeight() / 2 - 3);
		paint.setPathEffect(new DashPathEffect(new float[] { 5, 0, 5, 0 }, 1));

		canvas.drawPath(path, paint);

		// A second Paint set up the same way as the first draws the lower line.
		Paint paint1 = new Paint();
		paint1.setStyle(Style.STROKE);
		if (!TextUtils.isEmpty(data.getColor())) {
			paint1.setColor(Color.parseColor(data.getColor()));
		} else {
			paint1.setColor(LINE_COLOR);
		}

		Path path1 = new Path();
		path1.moveTo(0, getHeight() / 2 + 2);
		path1.lineTo(Utility.getDisplayInfo(getContext()).getWidthPixel(),
				getHeight() / 2 + 2);
		paint1.setPathEffect(new DashPathEffect(new float[] { 5, 0, 5, 0 }, 1));
		canvas.drawPath(path1, paint1);
	}

	private void drawThicksoliddouble(Canvas canvas, DividingLine data) {
		Paint paint = new Paint();
		paint.setStrokeWidth(Utility.dip2px(getContext(), 2));
		paint.setStyle(Style.STROKE);
		if (!TextUtils.isEmpty(data.getColor())) {
			paint.setColor(Color.parseColor(data.getColor()));
		} else {
			paint.setColor(LINE_COLOR);
		}

		Path path = new Path();
		// Offsets of minus 3 and plus 3 place the thick lines six pixels apart, center to center;
		// for a height of 20 that is y = 7 and y = 13.
		path.moveTo(0, getHeight() / 2 - 3);
		path.lineTo(Utility.getDisplayInfo(getContext()).getWidthPixel(),
				getHeight() / 2 - 3);
		paint.setPathEffect(new DashPathEffect(new float[] { 5, 0, 5, 0 }, 1));

		canvas.drawPath(path, paint);

		Paint paint1 = new Paint();
		paint1.setStrokeWidth(Utility.dip2px(getContext(), 2));
		paint1.setStyle(Style.STROKE);
		if (!TextUtils.isEmpty(data.getColor())) {
			paint1.setColor(Color.parseColor(data.getColor()));
		} else {
			paint1.setColor(LINE_COLOR);
		}

		Path path1 = new Path();
		path1.moveTo(0, getHeight() / 2 + 3);
		path1.lineTo(Utility.getDisplayInfo(getContext()).getWidthPixel(),
				getHeight() / 2 + 3);
		paint1.setPathEffect(new DashPathEffect(new float[] { 5, 0, 5, 0 }, 1));
		canvas.drawPath(path1, paint1);
	}
}
