/*
 * Draws a text avatar: up to two characters of a name in white, over a colored circle or a fill of
 * the whole canvas. The background color is chosen once, in the constructor, from a hash of the
 * name with its spaces removed, picking one of six entries. Bounds changes set the text size, and
 * draw centers both the shape and the text within those bounds. setText changes only the
 * characters shown. The color stays the one chosen for the constructor's name.
 */
package com.zalmevel.teams.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Md5;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AvatarDrawable extends Drawable {

    /**
     * When false, draw fills the whole canvas instead of drawing a circle.
     */
    private boolean mNeedCircle = true;

    private static String[] COLORS = new String[]{
            "#1FB4F4", "#86CD48", "#EF5E4D", "#FEA057", "#00CEA0", "#FBCD52"
    };

    private final Rect mBounds = new Rect();

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);


    private Context mContext;

    @ColorInt
    private int mTextColor = Color.WHITE;

    @ColorInt
    private int mBackgroundColor;

    private String mDrawText;

    public AvatarDrawable(Context context, String name) {
        this.mContext = context;
        if (TextUtils.isEmpty(name)) {
            mDrawText = mContext.getResources().getString(R.string.select_user_unknow);
        } else {
            mDrawText = name.replace(" ", "");
        }
        // An empty name uses a fallback string, which is then hashed like any other name.
        mBackgroundColor = Color.parseColor(getColorBYText(getAsciiNumber(mDrawText)));
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(mTextColor);
    }

    public AvatarDrawable(Context context, String name, boolean makeCircle) {
        this(context, name);
        this.mNeedCircle = makeCircle;
    }

    public void setText(String text) {
        if (TextUtils.isEmpty(text)) {
            mDrawText = mContext.getResources().getString(R.string.select_user_unknow);
        } else {
            mDrawText = text.replace(" ", "");
        }
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (mNeedCircle) {
            // One Paint serves both the shape and the text, so its color is switched on every
            // draw.
            mPaint.setColor(mBackgroundColor);
            canvas.drawCircle(mBounds.centerX(), mBounds.centerY(),
                    Math.min(mBounds.width(), mBounds.height()) / 2, mPaint);
        } else {
            // drawColor does not use mPaint, so setAlpha and setColorFilter have no effect on this
            // background.
            canvas.drawColor(mBackgroundColor);
        }
        mPaint.setColor(mTextColor);
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // until the glyphs are centered vertically on centerY.
        canvas.drawText(getTwoCharStr(mDrawText), mBounds.centerX(), mBounds.centerY() - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        mBounds.set(bounds);
        // The text size is a third of the shorter side minus half a pixel, so 96 by 96 bounds give
        // 31.5.
        mPaint.setTextSize(Math.min(mBounds.width(), mBounds.height()) / 3 - 0.5f);
    }

    private static String getColorBYText(double sumAscii) {
        // A -1 from getAsciiNumber gives -1.0 % 6, which casts to -1, so the first color is used.
        int index = (int) (sumAscii % COLORS.length);
        if (index < 0) return COLORS[0];
        if (index >= COLORS.length) return COLORS[COLORS.length - 1];
        return COLORS[index];
    }

    private static double getAsciiNumber(String text) {
        if (TextUtils.isEmpty(text)) {
            return -1;
        }
        String md5 = "";
        try {
            md5 = Md5.encodeByMd5(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(md5)) {
            return -1;
        }
        // Only the last eight characters of the hash affect the color.
        if (md5.length() > 8) {
            md5 = md5.substring(md5.length() - 8, md5.length());
        }

        // Digits are kept and every other character becomes its char code. A tail of 1a2b3c4d
        // becomes 1972983994100, which mod 6 is 2, so the third color is picked.
        String txt = parseAscii(md5);

        double sumAscii = Double.valueOf(txt);
        return sumAscii;
    }

    private static String parseAscii(String text) {
        StringBuilder builder = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (Character.isDigit(c)) {
                builder.append(c);
            } else {
                builder.append((int) c);
            }
        }
        return builder.toString();
    }

    private static String getTwoCharStr(String sumAscii) {
        if (TextUtils.isEmpty(sumAscii)) {
            return sumAscii;
        }
        // Text containing any character in the CJK range keeps its last two characters, and other
        // text keeps its first two, so abcde shows as ab.
        if (isHasChinese(sumAscii)) {
            if (sumAscii.length() > 2) {
                sumAscii = sumAscii.substring(sumAscii.length() - 2, sumAscii.length());
            }
        } else {
            if (sumAscii.length() > 2) {
                sumAscii = sumAscii.substring(0, 2);
            }
        }
        return sumAscii;
    }


    private static boolean isHasChinese(String strName) {
        if (TextUtils.isEmpty(strName)) {
            return false;
        }
        String regEx = "[\\u4e00-\\u9fa5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(strName);
        return m.find();
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the circle leaves the corners undrawn.
        return PixelFormat.TRANSLUCENT;
    }
}
