package com.zalmevel.teams.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroll view that scrolls a partner view along with it (e.g. a table's header with
 * its body).
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

	private HorizontalScrollView mPartner;

	public SyncHorizontalScrollView(Context context) {
		super(context);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollView(HorizontalScrollView partner) {
		mPartner = partner;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mPartner != null && mPartner.getScrollX() != l) {
			mPartner.scrollTo(l, t);
		}
	}
}
