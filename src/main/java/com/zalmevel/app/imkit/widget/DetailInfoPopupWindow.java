package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalmevel.app.imkit.utils.DensityUtils;

/**
 * A dark bubble showing the full text of a hint (e.g. why the input is disabled) above a view.
 */
public class DetailInfoPopupWindow extends PopupWindow {

    private final TextView contentView;

    public DetailInfoPopupWindow(Context context) {
        super(context);
        contentView = new TextView(context);
        int padding = DensityUtils.dp2px(10);
        contentView.setPadding(padding, padding, padding, padding);
        contentView.setTextColor(Color.WHITE);
        contentView.setMaxWidth(DensityUtils.dp2px(280));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(DensityUtils.dp2px(4));
        contentView.setBackground(bg);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(null);
        setOutsideTouchable(true);
    }

    public void showContent(String content) {
        contentView.setText(content);
    }

    /**
     * Shows the bubble centred above the anchor.
     */
    public void showAbove(View anchor) {
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int x = (anchor.getWidth() - contentView.getMeasuredWidth()) / 2;
        int y = -anchor.getHeight() - contentView.getMeasuredHeight();
        showAsDropDown(anchor, x, y);
    }
}
