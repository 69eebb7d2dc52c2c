package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.app.imkit.utils.DensityUtils;

/**
 * A small rounded tag with an icon and a word (e.g. the "robot" tag beside a sender's name).
 */
public class RoundTextImgLayout extends LinearLayout {

    private final ImageView imageView;
    private final TextView textView;

    public RoundTextImgLayout(Context context) {
        this(context, null);
    }

    public RoundTextImgLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtils.dp2px(4);
        setPadding(padding, DensityUtils.dp2px(1), padding, DensityUtils.dp2px(1));
        imageView = new ImageView(context);
        int size = DensityUtils.dp2px(12);
        addView(imageView, new LayoutParams(size, size));
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        textView.setSingleLine(true);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = DensityUtils.dp2px(2);
        addView(textView, lp);
    }

    public void setImageIcon(int resId) {
        imageView.setImageResource(resId);
        imageView.setVisibility(VISIBLE);
    }

    public void setTextString(CharSequence text) {
        textView.setText(text);
    }

    /**
     * A white background with a light grey rounded border.
     */
    public void setWhiteShapeBg() {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(DensityUtils.dp2px(3));
        bg.setStroke(Math.max(1, DensityUtils.dp2px(0.5f)), 0xFFDDDDDD);
        setBackground(bg);
        textView.setTextColor(0xFF666666);
    }

    public void setViewGone(boolean gone) {
        setVisibility(gone ? GONE : VISIBLE);
    }
}
