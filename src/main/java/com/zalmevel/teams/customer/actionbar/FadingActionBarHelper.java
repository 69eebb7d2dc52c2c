package com.zalmevel.teams.customer.actionbar;

import android.graphics.drawable.Drawable;
import android.support.v7.app.ActionBar;
import android.widget.TextView;

/**
 * 随页面滚动淡入淡出的标题栏：改变标题栏背景与标题文字的透明度（0 全透明，255 不透明）
 */
public class FadingActionBarHelper {

    private final ActionBar mActionBar;
    private final Drawable mBackground;
    private final TextView mTitleView;

    public FadingActionBarHelper(ActionBar actionBar, Drawable background, TextView titleView) {
        mActionBar = actionBar;
        mBackground = background.mutate();
        mTitleView = titleView;
        mActionBar.setBackgroundDrawable(mBackground);
    }

    public void setActionBarAlpha(int alpha) {
        mBackground.setAlpha(alpha);
        mActionBar.setBackgroundDrawable(mBackground);
    }

    public void setActionBarTitleAlpha(int alpha) {
        if (mTitleView != null) {
            mTitleView.setTextColor(mTitleView.getTextColors().withAlpha(alpha));
        }
    }
}
