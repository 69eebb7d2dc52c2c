package com.zalmevel.app.web.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The menu at the right of a web page's top bar: the "more" button, which a page may hide.
 */
public class WebViewTopBarRightMenu extends LinearLayout {

    private final ImageView mMoreView;

    public WebViewTopBarRightMenu(Context context) {
        this(context, null);
    }

    public WebViewTopBarRightMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mMoreView = new ImageView(context);
        mMoreView.setVisibility(View.GONE);
        addView(mMoreView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public ImageView getMoreView() {
        return mMoreView;
    }

    public void setMoreVisible(int visibility) {
        mMoreView.setVisibility(visibility);
    }

    /** The menu takes no room and no background while none of its buttons shows. */
    public void refreshBgAndMenuSize() {
        setVisibility(mMoreView.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        requestLayout();
    }
}
