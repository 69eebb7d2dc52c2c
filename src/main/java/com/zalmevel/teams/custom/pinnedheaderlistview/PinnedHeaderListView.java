package com.zalmevel.teams.custom.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A sectioned list whose current section header stays pinned at the top (pushed up by the next
 * header). Clicks tell the item's section and position in it, or the section of a header.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

	public interface PinnedSectionedHeaderAdapter {
		boolean isSectionHeader(int position);

		int getSectionForPosition(int position);

		View getSectionHeaderView(int section, View convertView, ViewGroup parent);

		int getSectionHeaderViewType(int section);

		int getCount();
	}

	public abstract static class OnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int rawPosition, long id) {
			ListAdapter listAdapter = (ListAdapter) adapterView.getAdapter();
			if (listAdapter instanceof android.widget.HeaderViewListAdapter) {
				listAdapter = ((android.widget.HeaderViewListAdapter) listAdapter).getWrappedAdapter();
				rawPosition -= ((ListView) adapterView).getHeaderViewsCount();
			}
			if (!(listAdapter instanceof SectionedBaseAdapter) || rawPosition < 0) {
				return;
			}
			SectionedBaseAdapter adapter = (SectionedBaseAdapter) listAdapter;
			int section = adapter.getSectionForPosition(rawPosition);
			int position = adapter.getPositionInSectionForPosition(rawPosition);
			if (position == -1) {
				onSectionClick(adapterView, view, section, id);
			} else {
				onItemClick(adapterView, view, section, position, id);
			}
		}

		public abstract void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

		public abstract void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);
	}

	private PinnedSectionedHeaderAdapter mAdapter;
	private View mCurrentHeader;
	private float mHeaderOffset;
	private int mCurrentSection = -1;
	private OnScrollListener mOnScrollListener;

	public PinnedHeaderListView(Context context) {
		this(context, null);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter instanceof PinnedSectionedHeaderAdapter ? (PinnedSectionedHeaderAdapter) adapter : null;
		mCurrentHeader = null;
		mCurrentSection = -1;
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
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		int first = firstVisibleItem - getHeaderViewsCount();
		if (mAdapter == null || mAdapter.getCount() == 0 || first < 0) {
			mCurrentHeader = null;
			return;
		}
		int section = mAdapter.getSectionForPosition(first);
		if (section != mCurrentSection || mCurrentHeader == null) {
			mCurrentHeader = mAdapter.getSectionHeaderView(section, mCurrentHeader, this);
			measureHeader(mCurrentHeader);
			mCurrentSection = section;
		}
		mHeaderOffset = 0;
		for (int i = 1; i < visibleItemCount; i++) {
			int position = first + i;
			if (position < mAdapter.getCount() && mAdapter.isSectionHeader(position)) {
				View next = getChildAt(i);
				if (next != null && next.getTop() < mCurrentHeader.getMeasuredHeight()) {
					mHeaderOffset = next.getTop() - mCurrentHeader.getMeasuredHeight();
				}
				break;
			}
		}
		invalidate();
	}

	private void measureHeader(View header) {
		if (header.getLayoutParams() == null) {
			header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		header.measure(widthSpec, heightSpec);
		header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mCurrentHeader != null && getFirstVisiblePosition() >= getHeaderViewsCount()) {
			int save = canvas.save();
			canvas.translate(getPaddingLeft(), mHeaderOffset);
			canvas.clipRect(0, 0, getWidth(), mCurrentHeader.getMeasuredHeight());
			mCurrentHeader.draw(canvas);
			canvas.restoreToCount(save);
		}
	}
}
