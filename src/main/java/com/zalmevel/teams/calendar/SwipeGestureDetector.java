/*
 * Reads fling gestures as horizontal swipes and forwards each one to a SwipeLRListener.
 */
package com.zalmevel.teams.calendar;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {

	/**
	 * May be null, in which case swipes are detected but not reported.
	 */
	private SwipeLRListener swipeLRListener;
	// Swipe properties, you can change it to make the swipe
	// longer or shorter and speed
	private static final int SWIPE_MIN_DISTANCE = 120;
	/**
	 * Flings drifting more than 250 px vertically are not treated as swipes.
	 */
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	public SwipeGestureDetector(SwipeLRListener l) {
		this.swipeLRListener = l;
	}

	/**
	 * Needs more than 120 px of horizontal travel and over 200 px/s horizontal speed. Example: x
	 * from 400 to 250 is a 150 px leftward move, which calls rightSwipe. Always returns false,
	 * even after a swipe, and exceptions are only printed.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		try {
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
				return false;
			// right to left swipe
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

				// 向左滑动
				if (swipeLRListener != null)
					swipeLRListener.rightSwipe();

			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				// 向右滑动
				if (swipeLRListener != null)
					swipeLRListener.leftSwipe();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
