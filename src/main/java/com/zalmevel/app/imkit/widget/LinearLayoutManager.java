package com.zalmevel.app.imkit.widget;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;

/**
 * The RecyclerView layout manager of the IM lists: it survives the "inconsistency detected"
 * crash of a list whose data changed under a running layout, by logging it and skipping that pass.
 */
public class LinearLayoutManager extends androidx.recyclerview.widget.LinearLayoutManager {

    public LinearLayoutManager(Context context) {
        super(context);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("LinearLayoutManager", "onLayoutChildren", e);
        }
    }
}
