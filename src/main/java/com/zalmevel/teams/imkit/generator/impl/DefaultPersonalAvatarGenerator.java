package com.zalmevel.teams.imkit.generator.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.zalmevel.teams.imkit.generator.PersonalAvatarGenerator;
import com.zalmevel.teams.imkit.utils.DensityUtils;

/**
 * Draws the last two characters of the name, white on a round coloured background; the colour
 * follows the name, so one person always gets the same one.
 */
public class DefaultPersonalAvatarGenerator implements PersonalAvatarGenerator {

    private static final int[] COLORS = {0xFF5EA4F5, 0xFF51C59C, 0xFFF5A25E, 0xFF9D8CF0, 0xFFF07A7A, 0xFF4DBBD9};

    @Override
    public Bitmap generate(String name) {
        int size = Math.max(DensityUtils.dp2px(40), 1);
        String text = name == null ? "" : name.trim();
        if (text.length() > 2) {
            text = text.substring(text.length() - 2);
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(COLORS[Math.abs(TextUtils.isEmpty(name) ? 0 : name.hashCode()) % COLORS.length]);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        if (!TextUtils.isEmpty(text)) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(size / 3f);
            paint.setTextAlign(Paint.Align.CENTER);
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);
            canvas.drawText(text, size / 2f, size / 2f + bounds.height() / 2f, paint);
        }
        return bitmap;
    }
}
