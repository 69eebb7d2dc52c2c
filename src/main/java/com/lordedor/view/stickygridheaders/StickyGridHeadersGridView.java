package com.lordedor.view.stickygridheaders;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A grid whose group header (see StickyGridHeadersSimpleAdapter) stays pinned at its top: it
 * shows the header of the first visible item's group, pushed up as the next group arrives.
 */
public class StickyGridHeadersGridView extends GridView implements AbsListView.OnScrollListener {

	private StickyGridHeadersSimpleAdapter mAdapter;
	private View mHeader;
	private long mHeaderId = Long.MIN_VALUE;
	private float mHeaderOffset;
	private OnScrollListener mOnScrollListener;

	public StickyGridHeadersGridView(Context context) {
		this(context, null);
	}

	public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter instanceof StickyGridHeadersSimpleAdapter ? (StickyGridHeadersSimpleAdapter) adapter : null;
		mHeader = null;
		mHeaderId = Long.MIN_VALUE;
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, first, visibleCount, totalCount);
		}
		if (mAdapter == null || totalCount == 0 || first < 0 || first >= mAdapter.getCount()) {
			mHeader = null;
			return;
		}
		long id = mAdapter.getHeaderId(first);
		if (id != mHeaderId || mHeader == null) {
			mHeader = mAdapter.getHeaderView(first, mHeader, this);
			int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
			mHeader.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mHeader.layout(0, 0, mHeader.getMeasuredWidth(), mHeader.getMeasuredHeight());
			mHeaderId = id;
		}
		mHeaderOffset = 0;
		int columns = Math.max(1, getNumColumns());
		for (int i = columns; i < visibleCount; i += columns) {
			int position = first + i;
			if (position < mAdapter.getCount() && mAdapter.getHeaderId(position) != id) {
				View row = getChildAt(i);
				if (row != null && row.getTop() < mHeader.getMeasuredHeight()) {
					mHeaderOffset = row.getTop() - mHeader.getMeasuredHeight();
				}
				break;
			}
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeader != null) {
			int save = canvas.save();
			canvas.translate(0, mHeaderOffset);
			mHeader.draw(canvas);
			canvas.restoreToCount(save);
		}
	}
}
