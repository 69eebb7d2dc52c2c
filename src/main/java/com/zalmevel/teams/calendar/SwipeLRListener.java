/*
 * Callbacks that SwipeGestureDetector invokes for horizontal swipes.
 */
package com.zalmevel.teams.calendar;

public interface SwipeLRListener {
	void leftSwipe();
	void rightSwipe();
}
