package com.zalmevel.teams.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A list that can be pulled past its ends and springs back (the same as BounceListView).
 */
public class OverScrollListView extends BounceListView {

	public OverScrollListView(Context context) {
		super(context);
	}

	public OverScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
