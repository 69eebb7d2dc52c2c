package com.zalmevel.teams.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list that can be pulled a little past its ends and springs back.
 */
public class BounceListView extends ListView {

	private static final int MAX_OVERSCROLL_DP = 80;

	private int mMaxOverScroll;

	public BounceListView(Context context) {
		this(context, null);
	}

	public BounceListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMaxOverScroll = (int) (MAX_OVERSCROLL_DP * context.getResources().getDisplayMetrics().density);
		setOverScrollMode(OVER_SCROLL_ALWAYS);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				maxOverScrollX, mMaxOverScroll, isTouchEvent);
	}
}
