package com.zalmevel.app.widget.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.widget.R;

/**
 * A RecyclerView that grows with its items up to a maximum height and width
 * (restrictMaxHeight / restrictMaxWidth; 0 is no limit).
 */
public class SizeRestrictRecyclerView extends RecyclerView {

    private int maxHeight;
    private int maxWidth;

    public SizeRestrictRecyclerView(Context context) {
        this(context, null);
    }

    public SizeRestrictRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SizeRestrictRecyclerView);
            maxHeight = array.getDimensionPixelSize(R.styleable.SizeRestrictRecyclerView_restrictMaxHeight, 0);
            maxWidth = array.getDimensionPixelSize(R.styleable.SizeRestrictRecyclerView_restrictMaxWidth, 0);
            array.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(restrict(widthSpec, maxWidth), restrict(heightSpec, maxHeight));
    }

    private static int restrict(int spec, int max) {
        if (max <= 0) {
            return spec;
        }
        int size = MeasureSpec.getSize(spec);
        int limit = MeasureSpec.getMode(spec) == MeasureSpec.UNSPECIFIED ? max : Math.min(max, size);
        return MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST);
    }
}
