package com.lordedor.view.loadlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list of shimmering placeholder rows shown while the real list loads.
 */
public class ShimmerListview extends ListView {

	private final ShimmerAdapter mAdapter;

	public ShimmerListview(Context context) {
		this(context, null);
	}

	public ShimmerListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAdapter = new ShimmerAdapter(context);
		setAdapter(mAdapter);
		setDivider(null);
		setEnabled(false);
	}

	public void setChildCount(int count) {
		mAdapter.setMinItemCount(count);
		mAdapter.notifyDataSetChanged();
	}

	public void setLayoutReference(int layoutReference) {
		mAdapter.setLayoutReference(layoutReference);
		mAdapter.notifyDataSetChanged();
	}
}
