package com.zalmevel.teams.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * An expandable list whose rows can be swiped open to show the actions behind them; the swipe
 * listener hears about opening, closing and taps on a row.
 */
public class DragExpandableListView extends ExpandableListView {

	private final SwipeRowHelper mSwipe = new SwipeRowHelper(this);

	public DragExpandableListView(Context context) {
		super(context);
	}

	public DragExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
		mSwipe.setListener(listener);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mSwipe.onIntercept(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mSwipe.onTouch(ev) || super.onTouchEvent(ev);
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		boolean handled = super.performItemClick(view, position, id);
		if (mSwipe.getListener() != null) {
			mSwipe.getListener().onClickFrontView(this, view, position);
		}
		return handled;
	}
}
