/*
 * Draws one calendar day cell entirely in onDraw: a circle behind the day number, the number
 * itself, a smaller second text line, and a small dot at the bottom edge when the day has data.
 * Callers push state through one of the two setText overloads, which store it and call invalidate
 * so the next draw uses it. onDraw picks exactly one of four looks by priority (selected, today,
 * normal day, then anything else) and places everything from getWidth and getHeight, so the
 * drawing follows the size the layout gives the view.
 */
package com.zalmevel.teams.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.theme.ThemeUtils;

public class CalendarDayView extends View {

    /**
     * onDraw tests the flags in the order selected, today, normal day; several may be true at
     * once, but only the first true one decides the look, and isHasData only adds the dot on top
     * of it.
     */
    private boolean isHasData = false;

    private boolean isNormalDay = false;

    private boolean isToday = false;

    private boolean isSelected = false;

    private boolean needLunarDate = false;

    private String text = "";

    /**
     * Drawn in every branch of onDraw whatever needLunarDate is; it starts empty, which measures
     * to zero width and draws nothing, and the first setText overload leaves it as it was.
     */
    private String lunarText = "";

    /**
     * Passed to Utility.dip2px both as the data dot's radius and as the upward shift of the
     * background circle's centre.
     */
    private static final float circle_radius = 2;

    public CalendarDayView(Context context) {
        super(context);
        init(null);
    }

    public CalendarDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CalendarDayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Sets needLunarDate false so the number is centred vertically; invalidate only schedules a
     * redraw, so several calls before the next frame lead to one draw.
     */
    public void setText(String text, boolean isSelected, boolean isToday,
            boolean isHasData, boolean isNormalDay) {
        this.text = text;
        this.isSelected = isSelected;
        this.isToday = isToday;
        this.isHasData = isHasData;
        this.isNormalDay = isNormalDay;
        this.needLunarDate = false;
        invalidate();
    }

    /**
     * Also stores lunarText and sets needLunarDate, which raises the number's baseline to make
     * room for the second line.
     */
    public void setText(String text, String lunarText, boolean isSelected,
            boolean isToday, boolean isHasData, boolean isNormalDay) {
        this.text = text;
        this.isSelected = isSelected;
        this.isToday = isToday;
        this.isHasData = isHasData;
        this.isNormalDay = isNormalDay;
        this.lunarText = lunarText;
        this.needLunarDate = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A new Paint is built on every draw, so no paint state carries over from earlier frames.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        float textLen = 0.0f;
        float textHeight = 0.0f;
        float lunarTextLen = 0.0f;
        float y = 0.0f;
        // Selected: a filled circle in the theme's primary colour with white text, centred at
        // (getWidth()/2, getHeight()/2 - dip2px(2)) with radius getHeight()/2 - dip2px(4); the int
        // halves round down, so a 101 px wide view centres at x = 50.
        if (isSelected) {
            paint.setColor(ThemeUtils.getColorPrimary(getContext()));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2
                            - Utility.dip2px(getContext(), circle_radius),
                    getHeight() / 2 - Utility.dip2px(getContext(), 4), paint);
            paint.setColor(getContext().getResources().getColor(R.color.white));
            paint.setTextSize(getContext()
                    .getResources()
                    .getDimension(R.dimen.common_text_size_32));
            textLen = paint.measureText(text);
            // ascent is negative and descent positive, so textHeight is usually negative; for
            // ascent -30 and descent 8 it is -22, and on a 100 px tall view the centred baseline
            // below is 50 - (-22)/2 = 61, putting the glyphs' midline at 50.
            textHeight = paint.ascent() + paint.descent();
            if (needLunarDate) {
                // With a second line, the baseline sits dip2px(3) above the centre so the number
                // takes the upper half.
                y = getHeight() / 2 - Utility.dip2px(getContext(), 3);
                canvas.drawText(text, getWidth() / 2 - textLen / 2,
                        y, paint);
            } else {
                canvas.drawText(text, getWidth() / 2 - textLen / 2,
                        getHeight() / 2 - textHeight / 2, paint);
            }
            // The size drops before measuring the second line, but textHeight still holds the
            // larger size's metrics and is reused to place it.
            paint.setTextSize(getContext()
                    .getResources()
                    .getDimension(R.dimen.common_text_size_16));
            lunarTextLen = paint.measureText(lunarText);
            // Baseline is getHeight()/2 - textHeight - dip2px(2); with height 100 and textHeight
            // -22 that is 72 minus dip2px(2), below the centre line.
            canvas.drawText(lunarText, getWidth() / 2 - lunarTextLen / 2,
                    getHeight() / 2 - textHeight - Utility.dip2px(getContext(), 2), paint);
            // The dot's centre is one radius above the bottom edge with that same radius, so it
            // rests on the bottom of the view.
            if (isHasData) {
                paint.setColor(ThemeUtils.getColorPrimary(getContext()));
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(
                        getWidth() / 2,
                        getHeight()
                                - Utility.dip2px(getContext(), circle_radius),
                        Utility.dip2px(getContext(), circle_radius), paint);
            }
        } else if (isToday) {
            // Today but not selected: only an outline in the primary colour with a 1 px stroke,
            // same centre and radius as the selected fill, and the normal text colour.
            paint.setColor(ThemeUtils.getColorPrimary(getContext()));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2
                            - Utility.dip2px(getContext(), circle_radius),
                    getHeight() / 2 - Utility.dip2px(getContext(), 4), paint);
            paint.setColor(getContext().getResources().getColor(
                    R.color.month_day_normal_text));
            // The outline's stroke width and style are reset before drawing the text.
            paint.setStrokeWidth(0);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(getContext()
                    .getResources()
                    .getDimension(R.dimen.common_text_size_32));
            textLen = paint.measureText(text);
            textHeight = paint.ascent() + paint.descent();
            if (needLunarDate) {
                y = getHeight() / 2 - Utility.dip2px(getContext(), 3);
                canvas.drawText(text, getWidth() / 2 - textLen / 2,
                        y, paint);
            } else {
                canvas.drawText(text, getWidth() / 2 - textLen / 2,
                        getHeight() / 2 - textHeight / 2, paint);
            }
            paint.setTextSize(getContext()
                    .getResources()
                    .getDimension(R.dimen.common_text_size_16));
            lunarTextLen = paint.measureText(lunarText);
            canvas.drawText(lunarText, getWidth() / 2 - lunarTextLen / 2,
                    getHeight() / 2 - textHeight - Utility.dip2px(getContext(), 2), paint);
            if (isHasData) {
                paint.setColor(ThemeUtils.getColorPrimary(getContext()));
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(
                        getWidth() / 2,
                        getHeight()
                                - Utility.dip2px(getContext(), circle_radius),
                        Utility.dip2px(getContext(), circle_radius), paint);
            }
        } else if (isNormalDay) {
            // Normal day: a white filled circle behind the number, painted over whatever the
            // view's background drew in that area.
            paint.setColor(getContext().getResources().getColor(R.color.white));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2
                            - Utility.dip2px(getContext(), circle_radius),
                    getHeight() / 2 - Utility.dip2px(getContext(), 4), paint);
            paint.setColor(getContext().getResources().getColor(
                    R.color.month_day_normal_text));
            paint.setTextSize(getContext()
                    .getResources()
                    .getDimension(R.dimen.common_text_size_32));
            paint.getFontMetrics();
            textLen = paint.measureText(text);
            textHeight = paint.ascent() + paint.descent();
            if (needLunarDate) {
                y = getHeight() / 2 - Utility.dip2px(getContext(), 3);
                canvas.drawText(text, getWidth() / 2 - textLen / 2,
                        y, paint);
            } else {
                canvas.drawText(text, getWidth() / 2 - textLen / 2,
                        getHeight() / 2 - textHeight / 2, paint);
            }
            paint.setTextSize(getContext()
                    .getResources()
                    .getDimension(R.dimen.common_text_size_16));
            lunarTextLen = paint.measureText(lunarText);
            canvas.drawText(lunarText, getWidth() / 2 - lunarTextLen / 2,
                    getHeight() / 2 - textHeight - Utility.dip2px(getContext(), 2), paint);
            if (isHasData) {
                paint.setColor(ThemeUtils.getColorPrimary(getContext()));
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(
                        getWidth() / 2,
                        getHeight()
                                - Utility.dip2px(getContext(), circle_radius),
                        Utility.dip2px(getContext(), circle_radius), paint);
            }
        } else {
            // Any remaining day, neither selected, today nor normal, gets the same white circle
            // but the month_day_no_normal_text colour.
            paint.setColor(getContext().getResources().getColor(R.color.white));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2
                            - Utility.dip2px(getContext(), circle_radius),
                    getHeight() / 2 - Utility.dip2px(getContext(), 4), paint);
            paint.setColor(getContext().getResources().getColor(
                    R.color.month_day_no_normal_text));
            paint.setTextSize(getContext()
                    .getResources()
                    .getDimension(R.dimen.common_text_size_32));
            paint.getFontMetrics();
            textLen = paint.measureText(text);
            textHeight = paint.ascent() + paint.descent();
            if (needLunarDate) {
                y = getHeight() / 2 - Utility.dip2px(getContext(), 3);
                canvas.drawText(text, getWidth() / 2 - textLen / 2, y, paint);
            } else {
                canvas.drawText(text, getWidth() / 2 - textLen / 2,
                        getHeight() / 2 - textHeight / 2, paint);
            }
            paint.setTextSize(getContext()
                    .getResources()
                    .getDimension(R.dimen.common_text_size_16));
            lunarTextLen = paint.measureText(lunarText);
            canvas.drawText(lunarText, getWidth() / 2 - lunarTextLen / 2,
                    getHeight() / 2 - textHeight - Utility.dip2px(getContext(), 2), paint);
            if (isHasData) {
                paint.setColor(ThemeUtils.getColorPrimary(getContext()));
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(
                        getWidth() / 2,
                        getHeight()
                                - Utility.dip2px(getContext(), circle_radius),
                        Utility.dip2px(getContext(), circle_radius), paint);
            }
        }
    }

    /**
     * Empty; the code-only constructor passes null and the XML constructors pass the inflated
     * attributes, so code added here must accept a null attrs.
     */
    private void init(AttributeSet attrs) {
    }
}
