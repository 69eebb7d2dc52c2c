/*
 * Draws a translucent rectangle filling its bounds with one line of white bold text centred on it.
 * A single Paint is shared: draw sets it to the background colour first and then to white for the
 * text, scaling each by the alpha given through setAlpha. The bounds are copied in onBoundsChange,
 * so the drawable must be given bounds before it shows anything.
 */
package com.zalmevel.teams.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zalmevel.teams.common.Utility;

public class MaskWithTextDrawable extends Drawable {
    private Paint mPaint;
    private int mAlpha = 255;
    private final Rect mBounds = new Rect();
    @ColorInt
    private int backgroundColor = Color.parseColor("#DD333333");
    private String mDrawText = "";
    private float textSize;

    private Context mContext;

    public MaskWithTextDrawable(Context context) {
        mContext = context;

        mPaint = new Paint();
        mPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // The default size of 48 is converted with Utility.sp2px before it reaches the Paint.
        setTextSize(48);
    }

    public void setBackgroundColor(@ColorInt int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Unlike setText, this does not call invalidateSelf, so a new size shows only on the next
     * redraw.
     */
    public void setTextSize(int sp) {
        this.textSize = Utility.sp2px(mContext, sp);
        mPaint.setTextSize(textSize);
    }

    public void setText(String text) {
        mDrawText = text;
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        mPaint.setColor(backgroundColor);
        // Combines the colour's own alpha with the drawable's alpha; a colour alpha of 221 with
        // mAlpha 128 gives 221*128/255 = 110 after integer division.
        mPaint.setAlpha(Color.alpha(backgroundColor) * mAlpha / 255);
        canvas.drawRect(mBounds, mPaint);

        // setColor resets the Paint's alpha from the colour, so setAlpha has to come after it.
        mPaint.setColor(Color.WHITE);
        mPaint.setAlpha(mAlpha);
        // center the text vertically around the baseline
        canvas.drawText(mDrawText, mBounds.centerX(), mBounds.centerY() - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        mBounds.set(bounds);
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        mAlpha = alpha;
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always reports TRANSLUCENT, whatever the background colour or alpha.
        return PixelFormat.TRANSLUCENT;
    }
}
