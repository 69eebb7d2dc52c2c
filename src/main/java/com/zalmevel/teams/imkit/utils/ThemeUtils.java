/*
 * Resolves two theme colors, primary and chat bubble, for the chat widgets. Each getter first uses
 * a value set through its static setter, then the theme attribute when it resolves to something
 * other than -1, and otherwise a fixed color resource. The overrides are static fields, so one
 * setter call affects every later lookup in the process.
 */
package com.zalmevel.teams.imkit.utils;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;

import com.zalmevel.teams.imkit.R;

public class ThemeUtils {

    /**
     * -1 means no override. Because -1 is also opaque white (0xFFFFFFFF), setting white counts as
     * unset.
     */
    @ColorInt
    private static int primaryColor = -1;

    @ColorInt
    private static int chatBubbleColor = -1;

    @ColorInt
    public static int getPrimaryColor(Context context) {
        @ColorInt int color;
        final TypedValue value = new TypedValue();
        boolean resolved = context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        color = value.data;
        if (primaryColor != -1) {
            return primaryColor;
        }
        if (resolved && color != -1) {
            return color;
        }
        return ContextCompat.getColor(context, R.color.et_primary_color);
    }

    @ColorInt
    public static int getChatBubbleColor(Context context) {
        @ColorInt int color;
        final TypedValue value = new TypedValue();
        boolean resolved = context.getTheme().resolveAttribute(R.attr.et_chatBubbleColor, value, true);
        color = value.data;
        if (chatBubbleColor != -1) {
            return chatBubbleColor;
        }
        if (resolved && color != -1) {
            return color;
        }
        // Falls back to the same color resource that getPrimaryColor uses.
        return ContextCompat.getColor(context, R.color.et_primary_color);
    }

    /**
     * set chat bubble color
     * @param color color
     */
    public static void setChatBubbleColor(@ColorInt int color) {
        chatBubbleColor = color;
    }

    /**
     * set primary color
     * @param color color
     */
    public static void setPrimaryColor(@ColorInt int color) {
        primaryColor = color;
    }

}
