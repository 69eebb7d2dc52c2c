package com.zalmevel.teams.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list with a header that scrolls away; the listener hears, as the list scrolls, how much of
 * the header is gone (0 to 1), the header's height and the distance scrolled.
 */
public class ParallaxScollListView extends ListView {

	public interface OnHeaderScrollChangedListener {
		void onHeaderScrollChanged(float baseLineFix, int headerHeight, int h);
	}

	private OnHeaderScrollChangedListener mListener;
	private int mHeaderHeight;

	public ParallaxScollListView(Context context) {
		this(context, null);
	}

	public ParallaxScollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				report();
			}
		});
	}

	public void setOnHeaderScrollChangedListener(OnHeaderScrollChangedListener listener) {
		mListener = listener;
	}

	private void report() {
		if (mListener == null || getChildCount() == 0) {
			return;
		}
		View first = getChildAt(0);
		if (getFirstVisiblePosition() == 0) {
			mHeaderHeight = first.getHeight();
		}
		int headerHeight = mHeaderHeight;
		if (getFirstVisiblePosition() == 0 && headerHeight > 0) {
			int scrolled = -first.getTop();
			mListener.onHeaderScrollChanged(Math.min(1f, (float) scrolled / headerHeight), headerHeight, scrolled);
		} else {
			mListener.onHeaderScrollChanged(1f, headerHeight, headerHeight);
		}
	}
}
