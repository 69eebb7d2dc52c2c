package com.zalmevel.teams.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A scroll view inside another scrolling view: while it can still scroll in the direction of the
 * finger it keeps the gesture from its parents.
 */
public class InnerScrollView extends ScrollView {

	private float mLastY;

	public InnerScrollView(Context context) {
		super(context);
	}

	public InnerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mLastY;
			boolean canScroll = canScrollVertically(dy > 0 ? -1 : 1);
			getParent().requestDisallowInterceptTouchEvent(canScroll);
			mLastY = ev.getY();
			break;
		default:
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
