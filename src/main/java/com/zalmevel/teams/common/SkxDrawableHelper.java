/*
 * Returns tinted copies of drawables. Each public method gets a wrapped, mutated drawable from
 * getCanTintDrawable and then applies either one color or a ColorStateList through DrawableCompat.
 * When the input has a constant state, the tint lands on a fresh instance built from that state,
 * not on the drawable passed in.
 */
package com.zalmevel.teams.common;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.DrawableCompat;

public class SkxDrawableHelper {

    public static Drawable tintDrawable(@NonNull Drawable drawable, int color) {
        Drawable wrapDrawable = getCanTintDrawable(drawable);
        DrawableCompat.setTint(wrapDrawable, color);
        return wrapDrawable;
    }

    /**
     * Wraps the color in a single-state ColorStateList, so every state shows the same tint.
     */
    public static Drawable tintListDrawable(@NonNull Drawable drawable, int color) {
        return tintListDrawable(drawable, ColorStateList.valueOf(color));
    }

    public static Drawable tintListDrawable(@NonNull Drawable drawable, ColorStateList color) {
        Drawable wrapDrawable = getCanTintDrawable(drawable);
        DrawableCompat.setTintList(wrapDrawable, color);
        return wrapDrawable;
    }

    /**
     * When getConstantState is null, the caller's own drawable is wrapped, so the tint lands on
     * that instance. mutate keeps the change off other drawables that share its state.
     */
    @NonNull
    private static Drawable getCanTintDrawable(@NonNull Drawable drawable) {
        // Create a new Drawable because we don't want to affect the
        // ConstantState
        Drawable.ConstantState state = drawable.getConstantState();
        Drawable dr;
        if (state != null) {
            dr = state.newDrawable();
        } else {
            dr = drawable;
        }
        return DrawableCompat.wrap(dr).mutate();
    }
}
