/*
 * Fills a list with placeholder rows: it reports a fixed count (10 unless setMinItemCount changes
 * it) and returns no items. Each row is a shimmer frame holding one copy of the sample layout, and
 * its animation is restarted each time the row is bound.
 */
package com.lordedor.view.loadlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalmevel.teams.R;

/**
 * 
 * Base adapter class to inflate a shimmer view then inflate into a shimmer
 *         frame.
 * 
 */
public class ShimmerAdapter extends BaseAdapter {

    private int mItemCount;
    private Context mContext;
    private int mLayoutReference;

    ShimmerAdapter(Context context) {
	mItemCount = 10;
	mLayoutReference = R.layout.layout_sample_view;
	mContext = context;
    }

    @Override
    public int getCount() {
	return mItemCount;
    }

    @Override
    public Object getItem(int position) {
	return null;
    }

    @Override
    public long getItemId(int position) {
	// Every position reports the same id, the current item count.
	return mItemCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	if (convertView == null) {
	    // Only new rows inflate. Recycled rows keep their child, so setLayoutReference affects
	    // only rows created afterwards. The root of viewholder_shimmer must be a
	    // ShimmerFrameLayout for the cast.
	    convertView = LayoutInflater.from(mContext).inflate(
		    R.layout.viewholder_shimmer, null);
	    ShimmerFrameLayout shimmerContainer = (ShimmerFrameLayout) convertView;
	    shimmerContainer.addView(LayoutInflater.from(mContext).inflate(
		    mLayoutReference, shimmerContainer, false));
	    // Auto-start is off, so the animation begins only through the explicit call below.
	    shimmerContainer.setAutoStart(false);
	}

	((ShimmerFrameLayout) convertView).startShimmerAnimation();
	return convertView;
    }

    public void setMinItemCount(int minItemCount) {
	mItemCount = minItemCount;
    }

    public void setLayoutReference(int layoutReference) {
	mLayoutReference = layoutReference;
    }

}
