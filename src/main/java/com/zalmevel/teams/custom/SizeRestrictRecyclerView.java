/*
 * A RecyclerView that caps its measured width and height at limits read from XML. onMeasure
 * replaces the incoming spec with an AT_MOST spec for each positive limit, so the list can shrink
 * to fit its content but never grow beyond the cap.
 */
package com.zalmevel.teams.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.zalmevel.teams.R;

public class SizeRestrictRecyclerView extends RecyclerView {

    private int mMaxWidth;
    private int mMaxHeight;

    /**
     * No attributes are read here, so both limits stay 0 and the size is not capped.
     */
    public SizeRestrictRecyclerView(Context context) {
        super(context);
    }

    public SizeRestrictRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public SizeRestrictRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SizeRestrictRecyclerView);
        // Index 1 is the max width and index 0 the max height; a missing value falls back to
        // mMaxHeight, which is still 0 at this point. MATCH_PARENT or WRAP_CONTENT come back
        // negative, and onMeasure ignores them.
        mMaxWidth = a.getLayoutDimension(1, mMaxHeight);
        mMaxHeight = a.getLayoutDimension(0, mMaxHeight);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The smallest height constraint is the max height so we set this to the desired measure
        // spec
        if (mMaxHeight > 0) {
            // Example: with a cap of 300 px, content needing 500 px is measured at 300, and
            // content needing 200 px is measured at 200.
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(mMaxHeight, View.MeasureSpec.AT_MOST);
        }

        // Likewise the width is limited to the max width
        if (mMaxWidth > 0) {
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(mMaxWidth, View.MeasureSpec.AT_MOST);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
