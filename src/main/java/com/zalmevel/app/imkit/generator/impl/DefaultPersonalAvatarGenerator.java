package com.zalmevel.app.imkit.generator.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.zalmevel.app.imkit.generator.PersonalAvatarGenerator;
import com.zalmevel.teams.imkit.utils.DensityUtils;

/**
 * The last two characters of the name on a round background of the given colour, in the given
 * text colour (white when it can't be parsed).
 */
public class DefaultPersonalAvatarGenerator implements PersonalAvatarGenerator {

    @Override
    public Bitmap generate(String name, int bgColor, String textColor) {
        int size = Math.max(DensityUtils.dp2px(40), 1);
        String text = name == null ? "" : name.trim();
        if (text.length() > 2) {
            text = text.substring(text.length() - 2);
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(bgColor);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        if (!TextUtils.isEmpty(text)) {
            int color = Color.WHITE;
            try {
                if (!TextUtils.isEmpty(textColor)) {
                    color = Color.parseColor(textColor);
                }
            } catch (IllegalArgumentException ignored) {
                // not a colour: white
            }
            paint.setColor(color);
            paint.setTextSize(size / 3f);
            paint.setTextAlign(Paint.Align.CENTER);
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);
            canvas.drawText(text, size / 2f, size / 2f + bounds.height() / 2f, paint);
        }
        return bitmap;
    }
}
