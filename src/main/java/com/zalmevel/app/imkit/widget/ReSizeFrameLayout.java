package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The content frame of a message row: never wider than the chat screen less the padding that
 * the row around it takes (avatar, margins).
 */
public class ReSizeFrameLayout extends FrameLayout {

    private int totalPaddingWidth;

    public ReSizeFrameLayout(Context context) {
        super(context);
    }

    public ReSizeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReSizeFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The width of the chat screen (the screen's width).
     */
    public static int getChatScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public void setTotalPaddingWidth(int totalPaddingWidth) {
        this.totalPaddingWidth = totalPaddingWidth;
        requestLayout();
    }

    public int getChat_Padding_TotalWidth() {
        return totalPaddingWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int max = getChatScreenWidth() - totalPaddingWidth;
        if (max > 0) {
            int mode = MeasureSpec.getMode(widthMeasureSpec);
            int size = MeasureSpec.getSize(widthMeasureSpec);
            if (mode == MeasureSpec.UNSPECIFIED || size > max) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(max, mode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
