package com.zalmevel.teams.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A divider line of the given height (dp) under each item but the last, light grey unless a
 * colour is given.
 */
public class RecyclerViewItemDecoration extends RecyclerView.ItemDecoration {

	private final int mHeight;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RecyclerViewItemDecoration(Context context, int heightDp) {
		this(context, heightDp, Color.parseColor("#E5E5E5"));
	}

	public RecyclerViewItemDecoration(Context context, int heightDp, int color) {
		mHeight = Math.max(1, Utility.dip2px(context, heightDp));
		mPaint.setColor(color);
		mPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
		outRect.set(0, 0, 0, position < count - 1 ? mHeight : 0);
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();
		int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (parent.getChildAdapterPosition(child) >= count - 1) {
				continue;
			}
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			int top = child.getBottom() + params.bottomMargin;
			c.drawRect(left, top, right, top + mHeight, mPaint);
		}
	}
}
