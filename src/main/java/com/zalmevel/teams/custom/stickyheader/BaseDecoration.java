package com.zalmevel.teams.custom.stickyheader;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Room for a group header above the first row of each group of a recycler view; the rows of
 * skipped view types (headers, footers, loading views) belong to no group.
 */
public abstract class BaseDecoration extends RecyclerView.ItemDecoration {

	/** True for the view types that take no part in the grouping. */
	public interface SkipTypeFunc {
		boolean needSkip(int viewType);
	}

	protected int mGroupHeight = 60;
	protected SkipTypeFunc mSkipTypeFunc;

	protected abstract String getGroupName(int position);

	protected boolean isSkipped(RecyclerView parent, int position) {
		if (mSkipTypeFunc == null || parent.getAdapter() == null || position < 0
				|| position >= parent.getAdapter().getItemCount()) {
			return false;
		}
		return mSkipTypeFunc.needSkip(parent.getAdapter().getItemViewType(position));
	}

	protected boolean isFirstInGroup(RecyclerView parent, int position) {
		String name = getGroupName(position);
		if (name == null || isSkipped(parent, position)) {
			return false;
		}
		if (position == 0) {
			return true;
		}
		String prev = isSkipped(parent, position - 1) ? null : getGroupName(position - 1);
		return !name.equals(prev);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		outRect.top = isFirstInGroup(parent, position) ? mGroupHeight : 0;
	}
}
