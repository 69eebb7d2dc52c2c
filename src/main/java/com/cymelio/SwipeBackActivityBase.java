package com.cymelio;

/**
 * An activity that can be closed by swiping it away from its left edge.
 */
public interface SwipeBackActivityBase {

	SwipeBackLayout getSwipeBackLayout();

	void setSwipeBackEnable(boolean enable);

	void scrollToFinishActivity();
}
