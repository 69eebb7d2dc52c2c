// Stand-in for FlycoRoundView's RoundViewDelegate: builds a view's rounded background (fill colour, corner radius,
// stroke, pressed colours) as a GradientDrawable / StateListDrawable. Layout attributes are read by name
// (rv_backgroundColor, rv_backgroundPressColor, rv_cornerRadius, rv_cornerRadius_TL/_TR/_BL/_BR, rv_strokeWidth,
// rv_strokeColor, rv_strokePressColor, rv_textPressColor, rv_isRadiusHalfHeight, rv_isWidthHeightEqual) from the
// app's declared attrs; setters take dp like the callers pass.
package com.flyco.roundview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

public class RoundViewDelegate {

    private static final String[] ATTR_NAMES = {
            "rv_backgroundColor", "rv_backgroundPressColor", "rv_cornerRadius", "rv_strokeWidth",
            "rv_strokeColor", "rv_strokePressColor", "rv_textPressColor", "rv_isRadiusHalfHeight",
            "rv_isWidthHeightEqual", "rv_cornerRadius_TL", "rv_cornerRadius_TR", "rv_cornerRadius_BL",
            "rv_cornerRadius_BR"};

    private final View view;
    private final Context context;
    private int backgroundColor;
    private int backgroundPressColor = Integer.MAX_VALUE;
    private int cornerRadius;
    private int cornerRadius_TL;
    private int cornerRadius_TR;
    private int cornerRadius_BL;
    private int cornerRadius_BR;
    private int strokeWidth;
    private int strokeColor;
    private int strokePressColor = Integer.MAX_VALUE;
    private int textPressColor = Integer.MAX_VALUE;
    private boolean isRadiusHalfHeight;
    private boolean isWidthHeightEqual;
    private boolean applied;
    /** Set once a round attribute or setter is used; until then the view keeps its own background. */
    private boolean configured;

    public RoundViewDelegate(View view, Context context, AttributeSet attrs) {
        this.view = view;
        this.context = context;
        readAttrs(context, attrs);
    }

    private void readAttrs(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        String pkg = context.getPackageName();
        int[] ids = new int[ATTR_NAMES.length];
        int n = 0;
        for (String name : ATTR_NAMES) {
            int id = context.getResources().getIdentifier(name, "attr", pkg);
            if (id != 0) {
                ids[n++] = id;
            }
        }
        if (n == 0) {
            return;
        }
        int[] sorted = Arrays.copyOf(ids, n);
        Arrays.sort(sorted);
        TypedArray ta = context.obtainStyledAttributes(attrs, sorted);
        try {
            for (int i = 0; i < sorted.length; i++) {
                if (!ta.hasValue(i)) {
                    continue;
                }
                configured = true;
                String name = context.getResources().getResourceEntryName(sorted[i]);
                switch (name) {
                    case "rv_backgroundColor": backgroundColor = ta.getColor(i, 0); break;
                    case "rv_backgroundPressColor": backgroundPressColor = ta.getColor(i, Integer.MAX_VALUE); break;
                    case "rv_cornerRadius": cornerRadius = ta.getDimensionPixelSize(i, 0); break;
                    case "rv_strokeWidth": strokeWidth = ta.getDimensionPixelSize(i, 0); break;
                    case "rv_strokeColor": strokeColor = ta.getColor(i, 0); break;
                    case "rv_strokePressColor": strokePressColor = ta.getColor(i, Integer.MAX_VALUE); break;
                    case "rv_textPressColor": textPressColor = ta.getColor(i, Integer.MAX_VALUE); break;
                    case "rv_isRadiusHalfHeight": isRadiusHalfHeight = ta.getBoolean(i, false); break;
                    case "rv_isWidthHeightEqual": isWidthHeightEqual = ta.getBoolean(i, false); break;
                    case "rv_cornerRadius_TL": cornerRadius_TL = ta.getDimensionPixelSize(i, 0); break;
                    case "rv_cornerRadius_TR": cornerRadius_TR = ta.getDimensionPixelSize(i, 0); break;
                    case "rv_cornerRadius_BL": cornerRadius_BL = ta.getDimensionPixelSize(i, 0); break;
                    case "rv_cornerRadius_BR": cornerRadius_BR = ta.getDimensionPixelSize(i, 0); break;
                    default: break;
                }
            }
        } finally {
            ta.recycle();
        }
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        setBgSelector();
    }

    public void setBackgroundPressColor(int backgroundPressColor) {
        this.backgroundPressColor = backgroundPressColor;
        setBgSelector();
    }

    /** cornerRadius in dp. */
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = dp2px(cornerRadius);
        setBgSelector();
    }

    /** strokeWidth in dp. */
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = dp2px(strokeWidth);
        setBgSelector();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        setBgSelector();
    }

    public void setStrokePressColor(int strokePressColor) {
        this.strokePressColor = strokePressColor;
        setBgSelector();
    }

    public void setTextPressColor(int textPressColor) {
        this.textPressColor = textPressColor;
        setBgSelector();
    }

    public void setIsRadiusHalfHeight(boolean isRadiusHalfHeight) {
        this.isRadiusHalfHeight = isRadiusHalfHeight;
        setBgSelector();
    }

    public void setIsWidthHeightEqual(boolean isWidthHeightEqual) {
        this.isWidthHeightEqual = isWidthHeightEqual;
        setBgSelector();
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public boolean isRadiusHalfHeight() {
        return isRadiusHalfHeight;
    }

    public boolean isWidthHeightEqual() {
        return isWidthHeightEqual;
    }

    protected int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    private GradientDrawable shape(int fillColor, int stroke) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(fillColor);
        if (cornerRadius_TL > 0 || cornerRadius_TR > 0 || cornerRadius_BR > 0 || cornerRadius_BL > 0) {
            gd.setCornerRadii(new float[]{cornerRadius_TL, cornerRadius_TL, cornerRadius_TR, cornerRadius_TR,
                    cornerRadius_BR, cornerRadius_BR, cornerRadius_BL, cornerRadius_BL});
        } else {
            gd.setCornerRadius(cornerRadius);
        }
        gd.setStroke(strokeWidth, stroke);
        return gd;
    }

    /** Applies the background (and pressed text colour) to the view. */
    public void setBgSelector() {
        applied = true;
        configured = true;
        StateListDrawable bg = new StateListDrawable();
        if (backgroundPressColor != Integer.MAX_VALUE || strokePressColor != Integer.MAX_VALUE) {
            int pressFill = backgroundPressColor == Integer.MAX_VALUE ? backgroundColor : backgroundPressColor;
            int pressStroke = strokePressColor == Integer.MAX_VALUE ? strokeColor : strokePressColor;
            bg.addState(new int[]{android.R.attr.state_pressed}, shape(pressFill, pressStroke));
        }
        bg.addState(new int[]{}, shape(backgroundColor, strokeColor));
        view.setBackground(bg);

        if (view instanceof TextView && textPressColor != Integer.MAX_VALUE) {
            ColorStateList textColors = ((TextView) view).getTextColors();
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}},
                    new int[]{textPressColor, textColors.getDefaultColor()});
            ((TextView) view).setTextColor(colorStateList);
        }
    }

    /** Called from the views' onLayout: a half-height radius follows the measured height. */
    void onLayout(boolean changed) {
        if (!configured || (!changed && applied)) {
            return;
        }
        if (isRadiusHalfHeight) {
            cornerRadius = view.getHeight() / 2;
        }
        setBgSelector();
    }

    /** Called from the views' onMeasure: makes the view square when asked. Returns the new spec or -1. */
    int squareSpec() {
        if (isWidthHeightEqual && view.getWidth() > 0 && view.getHeight() > 0) {
            int max = Math.max(view.getWidth(), view.getHeight());
            return View.MeasureSpec.makeMeasureSpec(max, View.MeasureSpec.EXACTLY);
        }
        return -1;
    }
}
