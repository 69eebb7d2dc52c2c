/*
 * Callback contract of five no-argument void notifications for listeners to implement.
 */
package com.zalmevel.teams.custom;

public interface OverScrollListener {
	
	void onOverScrollMove();
	void onOverScrollMoveMore();
	void onOverScrollUp();
	void onOverScrollUpMore();
	void onActionUp();
}
