package com.zalmevel.teams.custom.stickyheader;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalmevel.teams.custom.stickyheader.listener.GroupListener;

/**
 * Text group headers for a recycler view: a band with the group name above each group, and the
 * current group's band pinned at the top (pushed up by the next group's band).
 */
public class StickyDecoration extends BaseDecoration {

	private final GroupListener mGroupListener;
	private final Paint mBackgroundPaint = new Paint();
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mTextSideMargin = 10;

	private StickyDecoration(GroupListener groupListener) {
		mGroupListener = groupListener;
		mBackgroundPaint.setColor(Color.parseColor("#F3F3F3"));
		mTextPaint.setColor(Color.parseColor("#666666"));
		mTextPaint.setTextSize(40);
	}

	@Override
	protected String getGroupName(int position) {
		return mGroupListener == null ? null : mGroupListener.getGroupName(position);
	}

	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();
		String pinned = null;
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			int position = parent.getChildAdapterPosition(child);
			if (position == RecyclerView.NO_POSITION || isSkipped(parent, position)) {
				continue;
			}
			String name = getGroupName(position);
			if (name == null) {
				continue;
			}
			if (pinned == null) {
				pinned = name;
				float bottom = Math.max(mGroupHeight, child.getTop());
				String next = position + 1 < state.getItemCount() && !isSkipped(parent, position + 1)
						? getGroupName(position + 1) : null;
				if (next != null && !next.equals(name) && child.getBottom() < bottom) {
					bottom = child.getBottom();
				}
				drawHeader(c, left, right, bottom, name);
			} else if (isFirstInGroup(parent, position)) {
				drawHeader(c, left, right, child.getTop(), name);
			}
		}
	}

	private void drawHeader(Canvas c, int left, int right, float bottom, String name) {
		float top = bottom - mGroupHeight;
		c.drawRect(left, top, right, bottom, mBackgroundPaint);
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		float baseline = top + mGroupHeight / 2f - (fm.ascent + fm.descent) / 2;
		c.drawText(name, left + mTextSideMargin, baseline, mTextPaint);
	}

	public static class Builder {
		private final StickyDecoration mDecoration;

		private Builder(GroupListener listener) {
			mDecoration = new StickyDecoration(listener);
		}

		public static Builder init(GroupListener listener) {
			return new Builder(listener);
		}

		public Builder setGroupBackground(int color) {
			mDecoration.mBackgroundPaint.setColor(color);
			return this;
		}

		public Builder setTextSideMargin(int margin) {
			mDecoration.mTextSideMargin = margin;
			return this;
		}

		public Builder setGroupTextColor(int color) {
			mDecoration.mTextPaint.setColor(color);
			return this;
		}

		public Builder setGroupTextSize(int size) {
			mDecoration.mTextPaint.setTextSize(size);
			return this;
		}

		public Builder setGroupHeight(int height) {
			mDecoration.mGroupHeight = height;
			return this;
		}

		public Builder setSkipTypeFunc(SkipTypeFunc func) {
			mDecoration.mSkipTypeFunc = func;
			return this;
		}

		public StickyDecoration build() {
			return mDecoration;
		}
	}
}
