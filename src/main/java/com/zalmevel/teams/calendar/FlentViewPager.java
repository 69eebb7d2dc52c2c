/*
 * ViewPager that claims a touch gesture once two consecutive events differ in x by more than 4
 * pixels, and otherwise returns ViewPager's own interception decision.
 */
package com.zalmevel.teams.calendar;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FlentViewPager extends ViewPager {

	private float preX = 0;

	public FlentViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlentViewPager(Context context) {
		super(context);
	}

	// 如果触摸事件是上下滑动, 不拦截事件，让子View处理触摸事件，如果是左右滑动，则拦截事件，

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean superFlag = super.onInterceptTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			preX = ev.getX();
		} else {
			// preX is updated after each event that is passed on, so dX is measured per step: down
			// at 100, a move to 103 gives 3 and is passed on, then 108 gives 5 and is intercepted.
			float dX = ev.getX() - preX;
			if (Math.abs(dX) > 4) {
				return true;
			}
			preX = ev.getX();
		}
		return superFlag;
	}
}
