package com.zalmevel.teams.custom;

/**
 * Called on each scroll change with the new value t and the previous value oldt.
 */
public interface ScrollListener {
	/**
	 * 滚动状态动态改变
	 * @param t
	 * @param oldt
	 */
	public void ScrollChanged(int t, int oldt);
}
